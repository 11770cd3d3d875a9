/*
 * Checks the share and open helpers under Robolectric against a freshly built AppCompatActivity.
 * It asserts on the intents they start, the toasts and snackbars they show, and the preferences
 * they clear. setUp calls AppHost.server and builds the activity before every test. started() pops
 * the activity's launch queue, so each assertion uses up one launch in order, and null means
 * nothing more was started. The pure helpers (formatCount, hmacSha256, encodeUrlPath, dpToPixels)
 * are checked by value. The share tests pick their branch by placing a file under
 * LyricalVideos/videos on external storage, or by leaving it absent.
 */
package api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import selmedor.fullscreen.videostatus.video_maker.status_saver.CloseSplashActDetails;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;
import selmedor.fullscreen.videostatus.video_maker.status_saver.StatusFeedTest;
import testsupport.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share and open helpers' rules. */
@RunWith(RobolectricTestRunner.class)
public class VideoShareUtilsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Removes and returns the oldest intent the activity started, or null when the queue is empty,
     * so two calls never see the same launch.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Expects the latest toast to use the custom layout that holds R.id.toast_text; if no toast
     * was shown, getLatestToast gives null and this throws.
     */
    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void formatCountKeepsOneTruncatedDecimalBelowTen() {
        // Values below 1000 stay as they are; larger ones are divided by powers of 1000 and get k,
        // M, G and so on up to E.
        assertEquals("0", VideoShareUtils.formatCount(0));
        assertEquals("999", VideoShareUtils.formatCount(999));
        assertEquals("1k", VideoShareUtils.formatCount(1000));
        // One decimal is kept only while the scaled value is below ten, and it is cut, not
        // rounded: 1999 is 1.999, which gives "1.9k".
        assertEquals("1.2k", VideoShareUtils.formatCount(1234));
        assertEquals("1.9k", VideoShareUtils.formatCount(1999));
        // 2049 scales to 2.049, which truncates to 2.0, and a zero decimal is dropped, so the
        // result is "2k"; 15900 is 15.9, at least ten, so it gives "15k".
        assertEquals("2k", VideoShareUtils.formatCount(2049));
        assertEquals("15k", VideoShareUtils.formatCount(15_900));
        // 999999 truncates to 999.9 and then to "999k", never carrying up to "1M".
        assertEquals("999k", VideoShareUtils.formatCount(999_999));
        assertEquals("1M", VideoShareUtils.formatCount(1_000_000));
        assertEquals("2.5G", VideoShareUtils.formatCount(2_500_000_000L));
        assertEquals("-1.2k", VideoShareUtils.formatCount(-1234));
        // Long.MIN_VALUE has no positive long counterpart, yet it is expected to format like the
        // maximum with a minus sign.
        assertEquals("9.2E", VideoShareUtils.formatCount(Long.MAX_VALUE));
        assertEquals("-9.2E", VideoShareUtils.formatCount(Long.MIN_VALUE));
    }

    @Test
    public void dpToPixelsScalesTheGivenSize() {
        // Only the ratio is checked: 16dp must be twice 8dp within 0.01, so the test holds at
        // whatever screen density it runs with.
        assertEquals(2 * VideoShareUtils.dpToPixels(activity, 8), VideoShareUtils.dpToPixels(activity, 16), 0.01);
    }

    @Test
    public void hmacSha256IsBase64OfTheKeyedDigest() throws Exception {
        // echo -n "u1t90-5" | openssl dgst -sha256 -hmac YOUR_HMAC_SECRET -binary | base64
        assertEquals("OWI6z8kUh351DkiWFfXEz77qxvqwB0XpT+NQYvPKKFA=", VideoShareUtils.hmacSha256("u1t90-5"));
        // Mixes a two-byte accented letter and a surrogate pair that takes four UTF-8 bytes, so a
        // helper that signed chars or another charset would give a different digest.
        String value = "x\u00e9\uD83D\uDE00-100000000";
        // Rebuilds the expected value with the JDK's HmacSHA256 under the same key and
        // Base64-encodes it, so the helper must match it byte for byte.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("YOUR_HMAC_SECRET".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(value.getBytes(StandardCharsets.UTF_8))),
                VideoShareUtils.hmacSha256(value));
    }

    @Test
    public void encodeUrlPathEncodesSpacesAndSymbolsOfTheFileNameOnly() {
        // Spaces become %20 throughout the address, while the emoji and the euro sign in the last
        // segment become their percent-encoded UTF-8 bytes.
        assertEquals("http://h/my%20dir/%F0%9F%98%80%20clip%E2%82%AC.mp4",
                VideoShareUtils.encodeUrlPath("http://h/my dir/\uD83D\uDE00 clip\u20AC.mp4"));
        // The emoji here sits in a directory segment and is left raw, because only the text after
        // the last slash gets symbol encoding.
        assertEquals("http://h/\uD83D\uDE00/a.mp4", VideoShareUtils.encodeUrlPath("http://h/\uD83D\uDE00/a.mp4"));
        // With no slash at all, the whole string counts as the file name.
        assertEquals("%20a.mp4", VideoShareUtils.encodeUrlPath(" a.mp4"));
    }

    /** A file already downloaded goes straight to the chosen channel, or its web page without the app. */
    @Test
    public void sharesADownloadedFileByChannel() throws Exception {
        // The file name matches the URL's last segment and already exists under the given folder,
        // so the helper shares it without downloading.
        File dir = new File(Environment.getExternalStorageDirectory(), "LyricalVideos/videos");
        dir.mkdirs();
        new File(dir, "clip.mp4").createNewFile();
        String url = "http://127.0.0.1/media/clip.mp4";
        String path = dir.getAbsolutePath();

        // The "common" channel starts a chooser around an ACTION_SEND that carries the text, the
        // file as EXTRA_STREAM, and no fixed package.
        VideoShareUtils.shareDownloadedVideo(activity, url, path, "link", "common");
        Intent any = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, any.getAction());
        assertEquals("link", any.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(any.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/LyricalVideos/videos/clip.mp4"));
        assertNull(any.getPackage());

        // Without the matching app installed, the first web channel puts the text into the address
        // unencoded, and the second percent-encodes its space as %20.
        VideoShareUtils.shareDownloadedVideo(activity, url, path, "link a", "fb");
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=link a", started().getDataString());
        VideoShareUtils.shareDownloadedVideo(activity, url, path, "link a", "twitter");
        assertEquals("https://twitter.com/intent/tweet?text=link%20a", started().getDataString());
        VideoShareUtils.shareDownloadedVideo(activity, url, path, "link", "linkedin");
        // This channel starts nothing at all.
        assertNull(started());
        VideoShareUtils.shareDownloadedVideo(activity, url, path, "link", "instagram");
        assertEquals("com.instagram.android", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // With the Facebook app installed the file goes to it.
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(facebook, send);
        // "FB" in capitals still selects the same channel as "fb".
        VideoShareUtils.shareDownloadedVideo(activity, url, path, "link", "FB");
        assertEquals("com.facebook.katana", started().getPackage());

        // No file: only the link, as text.
        VideoShareUtils.shareToWhatsapp(activity, "link", "");
        // An empty path means no file, so the share goes out as text/plain to the fixed package.
        Intent text = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", text.getPackage());
        assertEquals("text/plain", text.getType());
        VideoShareUtils.shareText(activity, "link", "");
        assertEquals("link", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A download that breaks off leaves no file, and nothing is shared. */
    @Test
    public void aBrokenDownloadSharesNothing() throws Exception {
        // Port 0 asks for a free port, and binding to loopback keeps the server local to the test.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Answers every connection by promising 4096 body bytes, sending only four, and then
        // resetting the socket, so each download attempt fails partway through the body.
        Thread answers = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\npart".getBytes(StandardCharsets.US_ASCII));
                    // The pause lets the client start reading the body before the reset arrives.
                    Thread.sleep(200);
                    socket.setSoLinger(true, 0); // the connection is reset mid-body
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        });
        answers.start();
        File dir = new File(Environment.getExternalStorageDirectory(), "LyricalVideos/videos");
        dir.mkdirs();
        try {
            // No clip.mp4 exists in the folder here, so the helper has to fetch it from this
            // server first.
            VideoShareUtils.shareDownloadedVideo(activity, "http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4", dir.getPath(), "link", "whatsapp");
            // Waits until the latest dialog has closed, which marks the end of the failed
            // download.
            assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        } finally {
            // Closing the socket makes accept throw, which ends the answering thread's loop.
            server.close();
        }
        // The partly written file must have been removed, and no share may have started.
        assertFalse(new File(dir, "clip.mp4").exists());
        assertNull(started());
    }

    @Test
    public void opensFilesByTypeAndSaysWhenNoGalleryIsThere() {
        File dir = Environment.getExternalStorageDirectory();
        VideoShareUtils.openFile(activity, new File(dir, "a.mp4").getPath());
        // The MIME type comes from the extension, with case ignored, so ".JPEG" gives image/jpeg.
        assertEquals("video/mp4", started().getType());
        VideoShareUtils.openFile(activity, new File(dir, "a.JPEG").getPath());
        assertEquals("image/jpeg", started().getType());
        // No activity handles images in this test, so the gallery helper starts nothing and
        // reports it with a toast.
        VideoShareUtils.openInGallery(activity, new File(dir, "a.jpg").getPath());
        assertNull(started());
        assertEquals("No Default Gallery App Detect !", toast());
        VideoShareUtils.showErrorToast(activity);
        assertEquals("Something Went Wrong, Error Occurred!", toast());
    }

    @Test
    public void resetClearsSettingsAndLeavesThroughTheCloser() {
        // Seeds a preference so that the emptiness check below proves the helper cleared the
        // store.
        activity.getSharedPreferences("fullscrstorage", Context.MODE_PRIVATE).edit().putString("extra_user_id", "7").commit();
        VideoShareUtils.resetAppAndRestart(activity);
        // The closer's intent is read from the application's launch queue, not the activity's.
        Intent exit = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(CloseSplashActDetails.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("Exitme", false));
        // FLAG_ACTIVITY_CLEAR_TASK must be set so that the closer replaces the existing task.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.getSharedPreferences("fullscrstorage", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void snackbarsShowTheirTextAndReportWhichRetry() {
        List<Integer> retries = new ArrayList<>();
        // Both snackbars get the same 0 as their second argument, yet the clicks add 0 and then 1,
        // so the reported value tells which snackbar was retried.
        VideoShareUtils.showRetrySnackbar(activity, 0, retries::add);
        assertEquals("No Internet Connection", snackbarText());
        clickAction("Retry");
        VideoShareUtils.showServerErrorSnackbar(activity, 0, retries::add);
        assertEquals("Server Error !", snackbarText());
        clickAction("Try Again");
        assertEquals(java.util.Arrays.asList(0, 1), retries);
        VideoShareUtils.showMessageSnackbar(activity, 3);
        // Only the start is fixed; more text follows the line break.
        assertTrue(snackbarText().startsWith("No data Found !\n"));
    }

    private String snackbarText() {
        // Reads the first view with R.id.snackbar_text in the activity's tree.
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    private void clickAction(String label) {
        ArrayList<android.view.View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case; the
        // first match is clicked, and with no match get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
