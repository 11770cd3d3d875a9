/*
 * Tests MainActivityMakeHashData, whose pager holds two fragments, each with a grid filled from
 * the server. The bottom tabs switch the pager page, the title and the highlighted tab colour, or
 * start other screens. Scrolling to the end of a grid appends the next page of posts, and tapping
 * a post starts the player with the loaded list and the tapped position. Every load is
 * asynchronous, so checks poll adapter counts with AppHost.waitFor.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import api.VideoShareUtils;
import model.mainmodel.DashBoardTxtPojo;
import testsupport.AppHost;
import zenteren.activity.ImgStatusSelectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The status feed with its two pages, bottom tabs and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class StatusFeedTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    private static RecyclerView grid(MainActivityMakeHashData activity, int page) {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // page indexes the fragment manager's list, which these tests treat as the pager order.
        return pages.get(page).getView().findViewById(R.id.mediarecycelrview);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedPagesTabsAndOpenedScreens() {
        // Storage permissions are granted so the create-video tab starts its screen instead of
        // showing the denial toast that the offline test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        MainActivityMakeHashData activity = Robolectric.buildActivity(MainActivityMakeHashData.class).setup().get();
        // The first grid loads one page of 8; the second grid only needs to be non-empty.
        assertTrue(AppHost.waitFor(() -> grid(activity, 0).getAdapter().getItemCount() == 8
                && grid(activity, 1).getAdapter().getItemCount() > 0));

        TextView title = activity.findViewById(R.id.txtAppName);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        int selected = activity.getResources().getColor(R.color.colorPrimaryDarkmatise);
        assertEquals(selected, ((TextView) activity.findViewById(R.id.txtBottomHome)).getCurrentTextColor());
        activity.findViewById(R.id.lienarModuleCategory).performClick();
        // The lambda is always true, so this call only gives queued work a chance to run; its
        // result is ignored.
        AppHost.waitFor(() -> true);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Popular Best Videos", title.getText().toString());
        assertEquals(selected, ((TextView) activity.findViewById(R.id.txtBottomTrending)).getCurrentTextColor());
        activity.findViewById(R.id.linearMainDashBoard).performClick();
        AppHost.waitFor(() -> true);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.alternate_apname), title.getText().toString());

        // Scrolled to its end the grid loads the next page in the same order (no post twice).
        RecyclerView grid = grid(activity, 0);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() > 0));
        // A scroll far beyond the content reaches the end, and the next page of 6 follows the
        // first 8, giving 14.
        grid.scrollBy(0, 100000);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 14));

        // Tapping a post opens the player there, with the posts (the 14 of category 0) and the page reached.
        grid.scrollToPosition(0);
        // The grid is scrolled back to the top and the test waits until position 2 is laid out, so
        // its view can be clicked.
        assertTrue(AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null));
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainVideoPlayerActivityItem.class.getName(), player.getComponent().getClassName());
        // "pos" is the adapter position tapped, 2 here.
        assertEquals(2, player.getIntExtra("pos", -1));
        List<DashBoardTxtPojo.DashboardList> posts = (List<DashBoardTxtPojo.DashboardList>) player.getSerializableExtra("arr_data_list");
        Set<Integer> ids = new HashSet<>();
        for (DashBoardTxtPojo.DashboardList post : posts) {
            ids.add(post.getModuleDataId());
        }
        // Fourteen distinct ids among the posts means the appended page repeated none of the first
        // page's posts.
        assertEquals(14, ids.size());
        assertTrue(Collections.max(ids) <= 114); // the stand-in's category 0 posts are 101 to 114

        activity.findViewById(R.id.linearCreateVideo).performClick();
        assertEquals(ImgStatusSelectActivity.class.getName(), AppHost.nextStarted(activity).getComponent().getClassName());
        // The create-video tab leaves mainTag as "sub", the value the push notification path later
        // resets.
        assertEquals("sub", VideoShareUtils.mainTag);
        activity.findViewById(R.id.linearDownload).performClick();
        assertEquals(ActivityStatusAndLyricalDownloadedListSecurity.class.getName(), AppHost.nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.imgChangeLng).performClick();
        // getNextStartedActivity, not nextStarted, is enough here because this tab starts its
        // screen synchronously on click.
        assertEquals(WhatsAppSaverUserPost.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Offline the page shows its error view; Tap to retry loads it once the network is back. */
    @Test
    public void offlinePageRetriesOnTap() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is off before the activity is built, so both pages fail their first load.
        shadowOf(cm).setDefaultNetworkActive(false);
        MainActivityMakeHashData activity = Robolectric.buildActivity(MainActivityMakeHashData.class).setup().get();
        // The test waits for the two page fragments to exist before reading their views.
        assertTrue(AppHost.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 2));
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.relative_error).getVisibility());
        assertEquals("No Internet Connection", ((TextView) page.findViewById(R.id.txtHeadetText)).getText().toString());
        assertEquals("Tap to retry", ((TextView) page.findViewById(R.id.txtTapToRetry)).getText().toString());

        // Without storage permission the create-video tab only says so.
        activity.findViewById(R.id.linearCreateVideo).performClick();
        AppHost.waitFor(() -> true);
        assertEquals("Permission Denied!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        shadowOf(cm).setDefaultNetworkActive(true);
        // After the network returns, one tap on the error view loads the page of 8 and hides the
        // view.
        page.findViewById(R.id.relative_error).performClick();
        assertTrue(AppHost.waitFor(() -> grid(activity, 0).getAdapter().getItemCount() == 8));
        assertEquals(View.GONE, page.findViewById(R.id.relative_error).getVisibility());
    }
}
