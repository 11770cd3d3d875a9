package zenteren.audio;

import android.content.SharedPreferences;

/**
 * Decides whether the player may be handed a byte range of an audio file instead of seeking in
 * the whole file. SoundFile gives no byte offsets for its frames, so the answer is no; it is kept
 * in the preferences as the result of the test.
 */
public class SeekTest {

    private static final String PREF_SEEK_TEST_RESULT = "seek_test_result";

    public static boolean check(SharedPreferences prefs) {
        if (!prefs.contains(PREF_SEEK_TEST_RESULT)) {
            prefs.edit().putBoolean(PREF_SEEK_TEST_RESULT, false).apply();
        }
        return prefs.getBoolean(PREF_SEEK_TEST_RESULT, false);
    }
}
