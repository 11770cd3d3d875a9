/*
 * Lets the container view hand the fragment a player and listener, and stop it.
 */
package dalvania;

import com.google.android.exoplayer2.SimpleExoPlayer;

interface PlayerControl {
    void release();
    void setPlayer(SimpleExoPlayer player);
    void setListener(PlaybackListener listener);
}
