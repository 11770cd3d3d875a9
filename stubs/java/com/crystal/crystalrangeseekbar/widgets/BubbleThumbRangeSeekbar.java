// Stand-in for crystalrangeseekbar's BubbleThumbRangeSeekbar: the range seekbar the layouts use.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class BubbleThumbRangeSeekbar extends CrystalRangeSeekbar {
    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
