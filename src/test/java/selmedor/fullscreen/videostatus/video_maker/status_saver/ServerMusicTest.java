/*
 * Exercises the server music picker. The home activity fills the static AppData.musicCategories
 * list, and ActivityServerMusicTabTaken builds one tab and one pager fragment per category from
 * it. A tapped song is downloaded into FfmpegFiles.musicTmpDir and becomes FUllScrClasStatus's
 * currentMusic. Because loading is asynchronous, the helpers poll with AppHost.waitFor.
 * homeFetchesCategories must run before open(): the offline test shows the music screen finishes
 * at once when the category list is empty.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import api.AppData;
import testsupport.AppHost;
import zenteren.libffmpeg.FfmpegFiles;
import zenteren.model.MusicItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music from the server. */
@RunWith(RobolectricTestRunner.class)
public class ServerMusicTest {
    @Before
    public void setUp() throws Exception {
        // Starts, or reuses, the local server before any activity sends a request.
        AppHost.server();
    }

    /** Home fetches the categories the screen shows. */
    private static void homeFetchesCategories() {
        // The list is static, so it is cleared first; otherwise the wait could be satisfied by
        // categories left behind by another test.
        AppData.musicCategories.clear();
        Robolectric.buildActivity(ActivitySelectVideoLyricalClassData.class).setup();
        assertTrue(AppHost.waitFor(() -> AppData.musicCategories.size() == 3));
    }

    private static ActivityServerMusicTabTaken open() {
        ActivityServerMusicTabTaken activity = Robolectric.buildActivity(ActivityServerMusicTabTaken.class).setup().get();
        // Three fragments are awaited, one per category the server returned.
        assertTrue(AppHost.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 3));
        return activity;
    }

    private static View page(ActivityServerMusicTabTaken activity, int index) {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // Pages are taken by their index in the fragment manager's list, which these tests rely on
        // matching the pager order.
        return pages.get(index).getView();
    }

    private static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        // A one-element array lets the polling lambda store the holder it finds, since a lambda
        // cannot assign a local variable.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        assertTrue(AppHost.waitFor(() -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null));
        return holder[0];
    }

    @Test
    public void categoryTabsSongsAndChosenSongBecomesCurrentTrack() {
        homeFetchesCategories();
        ActivityServerMusicTabTaken activity = open();
        RecyclerView tabs = activity.findViewById(R.id.recycleviewPostType);
        // The first tab shows the first category's name.
        assertEquals("Love", ((TextView) item(tabs, 0).itemView.findViewById(R.id.txtName)).getText().toString());
        RecyclerView songs = page(activity, 0).findViewById(R.id.mediarecycelrview);
        assertTrue(AppHost.waitFor(() -> songs.getAdapter().getItemCount() == 3));
        assertEquals("Soft Heart", ((TextView) item(songs, 0).itemView.findViewById(R.id.txtCatName)).getText().toString());

        // The third tab selects the third page (Party, four songs) and is drawn as selected.
        item(tabs, 2).itemView.performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // The selected tab's text is redrawn asynchronously in #333333, while unselected tabs such
        // as tab 0 stay #ffffff.
        assertTrue(AppHost.waitFor(() -> ((TextView) item(tabs, 2).itemView.findViewById(R.id.txtName)).getCurrentTextColor() == Color.parseColor("#333333")));
        assertEquals(Color.parseColor("#ffffff"), ((TextView) item(tabs, 0).itemView.findViewById(R.id.txtName)).getCurrentTextColor());
        RecyclerView party = page(activity, 2).findViewById(R.id.mediarecycelrview);
        assertTrue(AppHost.waitFor(() -> party.getAdapter().getItemCount() == 4));

        // Choosing "Night Out" downloads it and returns it as the current track.
        File song = new File(FfmpegFiles.musicTmpDir, "song2.mp3");
        // The old copy is deleted so the length check below can only pass if the tap really
        // downloaded the file.
        song.delete();
        item(party, 1).itemView.performClick();
        // Picking a song finishes the screen with RESULT_OK, which is awaited because the download
        // comes first.
        assertTrue(AppHost.waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MusicItem track = FUllScrClasStatus.getInstance().currentMusic;
        assertEquals("Night Out", track.title);
        assertEquals(song.getAbsolutePath(), track.path);
        // The download must match the server's media file byte for byte in length. The path is
        // relative to the working directory the tests run in.
        assertEquals(new File("stubs/server/media/song2.mp3").length(), song.length());
    }

    /** Offline each page says so; Tap to retry lists the songs once the network is back. */
    @Test
    public void offlinePageRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        AppData.musicCategories.clear();
        // With no categories loaded, the music screen finishes during setup.
        assertTrue(Robolectric.buildActivity(ActivityServerMusicTabTaken.class).setup().get().isFinishing());
        homeFetchesCategories();
        // The network is switched off only after the categories are fetched, so it is the page's
        // song request that fails.
        shadowOf(cm).setDefaultNetworkActive(false);
        View page = page(open(), 1);
        assertEquals("No Internet Connection", ((TextView) page.findViewById(R.id.txtHeadetText)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.relative_error).getVisibility());
        shadowOf(cm).setDefaultNetworkActive(true);
        // The retry is clicked only after the network is back, so this one tap must both load the
        // two songs and hide the error view.
        page.findViewById(R.id.relative_error).performClick();
        RecyclerView songs = page.findViewById(R.id.mediarecycelrview);
        assertTrue(AppHost.waitFor(() -> songs.getAdapter().getItemCount() == 2));
        assertEquals(View.GONE, page.findViewById(R.id.relative_error).getVisibility());
    }
}
