/*
 * Checks that the settings screen stores the notification switch as an int under
 * "extra_is_notification" in the "fullscrstorage" preferences, and that each of its rows starts
 * the expected Intent. It also checks that the licences screen loads its notices as HTML into a
 * WebView and opens a sources dialog. getNextStartedActivity hands out started intents in order
 * and consumes each one, so each click is followed by exactly one read.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and licences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLicencesTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    @Test
    public void settingsKeepTheNotificationSwitchAndOpenTheLinks() {
        ActivitySettingsHome settings = Robolectric.buildActivity(ActivitySettingsHome.class).setup().get();
        SharedPreferences prefs = settings.getSharedPreferences("fullscrstorage", 0);
        // Notifications are on by default, so the first tap turns them off.
        settings.findViewById(R.id.allSwitch).performClick();
        // The default passed here is 1, the opposite of the expected value, so a missing key would
        // fail rather than pass.
        assertEquals(0, prefs.getInt("extra_is_notification", 1));
        settings.findViewById(R.id.allSwitch).performClick();
        // This time the default is 0, again the opposite of the expected value, so only a written
        // 1 passes.
        assertEquals(1, prefs.getInt("extra_is_notification", 0));
        // Off when left: a second visit shows it off, so one tap turns it back on.
        settings.findViewById(R.id.allSwitch).performClick();
        // The third tap above left the switch off (0), so a fresh screen reads 0, shows the switch
        // off, and one tap writes 1.
        ActivitySettingsHome again = Robolectric.buildActivity(ActivitySettingsHome.class).setup().get();
        again.findViewById(R.id.allSwitch).performClick();
        assertEquals(1, prefs.getInt("extra_is_notification", 0));

        settings.findViewById(R.id.realtiveRateUs).performClick();
        // Rating opens the store URI built from the app's own package name.
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.realtiveShareApp).performClick();
        // Sharing goes through a chooser, so the real send Intent is the one wrapped in the
        // chooser's EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.ShareAppMsg) + settings.getString(R.string.app_download_link), share.getStringExtra(Intent.EXTRA_TEXT));
        settings.findViewById(R.id.realtivePrivacyPolicy).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(settings.getString(R.string.app_privacy_policy), policy.getDataString());
        settings.findViewById(R.id.realtiveAppNewLicences).performClick();
        assertEquals(LicensesActivityImage.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.imgclose).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void licencesListTheNoticesAndShowTheSources() {
        LicensesActivityImage licences = Robolectric.buildActivity(LicensesActivityImage.class).setup().get();
        ActionBar bar = licences.getSupportActionBar();
        assertEquals("Licenses", bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        String html = shadowOf((WebView) licences.findViewById(R.id.webView)).getLastLoadData().data;
        assertTrue(html.contains("Notices for files:"));
        // Splitting on "<li>" and subtracting one counts its occurrences: "a<li>b<li>c" gives
        // three parts, so two items. String.split drops trailing empty strings, so a "<li>" at the
        // very end would not be counted.
        assertEquals(22, html.split("<li>").length - 1);
        assertTrue(html.contains("Retrofit") && html.contains("Licenser") && html.contains("Apache License 2.0"));

        licences.findViewById(R.id.btnsources).performClick();
        Dialog sources = ShadowDialog.getLatestDialog();
        assertTrue(sources.isShowing());
        // The dialog's cancel view dismisses it.
        sources.findViewById(R.id.txtDialogRetryCancel).performClick();
        assertFalse(sources.isShowing());

        // The up arrow enabled above goes through the home menu item and finishes the screen.
        shadowOf(licences).clickMenuItem(android.R.id.home);
        assertTrue(licences.isFinishing());
    }
}
