package zenteren.folderclasses.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A draggable start or end marker over the waveform. Touches, the left and right keys and focus
 * are reported to the listener, which moves the marker.
 */
public class MarkerView extends ImageView {

    public interface MarkerListener {
        void markerTouchStart(float x);

        void markerTouchMove(MarkerView marker, float x);

        void markerTouchEnd(MarkerView marker);

        void markerLeft(MarkerView marker, int step);

        void markerRight(MarkerView marker, int step);

        void markerKeyUp();

        void markerFocus(MarkerView marker);
    }

    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    /** Screen x (raw) is reported, since the marker itself moves under the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                listener.markerTouchStart(event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.markerTouchEnd(this);
                break;
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) listener.markerFocus(this);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /** The step in pixels grows while a key is held: 1, then up to 10 with repeats. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int step = Math.min(1 + event.getRepeatCount(), 10);
        if (listener != null && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            listener.markerLeft(this, step);
            return true;
        }
        if (listener != null && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            listener.markerRight(this, step);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (listener != null) listener.markerKeyUp();
        return super.onKeyUp(keyCode, event);
    }
}
