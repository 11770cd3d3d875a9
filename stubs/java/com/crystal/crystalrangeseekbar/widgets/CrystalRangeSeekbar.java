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
    /** Lowest and highest value (a, b, with e, f alongside), and where the thumbs start (c, d, with g, h alongside). */
    public float a, b, c, d, e, f, g, h;
    private float low = 0f, high = 1f;
    private boolean draggingLow;
    private OnRangeSeekbarFinalValueListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        b = f = 100f;
        d = h = 100f;
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        this.listener = listener;
    }

    /** Puts the thumbs at their start values (g, h) within the range (e to f). */
    public void b() {
        low = fraction(g);
        high = Math.max(low, fraction(h));
        invalidate();
    }

    private float fraction(float value) {
        return f > e ? Math.min(1f, Math.max(0f, (value - e) / (f - e))) : 0f;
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
                    listener.finalValue(Math.round(e + low * (f - e)), Math.round(e + high * (f - e)));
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
