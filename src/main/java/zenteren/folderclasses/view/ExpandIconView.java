package zenteren.folderclasses.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The arrow on the sliding panel's handle. It points up at fraction 0 (collapsed), lies flat
 * halfway and points down at fraction 1 (expanded). The owner sets fraction and state, then calls
 * refresh.
 */
public class ExpandIconView extends View {

    /** 0 collapsed, 1 expanded, 2 in between. */
    public int state = 0;
    public float fraction = 0f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // White, like the handle's text on the coloured header.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Redraws the arrow for the current fraction; the change is drawn at once either way.
     */
    public void refresh(boolean animate) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;
        float half = Math.min(width, height * 2) * 0.35f;
        // The tip sits above the ends at fraction 0 and below them at fraction 1.
        float tip = (2 * fraction - 1) * half / 2;
        arrow.reset();
        arrow.moveTo(centerX - half, centerY - tip);
        arrow.lineTo(centerX, centerY + tip);
        arrow.lineTo(centerX + half, centerY - tip);
        canvas.drawPath(arrow, paint);
    }
}
