/*
 * Robolectric tests for the WhatsApp status saver screen, run against files placed in the emulated
 * external storage. Each test first calls AppHost.server, then grants storage permission where it
 * is needed, builds the activity, and polls the main looper with AppHost.waitFor until the list or
 * the error view settles. The first test covers list order, opening a status, saving it once and
 * then again, and the Saved Status tab that lists the results. The second covers the
 * denied-permission path and then the empty-folder message. The copy and saved helpers come from
 * DownloadsTest.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selmedor.fullscreen.videostatus.video_maker.status_saver.DownloadsTest.copy;
import static selmedor.fullscreen.videostatus.video_maker.status_saver.DownloadsTest.saved;

/** The WhatsApp status saver. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppSaverTest {
    /**
     * Runs before every test, not just once: AppHost.server also pauses the choreographer and
     * clears FileProvider's root cache, and the storage folder changes from test to test.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    /**
     * Resolves a name inside the hidden status folder that the saver scans, under the current
     * test's external storage root.
     */
    private static File status(String name) {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/" + name);
    }

    /**
     * The app shows its messages in a custom toast view, so the text is read from that view's
     * toast_text field.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Without these two grants the screen shows the permission-denied toast and finishes, as
     * noStatusesAndNoPermission checks.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    @Test
    public void listsStatusesNewestFirstAndSavesChosenOnes() throws Exception {
        grant();
        copy("video1.mp4", status("older.mp4"));
        copy("image1.jpg", status("newer.jpg"));
        // Three files sit in the folder, but the list expects two, so the .nomedia marker must be
        // left out.
        status(".nomedia").createNewFile();
        // The older file gets 1,000,000,000,000 ms and the newer 1,600,000,000,000 ms; newest
        // first puts newer.jpg at position 0 and older.mp4 at position 1.
        status("older.mp4").setLastModified(1_000_000_000_000L);
        status("newer.jpg").setLastModified(1_600_000_000_000L);

        WhatsAppSaverUserPost activity = Robolectric.buildActivity(WhatsAppSaverUserPost.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mediarecycelrview);
        // Both conditions are needed: a view holder is null until a layout pass has bound that
        // position, even after the count reaches 2.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null));
        View older = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(activity.getString(R.string.saver_save), ((TextView) older.findViewById(R.id.btnStatusAction)).getText().toString());
        older.findViewById(R.id.imgStatusThumb).performClick();
        // The viewer intent's MIME type follows the file, so the mp4 at position 1 opens as
        // video/mp4.
        assertEquals("video/mp4", AppHost.nextStarted(activity).getType());

        older.findViewById(R.id.btnStatusAction).performClick();
        assertEquals("Status saved !", toast());
        assertEquals(status("older.mp4").length(), saved("older.mp4").length());
        // A second tap on the same row reaches the already-saved branch and copies nothing again.
        older.findViewById(R.id.btnStatusAction).performClick();
        assertEquals("Status already saved !", toast());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnStatusAction).performClick();
        assertTrue(saved("newer.jpg").isFile());

        // The Saved Status tab lists what was saved.
        ActivityStatusAndLyricalDownloadedListSecurity downloads =
                Robolectric.buildActivity(ActivityStatusAndLyricalDownloadedListSecurity.class).setup().get();
        // The downloads screen adds its two tab fragments asynchronously; fragment 0 is the
        // saved-status list, which should hold both saved files.
        assertTrue(AppHost.waitFor(() -> downloads.getSupportFragmentManager().getFragments().size() == 2));
        RecyclerView savedList = downloads.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mediarecycelrview);
        assertEquals(2, savedList.getAdapter().getItemCount());
    }

    @Test
    public void noStatusesAndNoPermission() {
        WhatsAppSaverUserPost denied = Robolectric.buildActivity(WhatsAppSaverUserPost.class).setup().get();
        // The condition is true at once, so this idles the main looper for a single 25 ms step,
        // letting the posted permission result run.
        AppHost.waitFor(() -> true);
        assertEquals("Storage permission denied !", toast());
        assertTrue(denied.isFinishing());

        grant();
        WhatsAppSaverUserPost activity = Robolectric.buildActivity(WhatsAppSaverUserPost.class).setup().get();
        // With permission granted and no files, the error layout appears and its header carries
        // the empty message.
        assertTrue(AppHost.waitFor(() -> activity.findViewById(R.id.relative_error).getVisibility() == View.VISIBLE));
        assertEquals("No Status Found !", ((TextView) activity.findViewById(R.id.txtHeadetText)).getText().toString());
    }
}
