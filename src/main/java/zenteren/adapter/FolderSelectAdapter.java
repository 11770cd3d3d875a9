package zenteren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import zenteren.model.StatusItem;

/**
 * Lists one row per image bucket. The checked row is the shared currentBucketId, which
 * FolderAdapter reads.
 */
public final class FolderSelectAdapter extends RecyclerView.Adapter {

    // status data
    private final FUllScrClasStatus statusData;

    // re-usable logic for inflating views
    private final LayoutInflater inflater;

    // used for loading images
    private final RequestManager glide;

    // list of folder names
    private final ArrayList<String> folderNames;

    // listener to call when the folder selection changes
    public ChangeCallback<Object> changeListener;


    /**
     * Folder names are captured once here; buckets added later do not appear until a new adapter
     * is built.
     */
    public FolderSelectAdapter(Context context) {
        // setup Glide
        this.glide = com.bumptech.glide.Glide.with(context);

        // set status
        statusData = FUllScrClasStatus.getInstance();

        // get all folder names
        folderNames = new ArrayList<>(statusData.getImagesByBucket().keySet());

        // sort folders alphabetically
        Collections.sort(folderNames, new Comparator<String>() {
            @Override public int compare(String lhs, String rhs) {
                // Case-insensitive order, so "apple", "Banana", "cherry" sort together regardless
                // of capitals.
                return lhs.compareToIgnoreCase(rhs);
            }});

        // select the first folder
        if (folderNames.size() > 0) {
            // Building this adapter always resets the current bucket to the first folder
            // alphabetically; with no folders it stays as it was.
            statusData.currentBucketId = folderNames.get(0);
        }

        // setup inflater
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Return total item size
     */
    @Override
    public int getItemCount() {
        return folderNames.size();
    }

    /**
     * Create view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.status_items_screen, parent, false);
        return new FolderSelectViewHolder(itemView);
    }

    /**
     * Populate view holder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // cast the ViewHolder
        FolderSelectViewHolder holder = (FolderSelectViewHolder) viewHolder;

        // fetch the photo for this index
        final String bucketId = folderNames.get(position);
        // Every listed bucket needs at least one image, because its first image supplies the row
        // title.
        final StatusItem status = statusData.getImagesForBucket(bucketId).get(0);

        // set title
        holder.titleText.setSelected(true);
        holder.titleText.setText(status.title);

        // load the album's first image through Glide
        glide.load(status.path).into(holder.thumbnail);

        // check the box if this is the current folder
        boolean isCurrent = bucketId.equals(statusData.currentBucketId);
        // Only the row matching currentBucketId is checked. A click changes it and redraws every
        // row, so the old check clears.
        holder.checkBox.setChecked(isCurrent);

        // set click listener
        holder.clickableView.setOnClickListener(new FolderSelectClickListener(bucketId, status));

        // The overlay follows the checkbox state that was just set.
        if (holder.checkBox.isChecked()) {
            holder.selectView.setVisibility(View.VISIBLE);
        }else {
            holder.selectView.setVisibility(View.GONE);
        }

    }

    /**
     * View Holder for status items
     */
    public final class FolderSelectViewHolder extends RecyclerView.ViewHolder {
        // wrapper for ImageView and ImageView
        final View itemView;
        // if the item is currently selected
        final CheckBox checkBox;
        // view for a single photo
        final ImageView thumbnail;
        // view for a photo's title
        final TextView titleText;
        private final View clickableView;
        final View selectView;

        // constructor
        FolderSelectViewHolder(View itemView) {
            super(itemView);
            // set the base item view
            this.itemView = itemView;
            this.checkBox = itemView.findViewById(R.id.cbSelect);
            this.selectView = itemView.findViewById(R.id.select_view);
            this.thumbnail = itemView.findViewById(R.id.imageView1);
            this.titleText = itemView.findViewById(R.id.textView1);
            this.clickableView = itemView.findViewById(R.id.clickableView);
        }
    }

    /**
     * Listener for status item clicks
     */
    final class FolderSelectClickListener implements View.OnClickListener {
        // photo arguments
        private final String folderName;
        private final StatusItem statusItem;

        // constructor
        FolderSelectClickListener(String folderName, StatusItem statusItem) {
            this.folderName = folderName;
            this.statusItem = statusItem;
        }

        /**
         * Click listener
         */
        @Override
        public void onClick(View view) {
            // set as current bucket
            statusData.currentBucketId = folderName;

            // tell the activity to update its folder count
            if (changeListener != null) changeListener.onChanged();

            // update dataset
            notifyDataSetChanged();
        }
    }
}
