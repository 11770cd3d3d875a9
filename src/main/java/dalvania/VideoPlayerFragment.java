/*
 * A fragment that plays one video URL, given as an argument, through a local caching proxy on a
 * player injected from outside, and reports readiness and buffering to a PlaybackListener. Callers
 * create it with newInstance and must call setPlayer and setListener before its view is created,
 * since onViewCreated reads the player only once to prepare and start it. Saving state, stopping
 * and destroying the view each call release, which stops the shared player and drops this
 * fragment's reference to it.
 */
package dalvania;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

public final class VideoPlayerFragment extends Fragment implements PlayerControl {

    /**
     * Argument key under which newInstance stores the URL and onCreate reads it back.
     */
    private static final String VIDEO_URL = "videoId";

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DataSource.Factory mediaSourceFactory;
    private String videoUrl;

    private PlaybackListener callback;
    private String state = "NONE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assert getArguments() != null;
        // A bundle without the key yields an empty string, so videoUrl is not null after this
        // line.
        videoUrl = getArguments().getString(VIDEO_URL, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.youtube_fragmrnt_pillo_check_display, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerView = view.findViewById(R.id.player_view);
        playerView.hideController();
        mediaSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), getContext().getString(R.string.app_name)), new DefaultBandwidthMeter());
        // Only spaces are escaped; for example, my clip.mp4 becomes my%20clip.mp4, and other
        // characters pass unchanged.
        String url = videoUrl.replaceAll(" ", "%20");
        HttpProxyCacheServer proxy = FUllScrClasStatus.getProxy(getActivity());
        // Play the cached file if present, otherwise stream through the local caching proxy
        url = proxy.getProxyUrl(url);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(mediaSourceFactory).createMediaSource(Uri.parse(url));
        // A null player leaves the view empty, and preparing and starting are skipped below.
        playerView.setPlayer(player);
        if (player != null) {
            // Both reset flags restart from position 0 and discard media left by a fragment that
            // used this player before.
            player.prepare(mediaSource, true, true);
        }
        if (playerView != null) {
            playerView.hideController();
            playerView.setShowBuffering(true);

        }
        try {
            if (player != null) {
                player.setPlayWhenReady(true);
                if (player != null)
                    player.addListener(new Player.EventListener() {

                    @Override
                    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
                        if (callback != null) {
                            // STATE_IDLE, which a stopped player also reports, is forwarded as
                            // onBuffering; STATE_BUFFERING and STATE_ENDED are not forwarded.
                            if (state == SimpleExoPlayer.STATE_IDLE) {
                                callback.onBuffering();
                            } else if (state == SimpleExoPlayer.STATE_READY) {
                                callback.onReady();
                            }
                        }
                    }

                    @Override
                    public final void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                    }

                    @Override
                    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                    }

                    @Override
                    public final void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }

                    @Override
                    public final void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                    }

                    @Override
                    public final void onPositionDiscontinuity(int reason) {

                    }

                    @Override
                    public final void onPlayerError(ExoPlaybackException error) {
                        // The error message is read and discarded, so the listener is not told
                        // about errors.
                        error.getMessage();
                    }

                    @Override
                    public final void onSeekProcessed() {

                    }
                });

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sets the URL argument read in onCreate; ExoPlayerView then calls setPlayer and setListener
     * before adding the fragment.
     */
    public static VideoPlayerFragment newInstance(String videoUrl) {
        VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_URL, videoUrl);
        videoPlayerFragment.setArguments(bundle);
        return videoPlayerFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        release();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the callback first keeps the stop below, and anything after it, from reaching
        // the listener.
        if (callback != null) {
            callback = null;
        }
        release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second release finds player null and does nothing, so this overlap with onStop is
        // harmless.
        release();
    }

    @Override
    public void setListener(PlaybackListener listener) {
        callback = listener;
    }

    @Override
    public void release() {
        // The player belongs to the adapter that handed it in, which releases it; here it is only
        // stopped, so the next fragment can play with it.
        if (player != null) {
            // stop(false) halts playback without a reset; the next prepare, with its reset flags,
            // clears the old media.
            player.stop(false);
            player = null;
            mediaSourceFactory = null;
        }
    }

    @Override
    public void setPlayer(SimpleExoPlayer playerInstance) {
        // Must come before onViewCreated, which reads player once to prepare and start it.
        player = playerInstance;
    }
}
