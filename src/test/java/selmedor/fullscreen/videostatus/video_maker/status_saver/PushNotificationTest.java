/*
 * Drives the messaging service's onMessageReceived with hand-built data maps and checks what it
 * posts through Robolectric's shadow NotificationManager. Each message that should notify goes
 * through post(), which diffs the notification list before and after the call. target() then reads
 * the Intent saved in that notification's content PendingIntent, so the test can check which
 * screen a tap would open and with which extras. The image URL, the created service and the
 * manager are rebuilt for every test in setUp.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.mainmodel.DashBoardTxtPojo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.VideoShareUtils;
import testsupport.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages become notifications that open their screens. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private String image;
    private FirebasMessaHandlerVideo service;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        // The image lives on AppHost's local server, whose port is only known once server() has
        // started it, so the URL is built at run time.
        image = "http://127.0.0.1:" + AppHost.server().getPort() + "/media/image1.jpg";
        // create() runs the service's onCreate before any message is delivered, as on a device.
        service = Robolectric.buildService(FirebasMessaHandlerVideo.class).create().get();
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void dataMessagesPostNotificationsThatOpenTheirScreens() {
        Notification open = post(message("type", "open_app", "image", "", "title", "Hello", "desc", "<b>New</b> statuses"));
        assertEquals("Hello", open.extras.getString(Notification.EXTRA_TITLE));
        // The description arrives as "<b>New</b> statuses" and is expected back as "New statuses",
        // so the service turns the HTML into plain text before setting it.
        assertEquals("New statuses", open.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashHome.class.getName(), target(open).getComponent().getClassName());

        Notification post = post(message("type", "post_detail", "image", image, "title", "Love Status 101", "desc", "Watch it",
                "data_id", "101", "cat_id", "0", "user_id", "1", "post_type_id", "3", "url", image, "user_profile", image, "user_name", "Status Team"));
        // With a non-empty image the notification is built with BigPictureStyle, which shows up as
        // that class name in the template extra.
        assertEquals("android.app.Notification$BigPictureStyle", post.extras.getString(Notification.EXTRA_TEMPLATE));
        Intent player = target(post);
        assertEquals(MainVideoPlayerActivityItem.class.getName(), player.getComponent().getClassName());
        // "_from" is "fcm" and the post list holds one entry built from the message fields, with
        // data_id "101" parsed to the integer 101.
        assertEquals("fcm", player.getStringExtra("_from"));
        @SuppressWarnings("unchecked")
        List<DashBoardTxtPojo.DashboardList> posts = (ArrayList<DashBoardTxtPojo.DashboardList>) player.getSerializableExtra("arr_data_list");
        assertEquals(101, (int) posts.get(0).getModuleDataId());
        assertEquals(image, posts.get(0).getUrl());

        // mainTag is set to "sub" first, so the check after the post proves that the
        // open_status_maker path itself writes "main".
        VideoShareUtils.mainTag = "sub";
        Notification maker = post(message("type", "open_status_maker", "image", "", "title", "Make one", "desc", "Now"));
        // The target is compared by class name as a string, so this check does not depend on that
        // activity class being importable here.
        assertEquals("zenteren.activity.ImgStatusSelectActivity", target(maker).getComponent().getClassName());
        assertEquals("main", VideoShareUtils.mainTag);

        // Unknown or empty types post nothing.
        service.onMessageReceived(message("type", "promo", "image", "", "title", "T", "desc", "D"));
        service.onMessageReceived(message("type", "", "image", "", "title", "T", "desc", "D"));
        service.onMessageReceived(message("title", "T"));
        // Three notifications in total, one each from the three posts above, so the unknown type,
        // the empty type and the missing type each added nothing.
        assertEquals(3, shadowOf(manager).size());
    }

    /**
     * Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException at
     * pairs[i + 1], and a repeated key keeps its last value.
     */
    private static RemoteMessage message(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /** The one notification the message posts. */
    private Notification post(RemoteMessage message) {
        List<Notification> before = shadowOf(manager).getAllNotifications();
        service.onMessageReceived(message);
        // The list is copied into a new ArrayList so removeAll edits the copy; after removing
        // everything present before, only what this message posted is left.
        List<Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
        posted.removeAll(before);
        // Exactly one new notification is required, which fails both a message that posts nothing
        // and one that posts twice.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static Intent target(Notification notification) {
        // Robolectric's PendingIntent shadow keeps the Intent it was created with, so no activity
        // has to be launched to inspect it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
