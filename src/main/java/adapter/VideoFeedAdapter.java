/*
 * Binds a paged feed of DashboardList items as video rows, with a loader row for each null entry.
 * When the second-to-last row binds, it asks the host activity for the next page. Taps on like,
 * comment, share, download and other controls go out through VideoActionListener as a numeric
 * action code; a like tap first updates the item's like state and count locally. A tap on a row's
 * top overlay either plays that row at once or, on every backLimit-th play, shows an ad first.
 * adCount, adShowing, holder and url are the state shared between that tap handler and onAdResult,
 * and both paths set up the row's ExoPlayerView the same way.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import api.ElasticOutInterpolator;
import api.VideoShareUtils;

import ads.AdActionListener;

import dalvania.ExoPlayerView;
import dalvania.PlaybackListener;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.MainVideoPlayerActivityItem;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.mainmodel.DashBoardTxtPojo;

/**
 * Video feed rows. It acts as its own AdActionListener, so a finished ad reports back through
 * onAdResult and playback resumes on the row saved in holder. One player instance is shared by all
 * rows.
 */
public final class VideoFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdActionListener {
    /**
     * Receives row actions as (position, code). While it is null, the like and other control taps
     * do nothing; the overlay tap does not need it.
     */
    public VideoActionListener listener;
    /**
     * The same object as context, cast in the constructor. onBindViewHolder uses it to request
     * further pages.
     */
    private final MainVideoPlayerActivityItem activity;
    /**
     * Play counter starting at 1, raised by 1 for each play started. A tap goes through an ad when
     * adCount is a multiple of backLimit. Example with backLimit 5: taps at counts 1 to 4 play
     * directly, the tap at count 5 goes through the ad, and the play after the ad raises adCount
     * to 6.
     */
    int adCount = 1;
    /**
     * Set when an ad is requested and cleared only when onAdResult receives code 12. While set,
     * further ad-path taps are ignored.
     */
    boolean adShowing = false;
    AdActionListener callback;
    final Context context;
    private int delay = 500;
    private HashMap<Integer, RecyclerView.ViewHolder> holders = new HashMap();
    /**
     * The row last tapped on its top overlay. Both play paths and their PlaybackListener callbacks
     * read this field when they run, not a row captured earlier.
     */
    VideoViewHolder holder;
    List<DashBoardTxtPojo.DashboardList> items = new ArrayList();
    /**
     * The number of plays in one ad cycle, read from the prefs key ad_activity_back_limit with a
     * default of 5.
     */
    int backLimit = 5;
    final SimpleExoPlayer player;
    private SharedPreferences prefs;
    private String tag = "";
    /**
     * URL of the row last tapped, kept so onAdResult can play it once the ad is done.
     */
    String url;

    public interface VideoActionListener {
        void onAction(int position, int action);
    }

