package overridedclass.fullview;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A RecyclerView that settles on one item at a time, like a pager, and tells every listener in
 * pageChangeListeners when the settled item changes.
 */
public class RecyclerViewPager extends RecyclerView {
    /**
     * Starts as null; callers create the list before adding to it.
     */
    public List<PageChangeListener> pageChangeListeners;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int currentPage = 0;

    public interface PageChangeListener {
        void onPageChanged();
    }

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * A jump made by code sets the page without counting as a change.
     */
    @Override
    public void scrollToPosition(int position) {
        currentPage = position;
        super.scrollToPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || getLayoutManager() == null) return;
        View page = snapHelper.findSnapView(getLayoutManager());
        if (page == null) return;
        int position = getChildAdapterPosition(page);
        if (position == NO_POSITION || position == currentPage) return;
        currentPage = position;
        if (pageChangeListeners != null) {
            for (PageChangeListener listener : pageChangeListeners) {
                listener.onPageChanged();
            }
        }
    }
}
