/*
 * Tests how SplashHome turns the server's "settings" answer into the next screen: home,
 * maintenance, update, a retry snackbar, or a message-code action. The settings and app_info
 * fields are references into the live JsonObject that AppHost's server answers from, so
 * addProperty changes the next response. Every change is undone in a finally block so that later
 * tests see the usual data. AppHost.nextStarted is used wherever the next activity is started
 * asynchronously.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppHost;
import zenteren.libffmpeg.FfmpegFiles;
import zenteren.libffmpeg.FfmpegManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashHomeTest {
    private JsonObject settings;
    private JsonObject appInfo;

    @Before
    public void setUp() throws Exception {
        // getData() returns the server's live data object, not a copy, which is why the mutations
        // below reach the splash.
        settings = AppHost.server().getData().getAsJsonObject("settings");
        appInfo = settings.getAsJsonObject("app_info");
    }

    @Test
    public void splashOpensHomeWithServerSettings() throws Exception {
        SplashHome splash = Robolectric.buildActivity(SplashHome.class).setup().get();
        Intent next = AppHost.nextStarted(splash);
        assertNotNull(next);
        assertEquals(ActivitySelectVideoLyricalClassData.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = splash.getSharedPreferences("fullscrstorage", 0);
        // The splash copies the server values into "fullscrstorage". Each default passed here
        // differs from the expected value, so a value that was never written fails.
        assertEquals(3, prefs.getInt("ad_limit_count", 0));
        assertEquals(appInfo.get("store_url").getAsString(), prefs.getString("store_url", ""));
        assertEquals("IN", prefs.getString("extra_contry_code", ""));
        // The first-time flag defaults to true here, so only a written false passes.
        assertFalse(prefs.getBoolean("extra_first_time", true));
        assertTrue(splash.isFinishing());
        // Home is built from the very Intent the splash started, so it gets the same extras it
        // would get on a device.
        ActivitySelectVideoLyricalClassData home = Robolectric.buildActivity(ActivitySelectVideoLyricalClassData.class, next).setup().get();
        // The application's font reaches the screens' texts; its ffmpeg is installed from the assets.
        TextView title = home.findViewById(R.id.txtHomeTitle);
        // assertSame requires the exact Typeface object TypefaceUtils.load returns for that asset
        // path, not just an equal-looking font.
        assertSame(TypefaceUtils.load(home.getAssets(), "fonts/Muli-Regular.ttf"), title.getTypeface());
        // The install goes to the files folder of the first application the JVM made (an app has one).
        FfmpegManager ffmpeg = FfmpegManager.getInstance(home);
        // Waits up to ten seconds for the install future; get throws TimeoutException if it has
        // not finished, and its Boolean result must be true.
        assertTrue(ffmpeg.installTask.get(10, TimeUnit.SECONDS));
        assertTrue(new File(FfmpegFiles.getFfmpegPath(ffmpeg.appContext)).canExecute());
        assertNotNull(FUllScrClasStatus.getEventBus());
    }

    @Test
    public void splashOpensMaintenanceOrUpdateAsTheServerSays() throws Exception {
        // Maintenance "yes" is set only for one splash launch and reset in finally, even if the
        // launch throws.
        appInfo.addProperty("is_app_maintenance", "yes");
        Intent next;
        try {
            next = AppHost.nextStarted(Robolectric.buildActivity(SplashHome.class).setup().get());
        } finally {
            appInfo.addProperty("is_app_maintenance", "no");
        }
        assertEquals(AppMaintenanceUserPostDisplay.class.getName(), next.getComponent().getClassName());
        assertEquals(appInfo.get("maintainance_message").getAsString(), next.getStringExtra("msg"));

        // Raising the served version_code from 6 to 7 makes the splash open the update screen; the
        // value is put back to 6 afterwards.
        appInfo.addProperty("version_code", 7);
        try {
            next = AppHost.nextStarted(Robolectric.buildActivity(SplashHome.class).setup().get());
        } finally {
            appInfo.addProperty("version_code", 6);
        }
        assertEquals(UpdateActivitySecurity.class.getName(), next.getComponent().getClassName());
        // The extras mark the update as not compulsory ("no") and of type "normal".
        assertEquals("no", next.getStringExtra("is_complusary_update"));
        assertEquals("normal", next.getStringExtra("type"));
        assertEquals(appInfo.get("update_message").getAsString(), next.getStringExtra("msg"));
    }

    @Test
    public void offlineAndServerErrorOfferRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        SplashHome splash = Robolectric.buildActivity(SplashHome.class).setup().get();
        // idle() runs the queued work so the offline snackbar is on screen before it is looked up.
        AppHost.idle();
        View retry = snackbarAction(splash, "No Internet Connection");
        assertEquals("Retry", ((TextView) retry).getText().toString());
        shadowOf(cm).setDefaultNetworkActive(true);
        retry.performClick();
        assertEquals(ActivitySelectVideoLyricalClassData.class.getName(), AppHost.nextStarted(splash).getComponent().getClassName());

        // A request the server can't verify (here: a secret it doesn't share) is a server error.
        JsonObject data = AppHost.server().getData();
        String secret = data.get("hmac_secret").getAsString();
        // With a different HMAC key on the server the request fails verification, and the splash
        // reports this as a server error.
        data.addProperty("hmac_secret", "another secret");
        try {
            splash = Robolectric.buildActivity(SplashHome.class).setup().get();
            SplashHome shown = splash;
            // The wait must finish before finally restores the key, so the failed request has
            // already been answered with the wrong key.
            assertTrue(AppHost.waitFor(() -> shown.findViewById(R.id.snackbar_text) != null));
        } finally {
            data.addProperty("hmac_secret", secret);
        }
        View tryAgain = snackbarAction(splash, "Server Error !");
        assertEquals("Try Again", ((TextView) tryAgain).getText().toString());
        // A server error starts nothing until the user taps Try Again, which then succeeds with
        // the restored key.
        assertNull(shadowOf(splash).getNextStartedActivity());
        tryAgain.performClick();
        assertEquals(ActivitySelectVideoLyricalClassData.class.getName(), AppHost.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void messageCodesToastResetOrRestart() throws Exception {
        // This is the same preferences file the splash uses, so the test can seed and inspect the
        // user id.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fullscrstorage", 0);
        try {
            // 0: the message only; the splash stays.
            answer(0, "Please try later");
            SplashHome splash = Robolectric.buildActivity(SplashHome.class).setup().get();
            assertTrue(AppHost.waitFor(() -> ShadowToast.showedCustomToast("Please try later", R.id.toast_text)));
            assertFalse(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());

            // 99: the app's data is reset and the app closes.
            prefs.edit().putString("extra_user_id", "7").commit();
            answer(99, "Reset");
            Intent next = AppHost.nextStarted(Robolectric.buildActivity(SplashHome.class).setup().get());
            assertEquals(CloseSplashActDetails.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("Exitme", false));
            assertFalse(prefs.contains("extra_user_id"));

            // 100: message, data cleared, the splash starts over.
            prefs.edit().putString("extra_user_id", "7").commit();
            answer(100, "Session expired");
            splash = Robolectric.buildActivity(SplashHome.class).setup().get();
            next = AppHost.nextStarted(splash);
            assertEquals(SplashHome.class.getName(), next.getComponent().getClassName());
            // The flags must equal NEW_TASK | CLEAR_TASK exactly, with no other flag set.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
            assertTrue(ShadowToast.showedCustomToast("Session expired", R.id.toast_text));
            assertFalse(prefs.contains("extra_user_id"));
            assertTrue(splash.isFinishing());
        } finally {
            // msgcode and message are removed again, so the following launch and other tests get a
            // normal answer.
            settings.remove("msgcode");
            settings.remove("message");
        }

        // EXIT=true closes at once, asking nothing.
        SplashHome closing = Robolectric.buildActivity(SplashHome.class, new Intent().putExtra("EXIT", true)).create().get();
        assertTrue(closing.isFinishing());
        // Running the queued work first means a late start would have been recorded before the
        // null check.
        AppHost.idle();
        assertNull(shadowOf(closing).getNextStartedActivity());
    }

    /**
     * Puts the code and text into the served settings for the next splash launch.
     */
    private void answer(int msgcode, String message) {
        settings.addProperty("msgcode", msgcode);
        settings.addProperty("message", message);
    }

    /** The action button of the snackbar that shows the text. */
    private static View snackbarAction(SplashHome splash, String text) {
        TextView message = splash.findViewById(R.id.snackbar_text);
        assertEquals(text, message.getText().toString());
        // In the snackbar layout the text view and the action button share a parent; the button is
        // child index 1.
        return ((ViewGroup) message.getParent()).getChildAt(1);
    }
}
