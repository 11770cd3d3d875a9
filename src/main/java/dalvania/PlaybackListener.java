/*
 * Receives ready and buffering signals from the video fragment's player state changes.
 */
package dalvania;

public interface PlaybackListener {

        public void onReady();
        public void onBuffering();
   }