    /**
     * Holder for the loader row (type 999); it binds no data.
     */
    static final class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View view) {
            super(view);
        }
    }

    final class VideoViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout adPlace;
        final TextView commentText;
        final LinearLayout commentLayout;
        final ImageView commentIcon;

        final ImageView downloadIcon;
        final LinearLayout downloadLayout;
        final ExoPlayerView playerView;
        final ImageView likeIcon;
        final TextView likeText;
        final LinearLayout likeLayout;
        final ImageView mainImage;
        final ImageView moreButton;
        final TextView nameText;
        final ProgressBar progress;
        final ImageView thumbnail;
        final View topOverlay;
        final TextView viewsText;
        final TextView whatsAppText;
        final ImageView whatsAppIcon;
        final LinearLayout whatsAppLayout;
        final ImageView whatsAppNewIcon;
        final ImageView userImage;

        VideoViewHolder(View view) {
            super(view);
            this.progress = (ProgressBar) view.findViewById(R.id.videoloadProgress);
            this.topOverlay = view.findViewById(R.id.viewVideoTopOverLay);
            this.playerView = (ExoPlayerView) view.findViewById(R.id.youtube_player_view);
            // The spinner is tinted when the holder is created, so a recycled row keeps the tint
            // without rebinding it.
            this.progress.getIndeterminateDrawable().setColorFilter(VideoFeedAdapter.this.context.getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            this.thumbnail = (ImageView) view.findViewById(R.id.imgVideo);
            this.userImage = (ImageView) view.findViewById(R.id.imgUser);
            this.moreButton = (ImageView) view.findViewById(R.id.imgMore);
            this.viewsText = (TextView) view.findViewById(R.id.txtViewd);
            this.nameText = (TextView) view.findViewById(R.id.txtDummyName);
            this.whatsAppLayout = (LinearLayout) view.findViewById(R.id.linearWhatsApp);
            this.likeLayout = (LinearLayout) view.findViewById(R.id.linearLike);
            this.commentLayout = (LinearLayout) view.findViewById(R.id.linearComment);
            this.downloadLayout = (LinearLayout) view.findViewById(R.id.linearDownload);
            this.whatsAppText = (TextView) view.findViewById(R.id.txtWhatsApp);
            this.likeText = (TextView) view.findViewById(R.id.txtLike);
            this.commentText = (TextView) view.findViewById(R.id.txtComment);
            this.whatsAppIcon = (ImageView) view.findViewById(R.id.imgWhatsApp);
            this.whatsAppNewIcon = (ImageView) view.findViewById(R.id.imgWhstappnew);
            this.likeIcon = (ImageView) view.findViewById(R.id.imgLike);
            this.commentIcon = (ImageView) view.findViewById(R.id.imgComment);
            this.downloadIcon = (ImageView) view.findViewById(R.id.imgViewDownload);
            // adPlace is shown only for the 800 ms before an ad is requested.
            this.adPlace = (RelativeLayout) view.findViewById(R.id.sampleAdplace);
            this.mainImage = (ImageView) view.findViewById(R.id.imgMainImage);
        }
    }

    /**
     * context must be a MainVideoPlayerActivityItem, or the cast throws. onAdResult and the click
     * paths also cast it to AppCompatActivity.
     */
    public VideoFeedAdapter(Context context, List<DashBoardTxtPojo.DashboardList> list, String tag) {
        this.activity = (MainVideoPlayerActivityItem) context;
        this.context = context;
        this.items = list;
        this.tag = tag;
        // Handed to showAdWithCallback so the ad result comes back into onAdResult.
        this.callback = this;
        // The player is created once per adapter with default track selection. A row gets it only
        // when playback starts in that row.
        this.player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector());
        // Repeat is off, so a clip plays once instead of looping.
        this.player.setRepeatMode(Player.REPEAT_MODE_OFF);
        this.prefs = context.getSharedPreferences("fullscrstorage", Context.MODE_PRIVATE);
        // The limit is read once here, so a later change to ad_activity_back_limit takes effect
        // only in a new adapter.
        this.backLimit = this.prefs.getInt("ad_activity_back_limit", 5);
    }

    /** Releases the player; the host calls it when it is destroyed. */
    public final void release() {
        // The player is stopped before it is released. After release it cannot play again, so no
        // row should start playback afterwards.
        this.player.stop(false);
        this.player.release();
    }

    @Override
    public final void onAdResult(final int code, final int extra) {
        // The result is skipped while the host is finishing. runOnUiThread moves the work onto the
        // UI thread whatever thread the result arrives on, and runs it at once if already there.
        if (this.context != null && !((android.support.v7.app.AppCompatActivity) this.context).isFinishing()) {
            ((android.support.v7.app.AppCompatActivity) this.context).runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    // Only code 12, the code the overlay tap passes to showAdWithCallback, resumes
                    // playback. Any other code leaves adShowing set, so overlay taps stay ignored.
                    if (code == 12) {
                        // loadAds is called on FUllScrClasStatus before the saved row starts
                        // playing.
                        FUllScrClasStatus.getInstance().loadAds();
                        final android.support.v7.app.AppCompatActivity appCompatActivity = (android.support.v7.app.AppCompatActivity) VideoFeedAdapter.this.context;
                        if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
                            appCompatActivity.runOnUiThread(new Runnable() {

                                @Override
                                public final void run() {
                                    // From here the steps match the direct-play path of the
                                    // overlay tap: count the play, then start the row saved in
                                    // holder with the saved url. Example with backLimit 5: adCount
                                    // 5 becomes 6, so the taps at counts 6 to 9 play without an
                                    // ad.
                                    VideoFeedAdapter.this.adCount = VideoFeedAdapter.this.adCount + 1;
                                    VideoShareUtils.doNothing();
                                    VideoFeedAdapter.this.holder.topOverlay.setVisibility(View.GONE);
                                    VideoFeedAdapter.this.holder.progress.setVisibility(View.VISIBLE);
                                    VideoFeedAdapter.this.holder.thumbnail.setVisibility(View.GONE);
                                    // The URL encoded here is the one saved when the ad was
                                    // requested, which belongs to the row in holder.
                                    String encodeUrlPath = VideoShareUtils.encodeUrlPath(VideoFeedAdapter.this.url);
                                    ExoPlayerView playerView = VideoFeedAdapter.this.holder.playerView;
                                    PlaybackListener playbackListener = new PlaybackListener() {
                                        @Override
                                        public final void onReady() {
                                            VideoFeedAdapter.this.holder.playerView.setVisibility(View.VISIBLE);
                                            VideoFeedAdapter.this.holder.mainImage.setVisibility(View.GONE);
                                            VideoFeedAdapter.this.holder.progress.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public final void onBuffering() {
                                            VideoFeedAdapter.this.holder.thumbnail.setVisibility(View.VISIBLE);
                                            VideoFeedAdapter.this.holder.topOverlay.setVisibility(View.VISIBLE);
                                            VideoFeedAdapter.this.holder.mainImage.setVisibility(View.VISIBLE);
                                            VideoFeedAdapter.this.holder.playerView.setVisibility(View.GONE);
                                            VideoFeedAdapter.this.holder.progress.setVisibility(View.GONE);
                                        }
                                    };
                                    android.support.v7.app.AppCompatActivity hostActivity = (android.support.v7.app.AppCompatActivity) VideoFeedAdapter.this.context;
                                    SimpleExoPlayer exoPlayer = VideoFeedAdapter.this.player;
                                    playerView.youtubeTag = "";
                                    playerView.videoUrl = encodeUrlPath;
                                    playerView.videoId = "https://cdn.rawgit.com/flipkart-incubator/inline-youtube-view/60bae1a1/youtube-android/youtube_iframe_player.html";
                                    playerView.mode = 2;
                                    playerView.listener = playbackListener;
                                    playerView.activity = hostActivity;
                                    playerView.fragment = null;
                                    playerView.player = exoPlayer;
                                    VideoFeedAdapter.this.holder.playerView.findViewById(R.id.video_thumbnail_image).callOnClick();
                                }
                            });
                        }
                        // adShowing is cleared after the play has been started or scheduled, so
                        // new overlay taps are accepted again.
                        VideoFeedAdapter.this.adShowing = false;
                    }
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    // 999 marks the loader row shown for a null item
    @Override
    public final int getItemViewType(int i) {
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences("fullscrstorage", Context.MODE_PRIVATE);
        }
        // Both branches map a non-null item to 1 and a null item to 999, so ad_enable_not does not
        // change the view type.
        boolean adsEnabled = this.prefs.getInt("ad_enable_not", 0) != 0;
        if (adsEnabled) {
            return this.items.get(i) != null ? 1 : 999;
        } else {
            return this.items.get(i) != null ? 1 : 999;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 1 inflates the video row and type 999 the loader row; any other type returns null.
        if (i == 1) {
            return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_detail_video_player_screen, viewGroup, false));
        }
        if (i != 999) {
            return null;
        }
        return new LoaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_progress_loader_screen, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // The holder is recorded under the bound position, and a later bind at the same position
        // replaces the entry.
        this.holders.put(Integer.valueOf(i), viewHolder);
        // For a loader row this item is null and the rest of the method is skipped, because the
        // holder is not a VideoViewHolder.
        final DashBoardTxtPojo.DashboardList dashboardList = this.items.get(viewHolder.getAdapterPosition());
        if (viewHolder instanceof VideoViewHolder) {
            // Near the end of the list, ask the activity to load the next page
            if (viewHolder.getAdapterPosition() == this.items.size() - 2 && this.activity != null) {
                // With 20 items this fires when position 18 binds. A rebind at the same list size
                // asks for nothing more (insertStart holds the size the last request started at),
                // and pageCode advances only when the page is requested.
                MainVideoPlayerActivityItem mainVideoPlayerActivityItem = this.activity;
                // Pages are requested only when the activity's fromScreen is "main", in any letter
                // case; other screens request nothing here.
                if (mainVideoPlayerActivityItem.fromScreen.equalsIgnoreCase("main")
                        && mainVideoPlayerActivityItem.insertStart != mainVideoPlayerActivityItem.adapter.getItemCount()) {
                    if (VideoShareUtils.isNetworkConnected(mainVideoPlayerActivityItem)) {
                        // pageCode is raised and insertStart is set to the current count before
                        // loadDashboard. A second bind before the page arrives therefore sees
                        // equal values and requests nothing.
                        mainVideoPlayerActivityItem.pageCode++;
                        mainVideoPlayerActivityItem.insertStart = mainVideoPlayerActivityItem.adapter.getItemCount();
                        mainVideoPlayerActivityItem.loadDashboard();
                    } else {
                        // With no network, neither pageCode nor insertStart changes, so the next
                        // bind of this position tries again. The snackbar is shown with code 1.
                        VideoShareUtils.showMessageSnackbar(mainVideoPlayerActivityItem, 1);
                    }
                }
            }
            final VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            // An image URL that is empty after trimming hides mainImage. Otherwise Glide loads the
            // trimmed URL and uses one gray drawable as placeholder, error and fallback image.
            if (dashboardList.getImage().trim().equalsIgnoreCase("")) {
                videoViewHolder.mainImage.setVisibility(View.GONE);
            } else {
                videoViewHolder.mainImage.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(this.context).load(dashboardList.getImage().trim()).placeholder(R.drawable.default_gray_image_media_sure_finish_img).error(R.drawable.default_gray_image_media_sure_finish_img).fallback(R.drawable.default_gray_image_media_sure_finish_img).into(videoViewHolder.mainImage);
            }
            // Concatenation turns the count into text, which is parsed back to a long for
            // formatCount. The download, like and comment counts below are handled the same way.
            videoViewHolder.viewsText.setText(VideoShareUtils.formatCount(Long.parseLong("" + dashboardList.getVisitCount())));
            videoViewHolder.whatsAppText.setText(VideoShareUtils.formatCount(Long.parseLong("" + dashboardList.getDownloadCount())));
            videoViewHolder.likeText.setText(VideoShareUtils.formatCount(Long.parseLong("" + dashboardList.getLikeCount())));
            videoViewHolder.commentText.setText(VideoShareUtils.formatCount(Long.parseLong("" + dashboardList.getCommentCount())));
            // The row's position is shown as a handle; position 3 gives "@Most_popular_video_3".
            videoViewHolder.nameText.setText("@Most_popular_video_" + String.valueOf(viewHolder.getAdapterPosition()));
            videoViewHolder.likeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // The tap needs both a listener and a network connection; without either it
                    // does nothing, not even the bounce.
                    if (VideoFeedAdapter.this.listener != null && VideoShareUtils.isNetworkConnected(VideoFeedAdapter.this.context)) {
                        Animation loadAnimation = AnimationUtils.loadAnimation(VideoFeedAdapter.this.context, R.anim.bounce);
                        // ElasticOutInterpolator replaces the bounce animation's own interpolator.
                        loadAnimation.setInterpolator(new ElasticOutInterpolator(0.2d, 20.0d));
                        videoViewHolder.likeIcon.startAnimation(loadAnimation);
                        // The like is toggled locally before the listener is told. isYouLiked 1
                        // with a count of 10 becomes 0 and 9, while 0 with 10 becomes 1 and 11.
                        // likeText is then redrawn from the new count.
                        if (VideoFeedAdapter.this.items.get(viewHolder.getAdapterPosition()).getIsYouLiked().intValue() == 1) {
                            VideoFeedAdapter.this.items.get(viewHolder.getAdapterPosition()).setIsYouLiked(Integer.valueOf(0));
                            VideoFeedAdapter.this.items.get(viewHolder.getAdapterPosition()).setLikeCount(Integer.valueOf(VideoFeedAdapter.this.items.get(viewHolder.getAdapterPosition()).getLikeCount().intValue() - 1));
                            videoViewHolder.likeText.setText(VideoShareUtils.formatCount(Long.parseLong(String.valueOf(VideoFeedAdapter.this.items.get(viewHolder.getAdapterPosition()).getLikeCount()))));
                        } else {
                            VideoFeedAdapter.this.items.get(viewHolder.getAdapterPosition()).setIsYouLiked(Integer.valueOf(1));
                            VideoFeedAdapter.this.items.get(viewHolder.getAdapterPosition()).setLikeCount(Integer.valueOf(VideoFeedAdapter.this.items.get(viewHolder.getAdapterPosition()).getLikeCount().intValue() + 1));
                            videoViewHolder.likeText.setText(VideoShareUtils.formatCount(Long.parseLong(String.valueOf(VideoFeedAdapter.this.items.get(viewHolder.getAdapterPosition()).getLikeCount()))));
                        }
                        // Action 1 is reported with the position read at tap time, after the item
                        // has changed.
                        VideoFeedAdapter.this.listener.onAction(viewHolder.getAdapterPosition(), 1);
                    }
                }
            });
            videoViewHolder.likeText.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    if (VideoFeedAdapter.this.listener != null) {
                        // Tapping the like count reports action 11 and does not toggle the like.
                        VideoFeedAdapter.this.listener.onAction(viewHolder.getAdapterPosition(), 11);
                    }
                }
            });
            // Each remaining control reports a fixed code with the position read at tap time:
            // comment 2, both WhatsApp views 3, download 4, more 9982, user image 9981. None of
            // these change the item.
            videoViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    if (VideoFeedAdapter.this.listener != null) {
                        VideoFeedAdapter.this.listener.onAction(viewHolder.getAdapterPosition(), 2);
                    }
                }
            });
            videoViewHolder.whatsAppLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    if (VideoFeedAdapter.this.listener != null) {
                        VideoFeedAdapter.this.listener.onAction(viewHolder.getAdapterPosition(), 3);
                    }
                }
            });
            videoViewHolder.whatsAppNewIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    if (VideoFeedAdapter.this.listener != null) {
                        VideoFeedAdapter.this.listener.onAction(viewHolder.getAdapterPosition(), 3);
                    }
                }
            });
            videoViewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    if (VideoFeedAdapter.this.listener != null) {
                        VideoFeedAdapter.this.listener.onAction(viewHolder.getAdapterPosition(), 4);
                    }
                }
            });
            videoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    if (VideoFeedAdapter.this.listener != null) {
                        VideoFeedAdapter.this.listener.onAction(viewHolder.getAdapterPosition(), 9982);
                    }
                }
            });
            videoViewHolder.userImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    if (VideoFeedAdapter.this.listener != null) {
                        VideoFeedAdapter.this.listener.onAction(viewHolder.getAdapterPosition(), 9981);
                    }
                }
            });
            videoViewHolder.topOverlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // While an ad turn runs, its row stays the one that plays afterwards.
                    if (VideoFeedAdapter.this.adShowing) return;
                    // The return above applies to every overlay tap while adShowing is set, direct
                    // plays included. url comes from the item captured when this row was bound,
                    // not re-read by position. holder now points at this row, for the play below
                    // or for onAdResult.
                    VideoFeedAdapter.this.url = dashboardList.getUrl();
                    VideoFeedAdapter.this.holder = videoViewHolder;
                    // Every backLimit-th play shows an ad first; playback then starts from onAdResult
                    if (VideoFeedAdapter.this.adCount % VideoFeedAdapter.this.backLimit != 0) {
                        // Direct path. Example with backLimit 5: adCount 3 gives 3 % 5 = 3, so the
                        // row plays now and adCount becomes 4.
                        android.support.v7.app.AppCompatActivity appCompatActivity = (android.support.v7.app.AppCompatActivity) VideoFeedAdapter.this.context;
                        if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
                            // A click handler already runs on the UI thread, so runOnUiThread runs
                            // this block at once.
                            appCompatActivity.runOnUiThread(new Runnable() {

                                @Override
                                public final void run() {
                                    VideoFeedAdapter.this.adCount = VideoFeedAdapter.this.adCount + 1;
                                    VideoShareUtils.doNothing();
                                    // The overlay and thumbnail are hidden and the spinner is
                                    // shown until the PlaybackListener reports a state.
                                    VideoFeedAdapter.this.holder.topOverlay.setVisibility(View.GONE);
                                    VideoFeedAdapter.this.holder.progress.setVisibility(View.VISIBLE);
                                    VideoFeedAdapter.this.holder.thumbnail.setVisibility(View.GONE);
                                    String encodeUrlPath = VideoShareUtils.encodeUrlPath(VideoFeedAdapter.this.url);
                                    ExoPlayerView playerView = VideoFeedAdapter.this.holder.playerView;
                                    // onReady shows the player and hides the main image and
                                    // spinner. onBuffering restores the thumbnail, overlay and
                                    // main image and hides the player, which makes the overlay
                                    // tappable again. Both act on the holder field as it is when
                                    // they fire, which may by then be a different row.
                                    PlaybackListener playbackListener = new PlaybackListener() {
                                        @Override
                                        public final void onReady() {
                                            VideoFeedAdapter.this.holder.playerView.setVisibility(View.VISIBLE);
                                            VideoFeedAdapter.this.holder.mainImage.setVisibility(View.GONE);
                                            VideoFeedAdapter.this.holder.progress.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public final void onBuffering() {
                                            VideoFeedAdapter.this.holder.thumbnail.setVisibility(View.VISIBLE);
                                            VideoFeedAdapter.this.holder.topOverlay.setVisibility(View.VISIBLE);
                                            VideoFeedAdapter.this.holder.mainImage.setVisibility(View.VISIBLE);
                                            VideoFeedAdapter.this.holder.playerView.setVisibility(View.GONE);
                                            VideoFeedAdapter.this.holder.progress.setVisibility(View.GONE);
                                        }
                                    };
                                    android.support.v7.app.AppCompatActivity hostActivity = (android.support.v7.app.AppCompatActivity) VideoFeedAdapter.this.context;
                                    SimpleExoPlayer exoPlayer = VideoFeedAdapter.this.player;
                                    // Every field is set before the click below, so its handler
                                    // sees this row's encoded URL, the adapter's player, mode 2,
                                    // and the host activity with no fragment.
                                    playerView.youtubeTag = "";
                                    playerView.videoUrl = encodeUrlPath;
                                    playerView.videoId = "https://cdn.rawgit.com/flipkart-incubator/inline-youtube-view/60bae1a1/youtube-android/youtube_iframe_player.html";
                                    playerView.mode = 2;
                                    playerView.listener = playbackListener;
                                    playerView.activity = hostActivity;
                                    playerView.fragment = null;
                                    playerView.player = exoPlayer;
                                    // callOnClick invokes the OnClickListener attached to the
                                    // video_thumbnail_image child directly, without press feedback
                                    // or click sound.
                                    VideoFeedAdapter.this.holder.playerView.findViewById(R.id.video_thumbnail_image).callOnClick();
                                }
                            });
                        }
                    } else if (!VideoFeedAdapter.this.adShowing) {
                        // Ad path, reached when adCount is a multiple of backLimit, such as 5 with
                        // a limit of 5. adShowing is set first, so a second tap during the 800 ms
                        // wait returns at the top of the handler.
                        VideoFeedAdapter.this.adShowing = true;
                        // adPlace is shown for 800 ms, then hidden before the ad is requested.
                        // Code 12 ties the reply to onAdResult.
                        VideoFeedAdapter.this.holder.adPlace.setVisibility(View.VISIBLE);
                        // new Handler() binds to the calling thread's looper, here the UI thread,
                        // so the delayed block runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                VideoFeedAdapter.this.holder.adPlace.setVisibility(View.GONE);
                                FUllScrClasStatus.getInstance().showAdWithCallback(12, VideoFeedAdapter.this.callback);
                            }
                        }, 800);
                    }
                }
            });
        }
    }

    @Override
    public final long getItemId(int i) {
        // Ids equal positions, so appending a page at the end leaves the ids of existing rows
        // unchanged.
        return i;
    }
}
