/*
 * Drives the downloaded-files screen and its two tabs. Files copied into LyricalVideos/saved
 * decide what each tab lists. A gallery activity registered with the package manager lets image
 * taps resolve. openList waits until both tab fragments exist and the second one has a view. page
 * returns a tab's root view, and item waits until a holder is bound at a position, so taps only
 * happen on rows that exist. The tests then tap thumbnails and share buttons and check the intents
 * that come out, or the empty-state message when no files are saved.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downloaded list with its Saved Status and Lyrical Videos tabs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "LyricalVideos/saved/" + name);
    }

    /** A file the user has, copied from the stand-in's media. */
    static void copy(String media, File to) throws Exception {
        // Files.copy throws when the target already exists, so each test relies on starting with
        // storage that lacks these names.
        to.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/media/" + media).toPath(), to.toPath());
    }

    private static ActivityStatusAndLyricalDownloadedListSecurity openList() {
        ActivityStatusAndLyricalDownloadedListSecurity activity =
                Robolectric.buildActivity(ActivityStatusAndLyricalDownloadedListSecurity.class).setup().get();
        // The tab fragments attach asynchronously, so this waits until both are present and the
        // second has created its view.
        assertTrue(AppHost.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 2
                && activity.getSupportFragmentManager().getFragments().get(1).getView() != null));
        return activity;
    }

    private static View page(ActivityStatusAndLyricalDownloadedListSecurity activity, int tab) {
        // Assumes the fragment manager's list order matches tab order: index 0 is Saved Status and
        // index 1 is Lyrical Videos.
        return activity.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    private static RecyclerView.ViewHolder item(View page, int position) {
        RecyclerView list = page.findViewById(R.id.mediarecycelrview);
        // A one-slot array lets the lambda store the holder it finds; rows are bound only after
        // layout, so the lookup is retried until it succeeds.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        assertTrue(AppHost.waitFor(() -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null));
        return holder[0];
    }

    @Test
    public void tabsListOpenAndShareSavedFiles() throws Exception {
        // Granted up front so the screen is allowed to read the saved folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Five files are saved: the jpg, gif and status.mp4 land in the first tab, the "Lyrical-"
        // video lands in the second, and the mp3 appears in neither.
        copy("image1.jpg", saved("photo.jpg"));
        copy("anim1.gif", saved("fun.gif"));
        copy("video1.mp4", saved("status.mp4"));
        copy("video2.mp4", saved("Lyrical-1.mp4"));
        copy("song1.mp3", saved("song.mp3"));
        saved("folder").mkdirs(); // a name with no dot is left out
        // A gallery app for the images.
        ComponentName gallery = new ComponentName("gallery.app", "gallery.app.View");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter images = new IntentFilter(Intent.ACTION_VIEW);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, images);

        ActivityStatusAndLyricalDownloadedListSecurity activity = openList();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("Saved Status", tabs.getTabAt(0).getText().toString());
        assertEquals("Lyrical Videos", tabs.getTabAt(1).getText().toString());
        View status = page(activity, 0);
        // Expected counts follow from the files above: 3 in the first tab and 1 in the second.
        assertEquals(3, ((RecyclerView) status.findViewById(R.id.mediarecycelrview)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) page(activity, 1).findViewById(R.id.mediarecycelrview)).getAdapter().getItemCount());

        // Each tap opens its file by type; the third one comes after the (absent) ad.
        List<String> types = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            item(status, i).itemView.findViewById(R.id.imgStatusThumb).performClick();
            types.add(AppHost.nextStarted(activity).getType());
        }
        Collections.sort(types);
        assertEquals(Arrays.asList("image/*", "image/*", "video/mp4"), types);
        item(page(activity, 1), 0).itemView.findViewById(R.id.imgStatusThumb).performClick();
        // The item in the second tab opens as video/mp4.
        assertEquals("video/mp4", AppHost.nextStarted(activity).getType());

        // Share sends the file to WhatsApp.
        item(page(activity, 1), 0).itemView.findViewById(R.id.btnStatusAction).performClick();
        // The share intent is wrapped as EXTRA_INTENT, and it targets a fixed package.
        Intent share = AppHost.nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        // Sharing copies the saved file into LyricalVideos/videos; equal lengths show that the
        // copy is complete.
        assertEquals(saved("Lyrical-1.mp4").length(),
                new File(Environment.getExternalStorageDirectory(), "LyricalVideos/videos/Lyrical-1.mp4").length());
    }

    @Test
    public void noSavedFilesShowsNoStatusFound() {
        ActivityStatusAndLyricalDownloadedListSecurity activity = openList();
        // With no saved files, both tabs show the error panel with the same text.
        for (int tab = 0; tab < 2; tab++) {
            View page = page(activity, tab);
            assertEquals(View.VISIBLE, page.findViewById(R.id.relative_error).getVisibility());
            assertEquals("No Status Found !", ((TextView) page.findViewById(R.id.txtHeadetText)).getText().toString());
        }
    }
}
