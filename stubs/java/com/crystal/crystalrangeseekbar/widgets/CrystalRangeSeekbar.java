// Stand-in for crystalrangeseekbar's CrystalRangeSeekbar: a bar with two thumbs that reports the chosen range, in whole numbers, when a thumb is released.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {
    /** Lowest and highest value, and where the thumbs start. */
    private float minValue, maxValue, minStartValue, maxStartValue;
    private float low = 0f, high = 1f;
    private boolean draggingLow;
    private OnRangeSeekbarFinalValueListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxValue = 100f;
        maxStartValue = 100f;
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        this.listener = listener;
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /** Puts the thumbs at their start values within the range. */
    public void apply() {
        low = fraction(minStartValue);
        high = Math.max(low, fraction(maxStartValue));
        invalidate();
    }

    private float fraction(float value) {
        return maxValue > minValue ? Math.min(1f, Math.max(0f, (value - minValue) / (maxValue - minValue))) : 0f;
    }

    private float x(float fraction) {
        return radius + fraction * (getWidth() - 2 * radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (2 * radius), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float track = getWidth() - 2 * radius;
        if (!isEnabled() || track <= 0) {
            return false;
        }
        float at = Math.min(1f, Math.max(0f, (event.getX() - radius) / track));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLow = Math.abs(at - low) < Math.abs(at - high) || (at < low);
                getParent().requestDisallowInterceptTouchEvent(true);
                // falls through to move the thumb
            case MotionEvent.ACTION_MOVE:
                if (draggingLow) {
                    low = Math.min(at, high);
                } else {
                    high = Math.max(at, low);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.finalValue(Math.round(minValue + low * (maxValue - minValue)), Math.round(minValue + high * (maxValue - minValue)));
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x(0f), y, x(1f), y, paint);
        paint.setColor(Color.rgb(0, 150, 136));
        canvas.drawLine(x(low), y, x(high), y, paint);
        canvas.drawCircle(x(low), y, radius, paint);
        canvas.drawCircle(x(high), y, radius, paint);
    }
}
