/*
 * Lists frame overlays for the video preview screen, where position 0 holds -1 for "no frame" and
 * the other positions hold drawable ids. Binding loads each drawable as a 200x200 Glide thumbnail
 * and ticks the checkbox whose id matches the activity's selected frame id. Clicking a different
 * row updates the activity's frame view and selected ids and redraws the old and new rows. A real
 * frame is also resized and written as a PNG to FfmpegFiles.lyricFrameFile. Every third real-frame
 * click requests ad action 8 with this adapter as the callback, and onAdResult reloads ads when
 * action 8 reports back.
 */
package zenteren.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import java.io.FileOutputStream;

import ads.AdActionListener;
import zenteren.activity.ActivityVideoPreview;
import zenteren.util.BitmapUtils;
import zenteren.libffmpeg.FfmpegFiles;

public final class ThemeFrameAdapter extends RecyclerView.Adapter implements AdActionListener {

    // context, layout inflater, glide, and array of images
    private final ActivityVideoPreview activity;

    // status data
    private final FUllScrClasStatus statusData;

    // re-usable logic for inflating views
    private final LayoutInflater inflater;

    // used for loading images
    private final RequestManager glide;

    /**
     * Counts only clicks that pick a real frame and is never reset, so the 3rd, 6th, 9th and later
     * such clicks reach the ad request.
     */
    private int frameChangeCount = 0;

    /**
     * Row order equals array order, so a row's position indexes straight into this array; the -1
     * entry is handled specially in the click listener.
     */
    private final int[] frameResIds;

    {
        frameResIds = new int[]{
                -1,
                R.drawable.frme_01,
                R.drawable.frme_02,
                R.drawable.frme_03,
                R.drawable.frme_04,
                R.drawable.frme_05,
                R.drawable.frme_06,
                R.drawable.frme_07,
                R.drawable.frme_08,
                R.drawable.frme_09,
                R.drawable.frme_10,
                R.drawable.frme_11,
                R.drawable.frme_12,
                R.drawable.frme_13,
                R.drawable.frme_14,
                R.drawable.frme_15,
                R.drawable.frme_16,
                R.drawable.frme_17
        };
    }


    /**
     * Held in a field so the anonymous Runnable below can pass the adapter itself, not the
     * Runnable, as the ad callback.
     */
    private AdActionListener selfListener = this;
    /**
     * Row of the last click, starting at 0 (the no-frame row); it is used to redraw that row so
     * its checkbox clears.
     */
    private int previousPosition = 0;
    @Override
    public void onAdResult(int action, int resultCode) {
        // Results arriving after the activity is gone or finishing are dropped before any UI
        // thread work is queued.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 8 is the same action the click listener passes to showAdWithCallback.
                if (action == 8) {
                    FUllScrClasStatus.getInstance().loadAds();
                }
            }
        });
    }

    public final class ThemeFrameViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        final CheckBox checkBox;
        private final ImageView thumbnail;
        private final TextView titleText;
        private final View clickableView;

        ThemeFrameViewHolder(View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.cbSelect);
            this.thumbnail = itemView.findViewById(R.id.ivThumb);
            this.titleText = itemView.findViewById(R.id.tvThemeName);
            this.clickableView = itemView.findViewById(R.id.clickableView);
            // set the base item view
            this.itemView = itemView;
        }
    }

    public ThemeFrameAdapter(ActivityVideoPreview activity) {
        // setup callbacks to main activity
        this.activity = activity;

        // set status
        this.statusData = FUllScrClasStatus.getInstance();

        // setup inflater
        this.inflater = LayoutInflater.from(this.activity);

        // setup Glide
        this.glide = com.bumptech.glide.Glide.with(this.activity);
    }

    /**
     * Return total item size
     */
    @Override
    public int getItemCount() {
        // The count includes the no-frame row, so there are 18 rows.
        return frameResIds.length;
    }

    /**
     * Create view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.status_preview_frame_items_trending, parent, false);
        return new ThemeFrameViewHolder(itemView);
    }

    /**
     * Populate view holder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // cast the ViewHolder
        ThemeFrameViewHolder holder = (ThemeFrameViewHolder) viewHolder;

        // fetch the frame resource for this index
        final int frameResId = frameResIds[position];

        // set image scale type
        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

        // load photo through Glide
        com.bumptech.glide.Glide.with(statusData).load(Integer.valueOf(frameResId)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate().override(200, 200).into(holder.thumbnail);

        // set if checkbox is checked
        holder.checkBox.setChecked(frameResId == activity.getSelectedFrameId());

        // add item click listener
        holder.clickableView.setOnClickListener(new ThemeFrameClickListener(frameResId, position));

    }


    /**
     * Captures the frame id and row position at bind time, so a click acts on the row as it was
     * bound.
     */
    final class ThemeFrameClickListener implements View.OnClickListener {
        // photo arguments
        private final int frameId;
        private final int position;

        // constructor
        ThemeFrameClickListener(int frameId, int position) {
            this.frameId = frameId;
            this.position = position;
        }

        /**
         * Click listener
         */

        @Override
        public void onClick(View view) {
            // Clicking the frame that is already selected does nothing: no redraw, no count and no
            // file write.
            if (frameId != activity.getSelectedFrameId()) {
                // update the preview frame
                activity.selectedFrameId = frameId;
                // -1 is not a resource, so it clears the overlay instead of being passed to
                // setImageResource.
                if (frameId == -1) {
                    activity.frameView.setImageDrawable(null);
                } else {
                    activity.frameView.setImageResource(frameId);
                }
                activity.appStatus.selectedFrameId = frameId;
                // Both rows are redrawn so onBindViewHolder re-evaluates their checkboxes;
                // previousPosition must still hold the old row here, which is why it is updated
                // only afterwards.
                notifyItemChanged(previousPosition);
                notifyItemChanged(position);
                previousPosition = position;
                // Only a real frame updates the counter and rewrites the frame file. With -1 the
                // encoder leaves the file out.
                if (frameId != -1) {
                            frameChangeCount++;
                            // every third frame change triggers action 8 after a short delay
                            if (frameChangeCount % 3 == 0) {
                                // The Handler uses the looper of the thread running the click, so
                                // the ad request runs there 100 ms later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FUllScrClasStatus.getInstance().showAdWithCallback(8, selfListener);
                                    }
                                },100);
                            }
                            // The old file is deleted first, so if decoding or writing then fails,
                            // no frame file is left.
                            FfmpegFiles.deleteRecursively(FfmpegFiles.lyricFrameFile);
                            try {
                                Bitmap frameBitmap = BitmapFactory.decodeResource(activity.getResources(), frameId);
                                // The bitmap is scaled using FUllScrClasStatus.maxHeight and
                                // maxWidth, passed in that order.
                                frameBitmap = BitmapUtils.resizeBitmap(frameBitmap, FUllScrClasStatus.maxHeight, FUllScrClasStatus.maxWidth);
                                FileOutputStream frameOut = new FileOutputStream(FfmpegFiles.lyricFrameFile);
                                // PNG is lossless, so the quality value 100 has no effect; the
                                // format keeps any transparency in the frame.
                                frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, frameOut);
                                frameOut.flush();
                                frameOut.close();
                                // The bitmap is recycled after being written, since it is not used
                                // again.
                                frameBitmap.recycle();
                                System.gc();
                            } catch (Exception e) {
                            }

                }
            }
        }
    }


}
