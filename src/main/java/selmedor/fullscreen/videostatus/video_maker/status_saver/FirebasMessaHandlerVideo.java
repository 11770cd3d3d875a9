/*
 * Turns Firebase data messages into system notifications, each opening one of three screens chosen
 * by the payload's "type" key. onMessageReceived builds one Intent that names its target activity
 * by class-name string. It then takes the text-only path or the big-picture path, depending on
 * whether the "image" value is empty. Both paths create the same channel on Android 8.0+, wrap the
 * intent in a PendingIntent and post it under the shared static id counter. The picture path
 * downloads the image synchronously through loadBitmap and scales it to the screen width before
 * posting.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import api.VideoShareUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import model.mainmodel.DashBoardTxtPojo;

public class FirebasMessaHandlerVideo extends FirebaseMessagingService {
    /**
     * Static, so the counter is shared by every instance of this service in the process. It is
     * incremented before each notify, so the first id used is 325 and each later one is new, which
     * keeps notifications from replacing each other.
     */
    private static int notificationId = 324;
    private final int baseValue = 1;
    /**
     * Reassigned on every show call; kept as a field only so both show methods can use it.
     */
    private NotificationManager notificationManager;
    /**
     * Used only by showNotification; the picture path builds its own local builder.
     */
    private NotificationCompat.Builder notificationBuilder;

    @Override
    public final void onNewToken(String token) {
        // Runs whenever a new registration token is issued, so the topic subscription below is
        // requested again each time the token changes.
        super.onNewToken(token);
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.subscribeToTopic("newfulkevi");
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        // Only the data payload is read; a notification-only message has no "type" here and is
        // dropped by the check below.
        Map<String, String> data = remoteMessage.getData();
        if (data != null && remoteMessage.getData().get("type") != null) {
            String type = remoteMessage.getData().get("type");
            // An empty type, or any value that matches none of the three branches, posts nothing.
            if (!type.equalsIgnoreCase("")) {

                // The target screen is set by class-name string instead of a class reference, so
                // renaming an activity will not break the build here.
                Intent i = new Intent();
                if (type.equalsIgnoreCase("open_app")) {
                    i.setClassName(getApplicationContext(), "selmedor.fullscreen.videostatus.video_maker.status_saver.SplashHome");
                    // An empty "image" value selects the text-only notification; any other value
                    // is treated as an image URL.
                    if (remoteMessage.getData().get("image").equalsIgnoreCase("")) {
                        showNotification(i, remoteMessage.getData().get("title"), remoteMessage.getData().get("desc"));
                    } else {
                        showImageNotification(remoteMessage.getData().get("image"), i, remoteMessage.getData().get("title"), remoteMessage.getData().get("desc"));
                    }
                } else if (type.equalsIgnoreCase("post_detail")) {
                    i.setClassName(getApplicationContext(), "selmedor.fullscreen.videostatus.video_maker.status_saver.MainVideoPlayerActivityItem");
                    // A one-item list describing the post; the target screen receives it as an
                    // extra.
                    ArrayList<DashBoardTxtPojo.DashboardList> dashBoardTxtList = new ArrayList<>();

                    // The id fields are parsed with Integer.parseInt, so a missing or non-numeric
                    // data_id, cat_id or post_type_id throws out of onMessageReceived and nothing
                    // is shown. "desc" fills two slots, and the remaining fields are fixed
                    // literals, not payload values.
                    DashBoardTxtPojo.DashboardList post = new DashBoardTxtPojo.DashboardList(Integer.parseInt(remoteMessage.getData().get("data_id")), Integer.parseInt(remoteMessage.getData().get("cat_id")), remoteMessage.getData().get("user_id"), Integer.parseInt(remoteMessage.getData().get("post_type_id")),
                            remoteMessage.getData().get("title"), "", "",
                            "", remoteMessage.getData().get("desc"), remoteMessage.getData().get("desc"), "", remoteMessage.getData().get("image"), "", remoteMessage.getData().get("url"),
                            1562795278L, 123121L, 4522, 5475, 75745, 747575,
                            0, 0, 0, remoteMessage.getData().get("user_profile"), remoteMessage.getData().get("user_name"), "", 0);

                    dashBoardTxtList.add(post);

                    // nextInt(900000000) yields 0 to 899,999,999, and subtracting 100,000,000
                    // shifts the range to -100,000,000 up to 799,999,999; a draw of 0 gives
                    // -100,000,000.
                    int id = new Random().nextInt(900000000) - 100000000;
                    i.putExtra("arr_data_list", dashBoardTxtList);
                    i.putExtra("random", id);
                    i.putExtra("pagecode", 5);
                    i.putExtra("pos", 1);
                    i.putExtra("cat_id", 0);
                    i.putExtra("lng_type", "my_lng");
                    i.putExtra("_from", "fcm");
                    if (remoteMessage.getData().get("image").equalsIgnoreCase("")) {
                        showNotification(i, remoteMessage.getData().get("title"), remoteMessage.getData().get("desc"));
                    } else {
                        showImageNotification(remoteMessage.getData().get("image"), i, remoteMessage.getData().get("title"), remoteMessage.getData().get("desc"));
                    }
                } else if (type.equalsIgnoreCase("open_status_maker")) {
                    // This static field is set when the message arrives, not when the notification
                    // is tapped.
                    VideoShareUtils.mainTag = "main";
                    i.setClassName(getApplicationContext(), "zenteren.activity.ImgStatusSelectActivity");
                    // The condition is written inverted compared with the other two branches, but
                    // it picks the same way: a non-empty image gives a picture notification.
                    if (!remoteMessage.getData().get("image").equalsIgnoreCase("")) {
                        showImageNotification(remoteMessage.getData().get("image"), i, remoteMessage.getData().get("title"), remoteMessage.getData().get("desc"));
                    } else {
                        showNotification(i, remoteMessage.getData().get("title"), remoteMessage.getData().get("desc"));
                    }
                }
            }
        }
    }

    /**
     * Builds an expandable notification with a large picture under the text summary, using the
     * image downloaded from imageUrl.
     */
    private void showImageNotification(String imageUrl, Intent intent, String title, String desc) {

        try {

            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            final String CHANNEL_ID = "full_scr_channel";
            String CHANNEL_NAME = "fullscr_channel";
            // Html.fromHtml strips markup, so the ticker, summary and content text are plain text.
            String bodyText = Html.fromHtml(desc).toString();
            NotificationCompat.BigPictureStyle addPicStyle = new NotificationCompat.BigPictureStyle();
            addPicStyle.setSummaryText(bodyText);

            // Blocks on the network; returns null if the download or decoding fails.
            Bitmap bitmap = loadBitmap(imageUrl);

            // a. buildChennel in Oreo(8.0)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not reset its importance, lights
                // or vibration, so these settings only take effect the first time the channel is
                // created.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                if (notificationManager != null) {
                    mChannel.setLightColor(Color.MAGENTA);
                    mChannel.setVibrationPattern(new long[]{100, 150, 300});
                    mChannel.enableLights(true);
                    mChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            // Assertions are normally disabled at runtime on Android. A null bitmap therefore
            // throws at getWidth, the catch below handles it, and no notification is posted.
            assert bitmap != null;
            //b. methods scale bitmap image
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int width_screen = getResources().getDisplayMetrics().widthPixels;
            // The image is scaled to the screen width with its aspect ratio kept: a 500×250 image
            // on a 1080-pixel-wide screen gives a factor of 2.16 and a size of 1080×540.
            float scaleFactor = (float) width_screen / (float) bitmapWidth;
            addPicStyle.bigPicture(Bitmap.createScaledBitmap(bitmap, width_screen, (int) (bitmapHeight * scaleFactor), true));

            // The request code is a random number from 0 to 99. PendingIntents are matched on
            // request code and intent, ignoring extras. If two notifications draw the same code,
            // FLAG_UPDATE_CURRENT gives the older one the newer extras.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(getApplicationContext(), (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_play_button)
                    .setTicker(bodyText)
                    .setWhen(0L);
            mBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));
            mBuilder.setAutoCancel(true);

            mBuilder.setContentTitle(title);

            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(bodyText));

            mBuilder.setContentIntent(resultPendingIntent); // intent fired on press of notification
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setContentText(bodyText);

            // This replaces the BigTextStyle set above; only the last style given to the builder
            // is used.
            mBuilder.setStyle(addPicStyle);

            Notification note = mBuilder.build();
            notificationId++;
            notificationManager.notify(notificationId, note);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a text-only expandable notification, using the same channel and PendingIntent scheme
     * as the picture path but without any network access.
     */
    private void showNotification(Intent intent, String title, String desc) {

        try {
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            final String CHANNEL_ID = "full_scr_channel";
            String CHANNEL_NAME = "fullscr_channel";

            // a. buildChennel in Oreo(8.0)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                if (notificationManager != null) {
                    mChannel.setLightColor(Color.MAGENTA);
                    mChannel.setVibrationPattern(new long[]{100, 150, 300});
                    mChannel.enableLights(true);
                    mChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            String bodyText = Html.fromHtml(desc).toString();
            bigText.bigText(bodyText);

            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(getApplicationContext(), (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            // Set the color of Notification icon
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));
            notificationBuilder.setSmallIcon(R.drawable.ic_play_button);  // Small Icon
            notificationBuilder.setContentTitle(title);   // Title for collapsed status bar
            notificationBuilder.setContentText(bodyText); // Info displayed in the status bar
            notificationBuilder.setStyle(bigText); // Style for expanded status bar
            notificationBuilder.setAutoCancel(true);

            notificationBuilder.setSound(defaultSoundUri);   // Sound

            notificationBuilder.setContentIntent(resultPendingIntent); // Action (what to do when the notification is clicked)

            notificationId++;
            // If the system service is unavailable, the id is still consumed but nothing is
            // posted.
            if (notificationManager != null) {
                notificationManager.notify(notificationId, notificationBuilder.build());   // Issue the notification
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs a blocking HTTP GET and decodes the response body. It returns null when the URL is
     * malformed, on any other IOException, or when BitmapFactory cannot decode the stream.
     */
    private static Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (IOException ignored) {

        }
        return bm;
    }

}
