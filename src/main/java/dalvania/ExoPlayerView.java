/*
 * A FrameLayout that shows a thumbnail and play button; tapping either swaps in a
 * VideoPlayerFragment that plays videoUrl on an externally supplied player. The caller sets the
 * public fields first. activity is required; fragment selects the host's child fragment manager
 * over the activity's; player and listener are passed into each new fragment. One player fragment
 * per manager is tracked through a fixed tag. The container id toggles between 0 and the shared
 * id, so the transaction lands in the tapped container, and detaching removes the fragment.
 */
package dalvania;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.SimpleExoPlayer;

import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

public class ExoPlayerView extends FrameLayout {

    private static final String YOUTUBE_FRAGMENT_TAG = "YouTubeFragmentTAG";

    private FrameLayout fragmentContainer;
    private ImageView thumbnailView;
    private ImageView playButton;
    public int mode;
    public String videoUrl;
    public String videoId;
    public AppCompatActivity activity;
    public Fragment fragment;
    public PlaybackListener listener;
    public String youtubeTag;
    public SimpleExoPlayer player;

    public ExoPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_container_chat_mataji_screen, this, false);
        addView(view);
        fragmentContainer = view.findViewById(R.id.youtubeFragmentContainer);
        // Every inflated copy carries the same container id, so clearing it leaves the id only on
        // the container that showFragment reassigns, and the transaction cannot pick another
        // instance's container.
        fragmentContainer.setId(0);
        thumbnailView = view.findViewById(R.id.video_thumbnail_image);
        playButton = view.findViewById(R.id.play_btn);
        ProgressBar mProgress = view.findViewById(R.id.recycler_progressbar);
        // Below Lollipop, the indeterminate spinner is tinted by multiplying its drawable with the
        // default progress colour.
        if (mProgress != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int color;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = context
                        .getResources()
                        .getColor(R.color.default_progress_bar_color, null);
            } else {
                @SuppressWarnings("deprecation")
                int tempColor = context
                        .getResources()
                        .getColor(R.color.default_progress_bar_color);
                color = tempColor;
            }
            mProgress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        setupClickListeners();
    }

    private void setupClickListeners() {
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view posts the swap so that it runs 350 ms later on the main thread.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFragment();
                    }
                }, 350);

            }
        };
        thumbnailView.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
    }

    private void showFragment() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // Removal comes before setting the id: if the old player lived in this same container,
            // removeFragment resets that id to 0, which would undo a change made earlier.
            removeFragment();
            fragmentContainer.setId(R.id.youtubeFragmentContainer);
            final PlayerControl playerFragment = VideoPlayerFragment.newInstance(videoUrl);

            // Each new fragment receives the same player instance, which the previous fragment
            // only stopped in removeFragment.
            playerFragment.setPlayer(player);
            playerFragment.setListener(listener);

            if(playerFragment != null)
            playerFragment.setListener(listener);
            if(fragment != null) {
                // With a host fragment, the player is nested in its child manager, and
                // removeFragment must look in that same manager.
                fragment.getChildFragmentManager().beginTransaction()
                        .add(R.id.youtubeFragmentContainer, (Fragment) playerFragment, YOUTUBE_FRAGMENT_TAG)
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .commit();
            }else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.getSupportFragmentManager().beginTransaction()
                                .add(R.id.youtubeFragmentContainer, (Fragment) playerFragment, YOUTUBE_FRAGMENT_TAG)
                                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                                .commit();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the fragment it stopped and removed, or null when no fragment with the tag is
     * present.
     */
    private PlayerControl removeFragment() {
        PlayerControl playerIface = null;
        // The fragment was added to the host fragment's child manager when there is one.
        FragmentManager fragmentManager = fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
        // From here on, the name fragment means the local found by tag; it shadows the host
        // fragment field used on the line above.
        Fragment fragment = fragmentManager.findFragmentByTag(YOUTUBE_FRAGMENT_TAG);
        if (fragment instanceof PlayerControl) {
            playerIface = (PlayerControl) fragment;
            // The container is read from the fragment's view before the removal, so its id can be
            // cleared afterwards.
            View view = fragment.getView();
            ViewParent parent = null;
            if (view != null) parent = view.getParent();

            playerIface.release();
            // Allowing state loss lets the removal commit even after the host has saved its state.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();

            if (parent instanceof View) {
                View youtubeView = (View) parent;
                if (youtubeView.getId() == R.id.youtubeFragmentContainer) {
                    youtubeView.setId(0);
                }
            }
        }
        return playerIface;
    }


    @Override
    protected void onDetachedFromWindow() {
        // The id is only set while this view shows a player, so views that were never tapped skip
        // the lookup.
        if (fragmentContainer.getId() == R.id.youtubeFragmentContainer) {
            removeFragment();
        }
        super.onDetachedFromWindow();
    }
}
