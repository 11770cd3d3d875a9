// Stand-in for crystalrangeseekbar's OnRangeSeekbarFinalValueListener: hears the range when a thumb is released.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
