// Stand-in for Facebook Audience Network's Ad interface (an ad service, not rebuilt).
package com.facebook.ads;

public interface Ad {
}
