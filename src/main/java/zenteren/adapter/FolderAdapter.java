package zenteren.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import api.VideoShareUtils;
import zenteren.model.StatusItem;

/**
 * Shows the images of the current bucket. Each tap appends that image to the shared selection
 * list.
 */
public final class FolderAdapter extends RecyclerView.Adapter {

    // status data
    private final FUllScrClasStatus statusData;

    // re-usable logic for inflating views
    private final LayoutInflater inflater;

    // used for loading images
    private final RequestManager glide;

    // listener to call if status is added
    public ChangeCallback<Object> changeListener;
    private android.support.v7.app.AppCompatActivity activityContext;

    public FolderAdapter(android.support.v7.app.AppCompatActivity activity) {
        // set status
        statusData = FUllScrClasStatus.getInstance();

        // setup inflater
        this.inflater = LayoutInflater.from(activity);

        // setup Glide
        this.glide = com.bumptech.glide.Glide.with(activity);


        this.activityContext = activity;
    }

    /**
     * Return total item size
     */
    @Override
    public int getItemCount() {
        // Read from currentBucketId on every call, so after the bucket changes the adapter must be
        // told its whole data set changed.
        return statusData.getImagesForBucket(statusData.currentBucketId).size();
    }

    /**
     * Create view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.status_items_by_folder_display, parent, false);
        return new FolderViewHolder(itemView);
    }

    /**
     * Populate view holder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // cast the ViewHolder
        FolderViewHolder holder = (FolderViewHolder) viewHolder;

        // fetch the photo for this index
        final StatusItem status = statusData.getImagesForBucket(statusData.currentBucketId).get(position);

        // set title
        holder.titleText.setSelected(true);
        // show the select overlay only while the image has not been picked
        if (status.count == 0) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        // Picked images show a two-digit count: 3 becomes "03" and 12 stays "12". Unpicked images
        // show no text.
        holder.titleText.setText(status.count == 0 ? "" : String.format("%02d", status.count));

        // load photo through Glide
        glide.load(status.path).into(holder.thumbnail);

        // darken the title background if the image has been picked
        holder.titleText.setBackgroundColor(status.count != 0 ? 0x50000000 : 0x00000000);


        // set click listener
        holder.clickableView.setOnClickListener(new FolderClickListener(holder, status, position));
    }

    /**
     * View Holder for status items
     */
    public final class FolderViewHolder extends RecyclerView.ViewHolder {
        // wrapper for ImageView and ImageView
        final View itemView;
        // whether the item is currently selected
        final View selectView;
        // view for a single photo
        final ImageView thumbnail;
        // view for a photo's title
        final TextView titleText;

        // constructor
        FolderViewHolder(View itemView) {
            super(itemView);
            // set the base item view
            this.itemView = itemView;
            this.thumbnail = itemView.findViewById(R.id.imageView1);
            this.titleText = itemView.findViewById(R.id.textView1);
            this.clickableView = itemView.findViewById(R.id.clickableView);
            this.selectView = itemView.findViewById(R.id.select_view);
        }

        final View clickableView;
    }

    /**
     * Listener for status item clicks
     */
    final class FolderClickListener implements View.OnClickListener {
        // photo arguments
        private final FolderViewHolder folderHolder;
        /**
         * Each tap appends the same item again and raises its count, so the list can hold
         * duplicates and count tracks the copies added here.
         */
        private final StatusItem statusItem;
        /**
         * The position is captured at bind time and used to redraw only this row after a tap.
         */
        private final int position;

        // constructor
        FolderClickListener(FolderViewHolder folderHolder, StatusItem statusItem, int position) {
            this.folderHolder = folderHolder;
            this.statusItem = statusItem;
            this.position = position;
        }

        /**
         * Click listener
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View view) {
            // if there is no built-in thumbnail to show the image currupted
            if (folderHolder.thumbnail.getDrawable() == null) {
                // An empty thumbnail is treated as an unreadable image, and the method returns
                // before anything is added to the selection.
                VideoShareUtils.showToast("Image currpted or not support.",activityContext);
                return;
            }
            // add the item to the ongoing list
            statusData.items.add(statusItem);

            // increment the count of the status at this index
            statusItem.count += 1;

            // tell the adapter to update status item at this index
            notifyItemChanged(position);

            // tell the activity to update its stauts count
            if (changeListener != null) changeListener.onChanged();
        }
    }
}
