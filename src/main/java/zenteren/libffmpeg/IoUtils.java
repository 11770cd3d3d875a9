/*
 * Static helpers that close or flush streams while swallowing IOException, and that end or check a
 * Process while treating null as absent.
 */
package zenteren.libffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
	private static final boolean ignoreCloseErrors = true;
	private static final boolean ignoreFlushErrors = true;
	private static final boolean ignoreDestroyErrors = true;

	public static void closeQuietly(InputStream stream) {
		if (null != stream) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Has no null check, so callers must pass a non-null stream.
	 */
	public static void flushAndClose(OutputStream stream) {
		try {
			stream.flush();
			stream.close();
		} catch (IOException e) {
		}
	}

	public static void destroyProcess(Process ffmpeg) {
		if (ffmpeg != null) {
			ffmpeg.destroy();
		}
	}

	/**
	 * exitValue throws IllegalThreadStateException while the process is still running, so a normal
	 * return means it has exited. Null counts as finished.
	 */
	public static boolean isProcessFinished(Process ffmpeg) {
		if (ffmpeg == null) {
			return true;
		}

		try {
			ffmpeg.exitValue();
			return true;
		} catch (IllegalThreadStateException e) {
		}

		return false;
	}
}
