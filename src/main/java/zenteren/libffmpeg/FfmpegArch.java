/*
 * Maps a hex checksum to one of the enum constants by case-insensitive comparison, and returns
 * NONE when the input is null or empty or matches no stored hash.
 */
package zenteren.libffmpeg;

import android.text.TextUtils;

public enum FfmpegArch {
	x86("0dd4dbad305ff197a1ea9e6158bd2081d229e70e"),
	ARMv7("871888959ba2f063e18f56272d0d98ae01938ceb"),
	NONE(null);

	private final String hash;

	private FfmpegArch(String hash) { this.hash = hash; }

	static FfmpegArch fromHash(String hash) {
		if (!TextUtils.isEmpty(hash)) {
			for (FfmpegArch arch : FfmpegArch.values()) {

				// NONE's hash is null, and equalsIgnoreCase(null) is false, so NONE is reached
				// only through the fallback below.
				if (hash.equalsIgnoreCase(arch.hash)) {
					return arch;
				}
			}
		}
		return FfmpegArch.NONE;
	}
}
