/*
 * Covers the maintenance screen, the update prompt and the closer activity. The screens read
 * header, msg, is_complusary_update and type from their intent extras. When a required extra is
 * missing, they show the error toast and leave, and assertLeaves checks that exit. The update's
 * store link is built from the store_url preference. The closer, when started with Exitme, resets
 * static ad counters in FUllScrClasStatus and finishes.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Maintenance, the update prompt and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceUpdateTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.status";

    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    @Test
    public void maintenanceShowsTheMessageAndLeavesTheApp() {
        // The header and msg extras are shown as given.
        AppMaintenanceUserPostDisplay screen = Robolectric.buildActivity(AppMaintenanceUserPostDisplay.class,
                new Intent().putExtra("header", "App is under maintenance mode!").putExtra("msg", "Back soon")).setup().get();
        assertEquals("App is under maintenance mode!", ((TextView) screen.findViewById(R.id.txtHeader)).getText().toString());
        assertEquals("Back soon", ((TextView) screen.findViewById(R.id.txtMsg)).getText().toString());
        screen.findViewById(R.id.txtCloseApp).performClick();
        // Closing goes to the closer activity, as checked by assertLeaves.
        assertLeaves(shadowOf(screen).getNextStartedActivity());

        // No message: the error toast, and out.
        screen = Robolectric.buildActivity(AppMaintenanceUserPostDisplay.class, new Intent().putExtra("header", "H")).setup().get();
        // With no msg extra, the screen shows the error toast and leaves as soon as it starts.
        assertTrue(ShadowToast.showedCustomToast("Something Went Wrong, Error Occurred!", R.id.toast_text));
        assertLeaves(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void updateOpensTheStoreOrSkipsByType() {
        RuntimeEnvironment.getApplication().getSharedPreferences("fullscrstorage", 0).edit().putString("store_url", STORE).commit();
        // Not compulsory, of type "normal": the skip button is shown.
        UpdateActivitySecurity update = open("no", "normal");
        assertEquals("A new version", ((TextView) update.findViewById(R.id.txtMsg)).getText().toString());
        update.findViewById(R.id.txtAppUpdate).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.status", store.getDataString());
        update.findViewById(R.id.txtSkip).performClick();
        // Skip opens home marked as coming from "splash" and finishes the prompt.
        Intent home = shadowOf(update).getNextStartedActivity();
        assertEquals(ActivitySelectVideoLyricalClassData.class.getName(), home.getComponent().getClassName());
        assertEquals("splash", home.getStringExtra("_from"));
        assertTrue(update.isFinishing());

        // A compulsory update hides skip.
        assertEquals(View.GONE, open("yes", "normal").findViewById(R.id.txtSkip).getVisibility());
        update = open("no", "login");
        // The "login" type also hides skip; a click forced anyway goes to SplashHome instead of
        // home.
        assertEquals(View.GONE, update.findViewById(R.id.txtSkip).getVisibility());
        update.findViewById(R.id.txtSkip).performClick();
        assertEquals(SplashHome.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());

        // A store address without "?id=" is taken whole.
        RuntimeEnvironment.getApplication().getSharedPreferences("fullscrstorage", 0).edit().putString("store_url", "shop").commit();
        // "shop" has no "?id=", so the whole value is used as the id.
        update = open("no", "normal");
        update.findViewById(R.id.txtAppUpdate).performClick();
        assertEquals("market://details?id=shop", shadowOf(update).getNextStartedActivity().getDataString());

        // A launch without the compulsory flag: error toast, and out.
        update = open("", "normal");
        assertTrue(ShadowToast.showedCustomToast("Something Went Wrong, Error Occurred!", R.id.toast_text));
        assertLeaves(shadowOf(update).getNextStartedActivity());
        update = Robolectric.buildActivity(UpdateActivitySecurity.class, new Intent().putExtra("msg", "A new version")).setup().get();
        assertLeaves(shadowOf(update).getNextStartedActivity());

        // No type: a normal prompt, whose skip opens home.
        update = Robolectric.buildActivity(UpdateActivitySecurity.class, new Intent().putExtra("is_complusary_update", "no")).setup().get();
        // Without a type extra, skip behaves as it does for "normal" and opens home.
        update.findViewById(R.id.txtSkip).performClick();
        assertEquals(ActivitySelectVideoLyricalClassData.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingResetsTheAdCountersAndFinishes() {
        // These start away from the values the closer sets, so each check below shows a reset.
        FUllScrClasStatus.adShownCount = 3;
        FUllScrClasStatus.firstFlag = 0;
        FUllScrClasStatus.secondFlag = 0;
        // With Exitme true, the closer resets the counters and finishes at once; without the extra
        // it stays open.
        CloseSplashActDetails close = Robolectric.buildActivity(CloseSplashActDetails.class, new Intent().putExtra("Exitme", true)).setup().get();
        assertTrue(close.isFinishing());
        assertEquals(0, FUllScrClasStatus.adShownCount);
        assertEquals(1, FUllScrClasStatus.firstFlag);
        assertEquals(1, FUllScrClasStatus.secondFlag);
        assertFalse(Robolectric.buildActivity(CloseSplashActDetails.class).setup().get().isFinishing());
    }

    private static UpdateActivitySecurity open(String compulsory, String type) {
        // Starts the update prompt with a fixed header and msg, and the given compulsory flag and
        // type.
        return Robolectric.buildActivity(UpdateActivitySecurity.class, new Intent().putExtra("is_complusary_update", compulsory)
                .putExtra("header", "App Update").putExtra("msg", "A new version").putExtra("type", type)).setup().get();
    }

    private static void assertLeaves(Intent next) {
        assertEquals(CloseSplashActDetails.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Exitme", false));
        // The flags are compared exactly, so any extra flag on the exit intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
