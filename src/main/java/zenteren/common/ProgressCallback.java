package zenteren.common;

/**
 * Progress of a status video: the image stage, then the encoding stage (each 0 to 100), then the
 * path of the finished video.
 */
public interface ProgressCallback {
    void onPathGenerated(String path);

    void onFirstStageProgress(float percent);

    void onSecondStageProgress(float percent);
}
