/*
 * Checked exception whose only constructor passes its message to Exception.
 */
package zenteren.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String s) {
        super(s);
    }
}
