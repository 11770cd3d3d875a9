// Stand-in for the angads25 toggle's OnToggledListener: hears the switch's new state.
package com.github.angads25.toggle.a;

public interface a_2 {
    void a(boolean isOn);
}
