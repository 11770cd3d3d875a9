/*
 * Tests MainVideoPlayerActivityItem, opened with the same extras the feed sends: the post list,
 * the seed as "random", the page code, the position, the source and the category. firstPage()
 * requests the first page over Retrofit from AppHost's server, so the test and the player start
 * from the same posts. The rows live in a RecyclerViewPager and cover like, play, download, share,
 * bus-reported views, appending pages near the end, the ad place shown on every sixth page change,
 * and the error views. Served values such as hmac_secret, page_size and download_count are changed
 * only inside try/finally or reset immediately.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import api.ApiService;
import api.AppData;
import api.RetrofitClient;
import api.VideoShareUtils;
import model.mainmodel.DashBoardTxtPojo;
import overridedclass.FeedEvent;
import overridedclass.fullview.RecyclerViewPager;
import testsupport.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen player. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * The same seed is sent in firstPage's request and as the player's "random" extra, so the
     * player's later page requests carry the seed of the page it was given.
     */
    private static final long SEED = 42;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    /** The first page of category 0 for SEED, as the feed hands it to the player. */
    private static ArrayList<DashBoardTxtPojo.DashboardList> firstPage() throws Exception {
        // The request is run synchronously with execute(). Its signature is hmacSha256 of "xx0"
        // plus the seed, which is "xx042" for 42. A failed call has a null body, and the
        // getDashboardList call then throws.
        return new ArrayList<>(RetrofitClient.getClient().create(ApiService.class).getSpecificDashboardData(
                VideoShareUtils.hmacSha256("xx0" + SEED), "x", "x", "en", 0, SEED, 0, 3, "", AppData.fullscreenPath)
                .execute().body().getDashboardList());
    }

    private static MainVideoPlayerActivityItem open(ArrayList<DashBoardTxtPojo.DashboardList> posts, int pos, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainVideoPlayerActivityItem.class)
                .putExtra("arr_data_list", posts).putExtra("random", SEED).putExtra("pagecode", 0)
                .putExtra("pos", pos).putExtra("_from", from).putExtra("cat_id", 0);
        return Robolectric.buildActivity(MainVideoPlayerActivityItem.class, intent).setup().get();
    }

    private static View row(MainVideoPlayerActivityItem activity, int position) {
        RecyclerView pager = activity.findViewById(R.id.postsRecyclerView);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // A one-element array lets the polling lambda keep the holder it finds.
        assertTrue(AppHost.waitFor(() -> (holder[0] = pager.findViewHolderForAdapterPosition(position)) != null));
        return holder[0].itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void playLikeDownloadShareAndPaging() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        ArrayList<DashBoardTxtPojo.DashboardList> posts = firstPage();
        int pos = 0;
        while (posts.get(pos).getPostTypeId() != 3) pos++;
        DashBoardTxtPojo.DashboardList post = posts.get(pos);
        MainVideoPlayerActivityItem activity = open(posts, pos, "main");
        View row = row(activity, pos);

        // Counts read like 1.2k (formatCount); like toggles the count.
        assertEquals(VideoShareUtils.formatCount(post.getVisitCount()), text(row, R.id.txtViewd));
        int likes = post.getLikeCount();
        row.findViewById(R.id.imgLike).performClick();
        // The like count is read before the taps: the first tap shows likes + 1 and the second tap
        // shows likes again.
        assertEquals(String.valueOf(likes + 1), text(row, R.id.txtLike));
        row.findViewById(R.id.imgLike).performClick();
        assertEquals(String.valueOf(likes), text(row, R.id.txtLike));

        // Tapping the overlay plays the video in a VideoPlayerFragment.
        row.findViewById(R.id.viewVideoTopOverLay).performClick();
        assertTrue(AppHost.waitFor(() -> row.findViewById(R.id.youtube_player_view).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.videoloadProgress).getVisibility() == View.GONE));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("YouTubeFragmentTAG"));
        // Playing again hands the same player to a new fragment; the old fragment left it playable.
        row.findViewById(R.id.viewVideoTopOverLay).performClick();
        assertTrue(AppHost.waitFor(() -> row.findViewById(R.id.youtube_player_view).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.videoloadProgress).getVisibility() == View.GONE));

        // Download: the file goes to LyricalVideos/saved with a progress notification, then opens.
        String name = post.getUrl().substring(post.getUrl().lastIndexOf('/') + 1);
        File saved = new File(Environment.getExternalStorageDirectory(), "LyricalVideos/saved/" + name);
        row.findViewById(R.id.linearDownload).performClick();
        Intent open = AppHost.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        // The saved copy must be as long as the server's media file of the same name.
        assertEquals(new File(new File("stubs/server/media"), name).length(), saved.length());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(name, shadowOf(note).getContentTitle().toString());
        assertEquals("Download complete", shadowOf(note).getContentText().toString());

        // WhatsApp: the share is reported (the stand-in counts it, the screen shows it), and the
        // downloaded file is shared to WhatsApp after a progress dialog.
        JsonObject served = AppHost.server().getData().getAsJsonArray("posts").get(post.getModuleDataId() - 101).getAsJsonObject();
        int shares = post.getDownloadCount();
        row.findViewById(R.id.linearWhatsApp).performClick();
        Intent chooser = AppHost.nextStarted(activity);
        assertEquals("Downloading video, Please wait !", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share uses its own copy under LyricalVideos/videos, separate from the saved
        // download.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "LyricalVideos/videos/" + name).isFile());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHost.waitFor(() -> text(row, R.id.txtWhatsApp).equals(String.valueOf(shares + 1))));
        assertEquals(shares + 1, served.get("download_count").getAsInt());
        // The served count is put back so later tests start from the original download_count.
        served.addProperty("download_count", shares);

        // A view reported on the bus raises the post's views count; a failed report does not.
        int views = post.getVisitCount();
        FUllScrClasStatus.getEventBus().post(new FeedEvent("view", 1, pos, true));
        // The second event reports failure, so only the first one may raise the count, giving
        // views + 1 rather than + 2.
        FUllScrClasStatus.getEventBus().post(new FeedEvent("view", 1, pos, false));
        assertEquals(views + 1, (int) post.getVisitCount());
        assertTrue(AppHost.waitFor(() -> text(row, R.id.txtViewd).equals(VideoShareUtils.formatCount(views + 1))));

        // Near the end of the list the next page loads (category 0 has 14 posts: 8 + 6).
        ((RecyclerView) activity.findViewById(R.id.postsRecyclerView)).scrollToPosition(6);
        assertTrue(AppHost.waitFor(() -> activity.adapter.getItemCount() == 14));

        // Back from the feed only closes the player.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Opened from "main", back only finishes the player and starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** A settled swipe to another post is a page change (a jump by code is not); every sixth shows the ad place. */
    @Test
    public void pageChangesAndEverySixthShowsTheAdPlace() throws Exception {
        MainVideoPlayerActivityItem activity = open(firstPage(), 0, "main");
        RecyclerViewPager pager = activity.findViewById(R.id.postsRecyclerView);
        // A one-element array lets the listener lambda increment the counter.
        int[] changes = {0};
        pager.pageChangeListeners.add(() -> changes[0]++);
        row(activity, 0);
        pager.scrollToPosition(3);
        row(activity, 3);
        // The scrollToPosition jump to 3 above is not counted, so the counter is still 0.
        assertEquals(0, changes[0]);
        ViewGroup screen = (ViewGroup) pager.getParent();
        View adPlace = screen.getChildAt(screen.indexOfChild(pager) + 1); // the screen's own, not a row's
        while (adPlace.getId() != R.id.sampleAdplace) adPlace = screen.getChildAt(screen.indexOfChild(adPlace) + 1);
        // The swipes alternate between positions 2 and 3; each settled swipe is one change, so the
        // pass with page 6 leaves the count at 5 and the ad place still hidden.
        for (int page = 2; page < 7; page++) {
            pager.smoothScrollToPosition(page % 2 == 0 ? 2 : 3);
            int expected = page - 1;
            assertTrue(AppHost.waitFor(() -> changes[0] == expected && pager.getScrollState() == RecyclerView.SCROLL_STATE_IDLE));
            assertEquals(View.GONE, adPlace.getVisibility());
        }
        // The sixth settled change shows the ad place; the next wait shows that it hides again
        // without any further swipe.
        pager.smoothScrollToPosition(4);
        assertTrue(AppHost.waitFor(() -> changes[0] == 6));
        assertEquals(View.VISIBLE, adPlace.getVisibility());
        View shown = adPlace;
        assertTrue(AppHost.waitFor(() -> shown.getVisibility() == View.GONE));
    }

    /** Offline or failing at the end of the list no page is skipped: a later rebind loads the next one. */
    @Test
    public void nextPageWaitsForTheNetwork() throws Exception {
        MainVideoPlayerActivityItem activity = open(firstPage(), 0, "main");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        ((RecyclerView) activity.findViewById(R.id.postsRecyclerView)).scrollToPosition(6);
        // Row 6 is bound while offline, so no next page is requested yet.
        row(activity, 6);
        shadowOf(cm).setDefaultNetworkActive(true);
        JsonObject data = AppHost.server().getData();
        try {
            data.addProperty("hmac_secret", "another");
            // The network is back but the HMAC key is wrong, so rebinding row 6 requests the page
            // and fails with the snackbar instead of skipping it.
            activity.adapter.notifyItemChanged(6);
            assertTrue(AppHost.waitFor(() -> activity.findViewById(R.id.snackbar_text) != null
                    && ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString().startsWith("Something went wrong !")));
        } finally {
            data.addProperty("hmac_secret", "YOUR_HMAC_SECRET");
        }
        // Rebinding after the key is restored loads the 6 remaining posts, giving 14.
        activity.adapter.notifyItemChanged(6);
        assertTrue(AppHost.waitFor(() -> activity.adapter.getItemCount() == 14));
    }

    /** A page-0 refresh, failed or not, and an appended page tell the pager what changed. */
    @Test
    public void refreshAndNextPageKeepThePagerInStep() throws Exception {
        MainVideoPlayerActivityItem activity = open(firstPage(), 0, "main");
        // told follows what the observer reports: onChanged resets it to the real count, and range
        // inserts and removals adjust it.
        int[] told = {activity.adapter.getItemCount()};
        activity.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { told[0] = activity.adapter.getItemCount(); }
            @Override public void onItemRangeInserted(int start, int count) { told[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { told[0] -= count; }
        });
        View error = activity.findViewById(R.id.relative_error);
        JsonObject data = AppHost.server().getData();
        try {
            data.addProperty("hmac_secret", "another");
            error.performClick();
            assertTrue(AppHost.waitFor(() -> error.getVisibility() == View.VISIBLE));
        } finally {
            data.addProperty("hmac_secret", "YOUR_HMAC_SECRET");
        }
        // The failed refresh must have told the pager that every item is gone, bringing told to 0.
        assertEquals(0, told[0]);
        error.performClick();
        assertTrue(AppHost.waitFor(() -> activity.adapter.getItemCount() == 8));
        assertEquals(8, told[0]);
        ((RecyclerView) activity.findViewById(R.id.postsRecyclerView)).scrollToPosition(6);
        assertTrue(AppHost.waitFor(() -> activity.adapter.getItemCount() == 14));
        // The appended page must be reported as an insert, so told reaches 14 along with the
        // adapter.
        assertEquals(14, told[0]);
    }

    /** Offline, server error and no data each show their view; Tap to retry then loads the page. */
    @Test
    public void errorViewsAndRetry() throws Exception {
        // Opened with source "notification", which decides where back leads at the end of this
        // test.
        MainVideoPlayerActivityItem activity = open(firstPage(), 0, "notification");
        View error = activity.findViewById(R.id.relative_error);
        TextView header = activity.findViewById(R.id.txtHeadetText);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        // While offline, the retry tap shows the no-connection header at once, without a request.
        error.performClick();
        assertEquals("No Internet Connection", header.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        shadowOf(cm).setDefaultNetworkActive(true);

        JsonObject data = AppHost.server().getData();
        try {
            data.addProperty("hmac_secret", "another");
            error.performClick();
            assertTrue(AppHost.waitFor(() -> header.getText().toString().equals("Something went wrong !")));
            data.addProperty("hmac_secret", "YOUR_HMAC_SECRET");
            // A page size of 0 makes the server answer with no posts, which shows "No data Found
            // !"; finally restores 8.
            data.addProperty("page_size", 0);
            error.performClick();
            assertTrue(AppHost.waitFor(() -> header.getText().toString().equals("No data Found !")));
        } finally {
            data.addProperty("hmac_secret", "YOUR_HMAC_SECRET");
            data.addProperty("page_size", 8);
        }
        // After these failed loads the adapter holds no posts.
        assertEquals(0, activity.adapter.getItemCount());

        error.performClick();
        assertTrue(AppHost.waitFor(() -> activity.adapter.getItemCount() == 8));
        assertEquals(View.GONE, error.getVisibility());

        // Back from a notification goes through the splash.
        activity.onBackPressed();
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashHome.class.getName(), splash.getComponent().getClassName());
        // Back goes to the splash with CLEAR_TASK set, so the player's task is cleared.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
