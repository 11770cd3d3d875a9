/*
 * Installs the ffmpeg binary into the app's files folder on AsyncTask's background thread. An
 * existing binary is kept only if its SHA-1 matches a known FfmpegArch hash; otherwise it is
 * deleted. When no binary is present, the asset at directory/ffmpeg is copied in and marked
 * executable. The task returns true only when an executable binary ends up in place.
 */
package zenteren.libffmpeg;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

public final class FfmpegInstallTask extends AsyncTask<Void, Void, Boolean> {

	private final Context context;
	private final String directory;
	private final FfmpegInstallListener listener;

	public FfmpegInstallTask(Context context, String directory, FfmpegInstallListener
			listener) {
		this.context = context;
		this.directory = directory;
		this.listener = listener;
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		// Drop an installed binary whose checksum is unknown
		File ffmpegFile = new File(FfmpegFiles.getFfmpegPath(context));
		if (ffmpegFile.exists()) {
			String sha1 = FfmpegFiles.getFileSha1(FfmpegFiles.getFfmpegPath(context));
			FfmpegArch arch = FfmpegArch.fromHash(sha1);
			// An unreadable file gives a null checksum, which also maps to NONE and is deleted.
			if (arch.equals(FfmpegArch.NONE)) {
				//checksum not match
				if(!ffmpegFile.delete()) {
					return false;
				}
			}
		}
		// The copy runs only when no file is present, thanks to short-circuit evaluation. A
		// directory of "abc" reads the asset "abc/ffmpeg".
		if (!ffmpegFile.exists() && FfmpegFiles.copyAsset(context, directory + File.separator +
				"ffmpeg", "ffmpeg")) {
			// Ensure that we have a correct permission flags
			if (ffmpegFile.canExecute()) {
				return true;
			}
			if (ffmpegFile.setExecutable(true)) {
				return true;
			}
		}
		// Covers the case of a checksum-verified existing binary, which skipped the copy branch
		// above.
		if(ffmpegFile.exists() && ffmpegFile.canExecute()){
			return true;
		}
		return false;
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (listener != null) {
			result.booleanValue();
		}
	}
}
