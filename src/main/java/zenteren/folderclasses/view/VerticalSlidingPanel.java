package zenteren.folderclasses.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the main content (first child) and a panel (second child) whose top is the drag view.
 * Collapsed (offset 0), only the drag view (or the panel's minHeight) shows at the bottom;
 * expanded (offset 1), the whole panel shows. Dragging the drag view moves the panel, and a tap
 * on it toggles.
 */
public class VerticalSlidingPanel extends FrameLayout {

    public interface PanelSlideListener {
        void onPanelSlide(float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelShown(View panel);
    }

    private final int touchSlop;
    private PanelSlideListener listener;
    private View dragView;
    private boolean dragViewTouchEvents;
    private float slideOffset = 0f;
    private boolean tracking;
    private boolean dragging;
    private float downY;
    private float downOffset;

    public VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * When true, the drag view's own children still get their taps; when false, every touch on
     * the drag view moves the panel.
     */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void setDragView(View view) {
        dragView = view;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return slideOffset == 1f;
    }

    /**
     * Moves the panel to the offset, 0 collapsed to 1 expanded, and reports the end reached.
     */
    public void slideTo(float offset) {
        setOffset(offset);
        if (listener != null && slideOffset == 0f) {
            listener.onPanelCollapsed(getPanel());
        } else if (listener != null && slideOffset == 1f) {
            listener.onPanelExpanded(getPanel());
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /**
     * How far the panel travels: its height less what stays in sight when collapsed, the drag
     * view or the panel's minimum height, whichever is taller.
     */
    private float range() {
        View panel = getPanel();
        if (panel == null) {
            return 0;
        }
        int shown = Math.max(panel.getMinimumHeight(), dragView != null ? dragView.getHeight() : 0);
        return Math.max(0, panel.getHeight() - shown);
    }

    private void setOffset(float offset) {
        slideOffset = Math.min(1f, Math.max(0f, offset));
        placePanel();
        if (listener != null) {
            listener.onPanelSlide(slideOffset);
        }
    }

    private void placePanel() {
        View panel = getPanel();
        if (panel != null) {
            panel.setTranslationY((1 - slideOffset) * range());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placePanel();
    }

    /**
     * Finds the drag view's place in this layout, parent by parent, panel movement included.
     */
    private boolean isOnDragView(MotionEvent event) {
        if (dragView == null) {
            return false;
        }
        float left = 0;
        float top = 0;
        View view = dragView;
        while (view != this) {
            if (view.getVisibility() != View.VISIBLE || !(view.getParent() instanceof View)) {
                return false;
            }
            left += view.getLeft() + view.getTranslationX();
            top += view.getTop() + view.getTranslationY();
            view = (View) view.getParent();
            left -= view.getScrollX();
            top -= view.getScrollY();
        }
        return event.getX() >= left && event.getX() < left + dragView.getWidth()
                && event.getY() >= top && event.getY() < top + dragView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = isOnDragView(event);
                dragging = false;
                downY = event.getY();
                downOffset = slideOffset;
                return tracking && !dragViewTouchEvents;
            case MotionEvent.ACTION_MOVE:
                if (tracking && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!tracking) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && range() > 0) {
                    setOffset(downOffset - (event.getY() - downY) / range());
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag settles at the nearer end; a tap toggles.
                tracking = false;
                slideTo(dragging ? Math.round(slideOffset) : (isExpanded() ? 0 : 1));
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                slideTo(Math.round(slideOffset));
                break;
        }
        return true;
    }
}
