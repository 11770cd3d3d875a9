/*
 * Keeps one lazily created instance per process holding the application context of the first
 * caller; later calls ignore their context argument.
 */
package zenteren.libffmpeg;

import android.content.Context;

public final class FfmpegManager {

	private static FfmpegManager instance;

	public FfmpegInstallTask installTask;

	public final Context appContext;

    private long deadline = Long.MAX_VALUE;

	private FfmpegManager(Context context) {
		// Stores the application context so the singleton does not keep an Activity alive.
		this.appContext = context.getApplicationContext();
	}

	public static FfmpegManager getInstance(Context context) {
		if (instance == null) {
			instance = new FfmpegManager(context);
		}
		return instance;
	}

}
