/*
 * Checked exception that carries no message or cause.
 */
package zenteren.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException() {
        // No-op
    }
}
