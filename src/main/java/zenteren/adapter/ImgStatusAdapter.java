/*
 * Binds the shared FUllScrClasStatus item list to the image grid of ImgStatusSelectActivity,
 * loading each thumbnail with Glide and giving each row a remove button. Removal goes through
 * RemoveClickListener. It lowers maxItems when the screen was opened from preview, removes the
 * item from the shared state, notifies changeListener and rebinds the whole grid. When the screen
 * was opened from preview and three or fewer images remain, the remove buttons are hidden and a
 * toast asks for more images.
 */
package zenteren.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

import api.VideoShareUtils;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import zenteren.activity.ImgStatusSelectActivity;
import zenteren.model.StatusItem;

public final class ImgStatusAdapter extends RecyclerView.Adapter {

    private final FUllScrClasStatus appState;

    private final ImgStatusSelectActivity activity;

    private final RequestManager imageLoader;

    private final LayoutInflater inflater;

    /**
     * View type for rows backed by an item; positions past the end of the list get
     * placeholderViewType unless showAllItems is set.
     */
    private final int normalViewType = 0;

    private final int placeholderViewType = 1;

    public boolean showAllItems = false;

    public ImgStatusAdapter(ImgStatusSelectActivity act) {
        this.activity = act;
        this.appState = FUllScrClasStatus.getInstance();
        this.inflater = LayoutInflater.from(act);
        this.imageLoader = com.bumptech.glide.Glide.with(act);
    }

    public ChangeCallback<Object> changeListener;

    @Override
    public int getItemCount() {
        if (this.showAllItems) {
            return this.appState.items.size();
        }
        return (this.appState.items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (getItemViewType(viewType) == placeholderViewType)
                ? inflater.inflate(R.layout.status_img_selected_item_trending, parent, false)
                : inflater.inflate(R.layout.status_linear_select_item_secure, parent, false);
        return new ImgViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // e.g. with 5 items and showAllItems false, position 4 is normal and position 5 would be a
        // placeholder.
        return (this.showAllItems || (position < this.appState.items.size())) ? this.normalViewType : this.placeholderViewType;
    }

    @SuppressLint("WrongConstant")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ImgViewHolder holder = (ImgViewHolder) viewHolder;
        if (getItemViewType(position) == placeholderViewType) {
            // INVISIBLE keeps the cell's space in the grid while hiding what is in it.
            holder.rootView.setVisibility(View.INVISIBLE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            // A position past the end of the list binds an empty StatusItem instead of reading out
            // of range.
            StatusItem item = (this.appState.items.size() <= position) ? new StatusItem() : this.appState.items.get(position);
            this.imageLoader.load(item.path).into(holder.thumbView);
            // The remove button is hidden while too few images are left
            if (isMinimumImages()) {
                holder.removeView.setVisibility(View.GONE);
            } else {
                holder.removeView.setVisibility(View.VISIBLE);
            }
            // The listener captures the position at bind time, so that position holds only until
            // the list changes.
            holder.removeView.setOnClickListener(new RemoveClickListener(item, position));
        }
    }

    private boolean isMinimumImages() {
        // e.g. 3 items when opened from preview hides the buttons, 4 items shows them, and outside
        // preview they are always shown.
        return (this.appState.items.size() <= 3) && this.activity.fromPreview;
    }

    public final class ImgViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        private final ImageView thumbView;
        private final View clickableView;
        private final ImageView removeView;

        ImgViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.thumbView = itemView.findViewById(R.id.ivThumb);
            this.removeView = itemView.findViewById(R.id.ivRemove);
            this.clickableView = itemView.findViewById(R.id.clickableView);
        }
    }

    final class RemoveClickListener implements View.OnClickListener {
        private final StatusItem item;
        private final int position;

        RemoveClickListener(StatusItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @SuppressLint("WrongConstant")
        @Override
        public final void onClick(View view) {
            appState.items.indexOf(item);
            if (activity.fromPreview) {
                // e.g. removing position 4 with maxItems 10 leaves 3; removing position 0 gives 0
                // because of the Math.max clamp.
                appState.maxItems = Math.min(appState.maxItems, Math.max(0, position - 1));
            }
            appState.removeItem(position);
            if (changeListener != null) {
                changeListener.onChanged();
            }
            if (isMinimumImages()) {
                VideoShareUtils.showToast("At least 3 images require \nif you want to remove this images than add more images", activity);
            }
            // A full rebind refreshes the positions captured by every listener and the
            // remove-button visibility, which depends on the new count.
            notifyDataSetChanged();
        }
    }
}
