package zenteren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestManager;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import java.util.ArrayList;
import java.util.Collections;

import zenteren.activity.ImgStatusSelectActivity;
import zenteren.model.StatusItem;

/**
 * RecyclerView Adapter for selections
 */
public final class SelectedAdapter extends RecyclerView.Adapter {

    // item types, if item is an item, or an add more item
    private final int typeItem = 0;
    /**
     * Both types share one layout; the add-more card is the single extra row after the last photo.
     */
    private final int typeAddMore = 1;

    // status data
    final FUllScrClasStatus statusData;

    // re-usable logic for inflating views
    private final LayoutInflater inflater;

    // used for loading images
    private final RequestManager glide;

    // context
    final Context context;

    public interface OnChangeListener {
    }

    // listeners for when a status is removed, etc.
    public OnChangeListener onChangeListener;
    ChangeCallback<Object> changeListener;


    /**
     * The status data is the shared singleton, so removals and moves here change the same list
     * other screens read.
     */
    public SelectedAdapter(Context context) {

        // set status
        statusData = FUllScrClasStatus.getInstance();

        // setup inflater
        this.inflater = LayoutInflater.from(context);

        // setup Glide
        this.glide = com.bumptech.glide.Glide.with(context);


        // context
        this.context = context;
    }

    /**
     * Return total item size
     */
    @Override
    public int getItemCount() {
        // One extra row for the add-more card. For example, 3 photos give 4 rows, and an empty
        // list still shows 1 row.
        return statusData.items.size() + 1;
    }

    /**
     * Swaps the two entries instead of shifting the ones in between. Both positions must be below
     * items.size(), since the add-more row has no entry.
     */
    public synchronized void moveItem(int fromPosition, int toPosition) {
        Collections.swap(statusData.items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Create view holder
     */
    @SuppressLint("WrongConstant")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Photo rows and the add-more row inflate the same layout; onBindViewHolder picks which
        // inner layout is visible.
        final View itemView = inflater.inflate(R.layout.status_selecteditem_grid_screen, parent, false);
        RecyclerView.ViewHolder holder = new SelectedViewHolder(itemView);
        if (getItemViewType(viewType) == typeAddMore) {
            itemView.setVisibility(View.INVISIBLE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    /**
     * Populate view holder
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // cast the ViewHolder
        SelectedViewHolder holder = (SelectedViewHolder) viewHolder;

        // check if should be an add more card
        if (position == statusData.items.size()) {
            // Position items.size() is always the trailing add-more card.
            holder.addMoreLayout.setVisibility(View.VISIBLE);
            holder.mainLayout.setVisibility(View.GONE);
        }
        else {
            holder.addMoreLayout.setVisibility(View.GONE);
            holder.mainLayout.setVisibility(View.VISIBLE);
            // Holders are reused, and the whole item view may have been made invisible when it was
            // created, so it is shown again here.
            holder.itemView.setVisibility(View.VISIBLE);

            // fetch the photo for this index
            StatusItem status;
            ArrayList<StatusItem> items = statusData.items;
            // If position runs past the list, an empty StatusItem is shown instead of throwing.
            if (items.size() <= position) {
                // if not enough items, set empty item
                status = new StatusItem();
            } else {
                // if there are enough items, use the item at this position
                status = items.get(position);
            }

            // load photo through Glide
            glide.load(status.path).into(holder.thumbImage);

            // A count of 2 or less means at most one photo plus the add-more row, so the last
            // photo cannot be removed.
            if (getItemCount() <= 2) {
                holder.removeButton.setVisibility(View.GONE);
            } else {
                holder.removeButton.setVisibility(View.VISIBLE);
            }

            holder.removeButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // decrement currently selected max items
                            statusData.maxItems = Math.min(statusData.maxItems, Math.max(0, position - 1));
                            FUllScrClasStatus.stopGenerator = true;
                            // remove the item at this index
                            statusData.removeItem(position);
                            // update activity about removed items
                            if (changeListener != null) changeListener.onChanged();
                            // reset ui to reflect new status count
                            notifyDataSetChanged();
                    }
                    // Consuming every event keeps the gesture on this view, so ACTION_UP reaches
                    // the switch above.
                    return true;
                }
            });
        }

        // add listener when clicking the "add more" icon
        holder.addMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editing flag is set before the select screen opens.
                statusData.isEditing = true;
                // move to image select activity to add more photos
                ImgStatusSelectActivity.needsRefresh = true;
                context.startActivity(new Intent(context, ImgStatusSelectActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));             }
        });
    }

    /**
     * View Holder for status items
     */
    public final class SelectedViewHolder extends RecyclerView.ViewHolder {
        // wrapper for ImageView and ImageView
        final View itemView;
        // view for a single photo
        private final ImageView thumbImage;
        private final ImageView removeButton;
        private final RelativeLayout mainLayout;
        private final RelativeLayout addMoreLayout;
        private final View clickableView;

        // constructor
        SelectedViewHolder(View itemView) {
            super(itemView);
            // set the base item view
            this.itemView = itemView;

            // setup status view
            int statusWidth = (context.getResources().getDisplayMetrics().widthPixels / 3) - 8;
            this.thumbImage = itemView.findViewById(R.id.imgV_thumb);
            this.removeButton = itemView.findViewById(R.id.imgView_remove);
            this.mainLayout = itemView.findViewById(R.id.rv_main);
            this.addMoreLayout = itemView.findViewById(R.id.rv_addmore);
            this.clickableView = itemView.findViewById(R.id.clickableView);

            // update main layout parameters
            mainLayout.getLayoutParams().height = statusWidth;
            // The card is square, three per row. For example, a 1080 px wide screen gives 1080 / 3
            // - 8 = 352 px per side.
            mainLayout.getLayoutParams().width = statusWidth;
            // The params were changed in place, so a new layout pass must be requested for them to
            // apply.
            mainLayout.requestLayout();

            // update add more layout parameters
            addMoreLayout.getLayoutParams().height = statusWidth;
            addMoreLayout.getLayoutParams().width = statusWidth;
            addMoreLayout.requestLayout();
        }
    }
}
