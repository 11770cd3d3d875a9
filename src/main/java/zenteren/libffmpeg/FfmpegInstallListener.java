/*
 * Marker interface with no methods; FfmpegInstallTask only null-checks it.
 */
package zenteren.libffmpeg;

public interface FfmpegInstallListener {
}
