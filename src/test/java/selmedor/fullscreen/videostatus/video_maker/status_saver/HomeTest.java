/*
 * Drives the home activity. On start it fetches music categories into the static
 * AppData.musicCategories list, and its cards start the share chooser, settings, the video maker,
 * the status list, the downloads and the saver screens. Values in the "fullscrstorage" preferences
 * steer its behaviour: the ad switch, the open counter and the rated flag together decide whether
 * cards wait for an ad and whether the rate prompt appears. Back opens an exit dialog whose cancel
 * goes to the store and whose OK leaves through the closer activity.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import android.os.Environment;

import api.AppData;
import api.VideoShareUtils;

import java.io.File;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppHost;
import zenteren.activity.ImgStatusSelectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        // The category list is static, so it is emptied here to keep an earlier test's entries
        // from satisfying the size check.
        AppData.musicCategories.clear();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fullscrstorage", 0);
    }

    @Test
    public void homeFetchesMusicCategoriesAndOpensShareAndSettings() {
        ActivitySelectVideoLyricalClassData home = Robolectric.buildActivity(ActivitySelectVideoLyricalClassData.class).setup().get();
        // The fetch finishes asynchronously; the first category comes back selected (1) and the
        // others unselected (0).
        assertTrue(AppHost.waitFor(() -> AppData.musicCategories.size() == 3));
        assertEquals("Love", AppData.musicCategories.get(0).categoryName);
        assertEquals(1, (int) AppData.musicCategories.get(0).isSelected);
        assertEquals(0, (int) AppData.musicCategories.get(1).isSelected);
        assertEquals(0, (int) AppData.musicCategories.get(2).isSelected);

        home.findViewById(R.id.cardShareApp).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the message resource followed directly by the download-link resource,
        // with no separator.
        assertEquals(home.getString(R.string.ShareAppMsg) + home.getString(R.string.app_download_link), share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.cardPrivacyPolicy).performClick();
        assertEquals(ActivitySettingsHome.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The video maker without storage permission: refused with a toast, nothing opens.
        home.findViewById(R.id.cardVideoMaker).performClick();
        // The refusal toast may arrive after the click returns, so this waits for it.
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedCustomToast("Permission Denied!", R.id.toast_text)));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void cardsWaitForTheAdThenOpenTheirScreens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Ads are switched on with none shown yet; as no interstitial is ever ready, each card
        // opens its screen after the ad step.
        prefs.edit().putInt("ad_enable_not", 1).commit();
        FUllScrClasStatus.adShownCount = 0;
        // Set to "sub" so the later check proves that the video-maker card resets it to "main".
        VideoShareUtils.mainTag = "sub";
        ActivitySelectVideoLyricalClassData home = Robolectric.buildActivity(ActivitySelectVideoLyricalClassData.class).setup().get();
        home.findViewById(R.id.cardVideoMaker).performClick();
        assertEquals(ImgStatusSelectActivity.class.getName(), AppHost.nextStarted(home).getComponent().getClassName());
        assertEquals("main", VideoShareUtils.mainTag);
        // Opening the maker also creates the LyricalVideos/saved folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "LyricalVideos/saved").isDirectory());
        home.findViewById(R.id.cardStatusVideo).performClick();
        assertEquals(MainActivityMakeHashData.class.getName(), AppHost.nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.cardDownloadList).performClick();
        assertEquals(ActivityStatusAndLyricalDownloadedListSecurity.class.getName(), AppHost.nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.cardWhatsapp).performClick();
        assertEquals(WhatsAppSaverUserPost.class.getName(), AppHost.nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void ratePromptOnEveryNinthOpenUntilRated() {
        // Each open raises the stored counter: 7 becomes 8, which prompts nothing, and the next
        // open makes it 9, which asks.
        prefs.edit().putInt("extra_app_open_count", 7).commit();
        Robolectric.buildActivity(ActivitySelectVideoLyricalClassData.class).setup();
        // Runs a second of delayed work so a prompt that was going to appear would already be
        // showing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());

        ActivitySelectVideoLyricalClassData home = Robolectric.buildActivity(ActivitySelectVideoLyricalClassData.class).setup().get();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The first dialog's OK leads to a second dialog that asks for the store rating.
        ask.findViewById(R.id.btnok).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("How about Rating in Play store?", ((TextView) rate.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Ok, Sure!", ((Button) rate.findViewById(R.id.btnok)).getText().toString());
        rate.findViewById(R.id.btnok).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        // Agreeing to rate stores 1 under extra_is_rate_click, which stops all later prompts.
        assertEquals(1, prefs.getInt("extra_is_rate_click", 0));

        // Rated: the 18th open asks nothing.
        ShadowDialog.reset();
        // 17 becomes 18, a multiple of nine, yet nothing is asked because the rated flag is set.
        prefs.edit().putInt("extra_app_open_count", 17).commit();
        Robolectric.buildActivity(ActivitySelectVideoLyricalClassData.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksToExitOkLeavesCancelOpensTheStore() {
        ActivitySelectVideoLyricalClassData home = Robolectric.buildActivity(ActivitySelectVideoLyricalClassData.class).setup().get();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Cancel closes the dialog and still opens the store page.
        exit.findViewById(R.id.txtcancel).performClick();
        assertFalse(exit.isShowing());
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        home.onBackPressed();
        // OK sends the user to the closer with Exitme set.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        Intent leave = AppHost.nextStarted(home);
        assertEquals(CloseSplashActDetails.class.getName(), leave.getComponent().getClassName());
        assertTrue(leave.getBooleanExtra("Exitme", false));
    }
}
