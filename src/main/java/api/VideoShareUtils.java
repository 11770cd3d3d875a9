/*
 * Static helpers for one Android app: network checks, custom toasts and top snackbars, signed
 * view/download reports sent with Retrofit, and saving, opening and sharing video files kept under
 * external storage. Sharing runs in steps: shareToWhatsapp or shareText →
 * downloadAndShareWithPermission → requestStoragePermission → shareDownloadedVideo, which either
 * shares a file already on disk or runs DownloadVideoTask and then picks the target by the same
 * sharedBy key. The steps pass state through static fields rather than parameters. The permission
 * listener must be stored before the request is made, and currentActivity must be set before the
 * task executes. The progress dialog is a single shared instance that the task shows and later
 * dismisses.
 */
package api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.request.DownloadRequest;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import callback.PermissionCallback;

import selmedor.fullscreen.videostatus.video_maker.status_saver.CloseSplashActDetails;
import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import overridedclass.FeedEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import model.extra.OldMsgPojo;

import retrofit2.Response;

/**
 * A holder of static state and static methods only. Because the fields are shared, two share or
 * download flows running at once overwrite each other's activity, listener and dialog.
 */
public final class VideoShareUtils {
    /**
     * Set by shareDownloadedVideo just before a DownloadVideoTask runs, and read by that task in
     * onPreExecute and onPostExecute. A second share that starts before the first task finishes
     * replaces it, so the first task's result is shared from the newer activity.
     */
    private static Activity currentActivity;
    /**
     * Written by downloadAndShareWithPermission and read by requestStoragePermission, so it must
     * be assigned before the request is built. Otherwise the request would carry the listener from
     * an earlier share.
     */
    private static PermissionListener storagePermissionListener;

    private static final ArrayList<Integer> idList = new ArrayList<>();
    /**
     * Rebuilt on every showProgressDialog call; it is only kept so that it can create
     * progressDialog.
     */
    private static android.support.v7.app.AlertDialog.Builder progressDialogBuilder = null;

    // Static Variable
    // Static Variable
    // Static Variable

    public static String mainTag = "main";

    /**
     * Incremented once per new download in downloadToSavedFolder, so successive downloads get
     * notification ids 1, 2, 3 and each keeps its own progress notification.
     */
    static int notificationCounter = 0;
    /**
     * Incremented before each new download and passed to PRDownloader.getStatus, pause and resume.
     * It is then replaced by the id that DownloadRequest.start returns, so later status checks use
     * that returned id.
     */
    private static int downloadCounter = 0;


    /**
     * The one dialog shown by showProgressDialog. dismissProgressDialog closes whichever dialog
     * was shown last.
     */
    private static android.support.v7.app.AlertDialog progressDialog = null;
    /**
     * Key material for hmacSha256, turned into UTF-8 bytes each time a signature is computed.
     */
    private static final String SECRET = "YOUR_HMAC_SECRET";

    /**
     * Maps powers of 1000 to suffix letters. formatCount takes the floor entry, which is the
     * largest threshold not above the count.
     */
    private static final NavigableMap<Long, String> unitSuffixes = new TreeMap<>();

    // Mine Toolkit Method
    // Mine Toolkit Method
    // Mine Toolkit Method

    public static boolean isNetworkConnected(Context context) {
        // Returns true as soon as any entry from getAllNetworkInfo is CONNECTED. It returns false
        // when the service is unavailable, when the array is null, or when no entry is connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo connectedNetworkInfo[] = connectivityManager.getAllNetworkInfo();
            if (connectedNetworkInfo != null) {
                for (NetworkInfo networkInfo : connectedNetworkInfo) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static void showToast(String msg, Activity activity) {
        // A null activity shows nothing. Otherwise the message is placed in the app's custom toast
        // layout and shown for the short duration.
        if(activity != null){
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout_lio_dham_trending, null);
            TextView text = layout.findViewById(R.id.toast_text);
            text.setText(msg);
            Toast toast = new Toast(activity);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    public static void showErrorToast(Activity activity) {
        // Uses the same layout and duration as showToast, but always with one fixed generic error
        // text.
        if(activity != null){
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout_lio_dham_trending, null);
            TextView text = layout.findViewById(R.id.toast_text);
            String msg = "Something Went Wrong, Error Occurred!";
            text.setText(msg);
            Toast toast = new Toast(activity);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    public static void openUrl(Activity activity, String url) {
        // Sends an ACTION_VIEW intent for the parsed URI. When no app can handle it, the exception
        // is only printed and the user sees nothing.
        try {
            Uri uri = Uri.parse(url);
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Resources.NotFoundException e) {
        }
    }

    /**
     * Signs only userId plus postId, so "abc" with post id 2 signs "abc2". The accessToken and
     * position values are not part of the signed string.
     */
    public static void reportView(final int position, final String userId, final String accessToken, final int postId) {
        String msg = userId + postId;
        // A new ApiService is created from the shared Retrofit client on every call.
        ApiService userService = RetrofitClient.getClient().create(ApiService.class);
        // The HMAC of msg goes first, followed by the raw userId, accessToken and postId. enqueue
        // returns at once, and the outcome reaches listeners only through FeedEvent posts on the
        // app event bus.
        retrofit2.Call<OldMsgPojo> reportViewCall = userService.postView(VideoShareUtils.hmacSha256(msg), userId, accessToken, postId);
        reportViewCall.enqueue(new retrofit2.Callback<OldMsgPojo>() {
            @Override
            public void onResponse(retrofit2.Call<OldMsgPojo> call, Response<OldMsgPojo> response) {
                try {
                    // A success event is posted only when the response is successful and msgcode
                    // is 1. Every other path, including an exception while reading the body, posts
                    // a failure event for the same position.
                    if (response.isSuccessful()) {
                        OldMsgPojo data = response.body();
                        if (data.getMsgcode() == 1) {
                            FUllScrClasStatus.getEventBus().post(new FeedEvent("view", 1, position, true));
                        } else {
                            FUllScrClasStatus.getEventBus().post(new FeedEvent("view", 1, position, false));
                        }
                    } else {
                        FUllScrClasStatus.getEventBus().post(new FeedEvent("view", 1, position, false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FUllScrClasStatus.getEventBus().post(new FeedEvent("view", 1, position, false));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<OldMsgPojo> call, Throwable t) {
                // Nothing is posted when call.isCanceled() returns true. Only the other failures produce an
                // event.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    FUllScrClasStatus.getEventBus().post(new FeedEvent("view", 1, position, false));
                }
            }
        });
    }

    /**
     * Follows the same rules as reportView but sends postDownload and posts events tagged
     * "whatsapp".
     */
    public static void reportWhatsapp(final int position, final String userId, final String accessToken, final int postId) {
        String msg = userId + postId;
        ApiService userService = RetrofitClient.getClient().create(ApiService.class);
        // Signs the same userId plus postId string as reportView, so the same user and post give
        // the same signature on both endpoints.
        retrofit2.Call<OldMsgPojo> reportDownloadCall = userService.postDownload(VideoShareUtils.hmacSha256(msg), userId, accessToken, postId);
        reportDownloadCall.enqueue(new retrofit2.Callback<OldMsgPojo>() {
            @Override
            public void onResponse(retrofit2.Call<OldMsgPojo> call, Response<OldMsgPojo> response) {
                try {
                    if (response.isSuccessful()) {
                        OldMsgPojo data = response.body();
                        if (data.getMsgcode() == 1) {
                            FUllScrClasStatus.getEventBus().post(new FeedEvent("whatsapp", 1, position, true));
                        } else {
                            FUllScrClasStatus.getEventBus().post(new FeedEvent("whatsapp", 1, position, false));
                        }
                    } else {
                        FUllScrClasStatus.getEventBus().post(new FeedEvent("whatsapp", 1, position, false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FUllScrClasStatus.getEventBus().post(new FeedEvent("whatsapp", 1, position, false));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<OldMsgPojo> call, Throwable t) {
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    FUllScrClasStatus.getEventBus().post(new FeedEvent("whatsapp", 1, position, false));
                }
            }
        });
    }


    // No Internet Snackbar
    // No Internet Snackbar
    // No Internet Snackbar

    public static void showRetrySnackbar(final Activity context, final int value, final PermissionCallback callback) {
        // Nothing is shown once the activity is finishing. Any exception while building or showing
        // the snackbar is swallowed silently.
        if (!context.isFinishing()) {
            try {
                String data = "No Internet Connection";
                // LENGTH_INDEFINITE keeps the bar on screen until the user presses Retry.
                int tim = TSnackbar.LENGTH_INDEFINITE;
                final TSnackbar snackbar = TSnackbar.make(context.findViewById(android.R.id.content), data, tim);
                snackbar.setActionTextColor(Color.BLACK);
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes 0 to the callback; showServerErrorSnackbar passes 1, so one
                        // PermissionCallback can tell which snackbar triggered the retry.
                        callback.onRetry(0);
                        snackbar.dismiss();
                    }
                });
                View view = snackbar.getView();
                view.setBackgroundColor(context.getResources().getColor(R.color.coor_snakebar));
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.BLACK);
                snackbar.show();
            } catch (Exception e) {}
        }
    }

    public static void showServerErrorSnackbar(final Activity context, final int value, final PermissionCallback callback) {
        if (!context.isFinishing()) {
            try {
                String data = "Server Error !";
                // LENGTH_LONG lets this bar close by itself, so the Try Again action is offered
                // only for a while.
                int tim = TSnackbar.LENGTH_LONG;
                final TSnackbar snackbar = TSnackbar.make(context.findViewById(android.R.id.content), data, tim);
                snackbar.setActionTextColor(Color.BLACK);
                snackbar.setAction("Try Again", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry code 1 marks a server error, as opposed to code 0 for no
                        // connection.
                        callback.onRetry(1);
                        snackbar.dismiss();
                    }
                });
                View view = snackbar.getView();
                view.setBackgroundColor(context.getResources().getColor(R.color.coor_snakebar));
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.BLACK);
                snackbar.show();
            } catch (Exception e) {
            }
        }
    }

    public static void showMessageSnackbar(final Activity context, final int value) {
        // Unlike the two snackbars above, this one also checks for a null activity before showing
        // anything.
        if (context != null && !context.isFinishing()) {
            try {
                String title = "";
                String desc = "";
                // Value 1 selects the no-connection text, 2 the server error text and 3 the
                // empty-result text. Any other value leaves both strings empty, so the snackbar
                // shows only a newline.
                if (value == 1) {
                    title = "No Internet Connection";
                    desc = "You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.";
                } else if (value == 2) {
                    title = "Something went wrong !";
                    desc = "We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.";
                } else if (value == 3) {
                    title = "No data Found !";
                    desc = "We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !";
                }
                // Joins title and description on two lines; for example, value 2 shows "Something
                // went wrong !" above the apology sentence.
                String data = title + "\n" + desc;
                int tim = TSnackbar.LENGTH_LONG;
                final TSnackbar snackbar = TSnackbar.make(context.findViewById(android.R.id.content), data, tim);
                View view = snackbar.getView();
                view.setBackgroundColor(context.getResources().getColor(R.color.coor_snakebar));
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.BLACK);
                snackbar.show();
            } catch (Exception e) {
            }
        }
    }


    // Save In Folder
    // Save In Folder
    // Save In Folder

    public static void saveWithPermission(final Activity activity, final String pathFile) {
        // The folder under the external storage root is created only after permission is granted,
        // because creating it needs write access.
        final File savedDir = new File(Environment.getExternalStorageDirectory(), "LyricalVideos/saved");
        PermissionListener permission = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (!savedDir.exists()) {
                    savedDir.mkdirs();
                }
                // Starts the download, or opens the file if it is already saved, only on the
                // granted path.
                downloadToSavedFolder(activity, pathFile);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // Lists the denied permission names in the toast so the user can see which ones
                // were refused.
                Toast.makeText(activity, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };
        TedPermission.Builder tedPermissionBuilder = TedPermission.with(activity);
        tedPermissionBuilder.setPermissionListener(permission);
        tedPermissionBuilder.setRationaleTitle("Storage access permission !");
        tedPermissionBuilder.setRationaleMessage("This permission will help to store images and photos in device gallery " +
                "on phone storage and sd card.");
        tedPermissionBuilder.setDeniedTitle("Permission denied ??");
        tedPermissionBuilder.setDeniedMessage("If you denied storage access permission you will not be store " +
                "and get images and files required for app to function.");
        tedPermissionBuilder.setGotoSettingButtonText("Setting");
        tedPermissionBuilder.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE);
        // Shows the permission request, with the rationale and denied dialogs set above. The
        // outcome arrives through the listener, not as a return value.
        tedPermissionBuilder.check();
    }


    // Open File In Gallery
    // Open File In Gallery
    // Open File In Gallery

    public static void openInGallery(Activity activity, String pathFile) {
        // Any exception below, including a file that is not covered by the FileProvider paths,
        // ends in the generic error toast.
        File file = new File(pathFile);
        try {
            // The MediaStore images URI only sets the starting data; setDataAndType below replaces
            // it with the file's own URI.
            Intent galleryIntent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and above, setFlags replaces the NEW_TASK flag set above with the read
                // grant alone. From N on, file URIs are rejected across apps, so a content URI is
                // used instead.
                galleryIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(activity, "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", file);
                galleryIntent.setDataAndType(contentUri, "image/*");
            } else {
                galleryIntent.setDataAndType(Uri.fromFile(file), "image/*");
            }
            // Checking for a handler first lets the method show a toast and return, instead of
            // letting startActivity throw.
            if (galleryIntent.resolveActivity(activity.getPackageManager()) == null) {
                showToast("No Default Gallery App Detect !", activity);
                return;
            }
            activity.startActivity(galleryIntent);
        } catch (Exception e) {
            showErrorToast(activity);
        }
    }

    public static void openFile(Activity activity, String filePath) {
        File file = new File(filePath);
        try {
            // Takes the text after the last dot. For clip.mp4 that is mp4. A name with no dot
            // gives index −1 + 1 = 0, so the whole name becomes the extension and the MIME lookup
            // will most likely return null.
            String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", file);
                    intent.setDataAndType(contentUri, type);
                } else {
                    intent.setDataAndType(Uri.fromFile(file), type);
                }
                // When no app handles the type, the inner catch shows a long toast. Other
                // failures, such as getUriForFile rejecting the path, fall through to the generic
                // error toast.
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "No activity found to open this attachment.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            showErrorToast(activity);
        }
    }


    // Share Functionality
    // Share Functionality
    // Share Functionality

    public static void shareToWhatsapp(Activity activity, String shareLink, String videoUrl) {
        // An empty videoUrl sends only the link as text to package com.whatsapp. Any other value
        // downloads the video first and shares it with the key "whatsapp".
        if (videoUrl.equalsIgnoreCase("")) {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.setType("text/plain");
            whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser wraps an intent already limited to one package, so it lists only that
            // app's targets.
            activity.startActivity(Intent.createChooser(whatsappIntent, "Share via"));
        } else {
            downloadAndShareWithPermission(activity, videoUrl, shareLink, "whatsapp");
        }
    }

    public static void shareText(Activity activity, String share_link, String videoUrl) {
        // Same split as shareToWhatsapp, but the text goes to any app, and downloads are shared
        // with the key "common".
        if (videoUrl.equalsIgnoreCase("")) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, share_link);
            activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.app_name)));
        } else {
            downloadAndShareWithPermission(activity, videoUrl, share_link, "common");
        }
    }

    private static void downloadAndShareWithPermission(final Activity activity, final String videoUrl, final String share_link, final String sharedBy) {
        // Downloads for sharing go to a videos folder kept apart from the saved folder that
        // downloadToSavedFolder uses.
        final File videosDir = new File(Environment.getExternalStorageDirectory(), "LyricalVideos/videos");
        // Stored in the static field because requestStoragePermission reads it from there rather
        // than taking it as a parameter.
        storagePermissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (!videosDir.exists()) {
                    videosDir.mkdirs();
                }
                // Runs only after the grant and after the folder exists, so shareDownloadedVideo
                // can write the file or find an earlier copy.
                shareDownloadedVideo(activity, videoUrl, videosDir.getAbsolutePath(), share_link, sharedBy);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                showToast("Storage permission denied !", activity);
            }
        };
        requestStoragePermission(activity);
    }

    private static void requestStoragePermission(Activity activity) {
        TedPermission.Builder tedPermissionBuilder = TedPermission.with(activity);
        // Reads the listener that downloadAndShareWithPermission has just stored; calling this
        // method on its own would reuse whatever listener was set last.
        tedPermissionBuilder.setPermissionListener(storagePermissionListener);
        tedPermissionBuilder.setRationaleTitle("Storage access permission !");
        tedPermissionBuilder.setRationaleMessage("This permission will help to store images and photos in device gallery " +
                "on phone storage and sd card.");
        tedPermissionBuilder.setDeniedTitle("Permission denied ??");
        tedPermissionBuilder.setDeniedMessage("If you denied storage access permission you will not be store " +
                "and get images and files required for app to function.");
        tedPermissionBuilder.setGotoSettingButtonText("Setting");
        tedPermissionBuilder.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tedPermissionBuilder.check();
    }

    private static void shareToAnyApp(Activity activity, File savedVideoPath, String shareLink) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Builds a fresh File from the absolute path, so the FileProvider gets an absolute
            // location.
            File file = new File(savedVideoPath.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext()
                        , "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", file);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            } else {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, shareLink);
            // Adds the read grant on every API level, and sends the intent through a chooser so
            // the user can pick any app that accepts the stream.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            showErrorToast(activity);
        }
    }

    private static void shareToFacebook(Activity activity, File savedVideoPath, String shareLink) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext()
                    , "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", savedVideoPath);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedVideoPath));
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareLink);
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        // Lists every activity that accepts the send intent. The first package whose lowercased
        // name starts with com.facebook.katana becomes the only target.
        List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
        boolean isAppFound = false;
        for (ResolveInfo info : appsList) {
            String packageName = info.activityInfo.packageName;
            if (packageName.toLowerCase().startsWith("com.facebook.katana")) {
                intent.setPackage(packageName);
                isAppFound = true;
                break;
            }
        }
        // setFlags replaces all earlier flags, so after this line the intent carries only
        // NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (isAppFound) {
                activity.startActivity(intent);
            } else {
                // With no matching app installed, the link is opened in the browser through the
                // service's web sharer page instead of sending the file. Exceptions from either
                // path are only printed.
                String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + shareLink;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                activity.startActivity(intent);
            }
        } catch (Exception tx) {
            tx.printStackTrace();
        }
    }

    private static void shareToWhatsappFile(Activity activity, File savedVideoPath, String shareLink) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            whatsappIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext()
                    , "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", savedVideoPath);
            whatsappIntent.setType("image/*");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            whatsappIntent.setType("image/*");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedVideoPath));
        }
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        // Limited to package com.whatsapp. If it is not installed, the chooser has no targets,
        // rather than throwing.
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.alternate_apname));
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(whatsappIntent, "Share Video"));
        } catch (Exception e) {
            // A failure to start the chooser ends in a short toast instead of propagating to the
            // caller.
            Toast.makeText(activity, "Error: Cannot open or share video file.", Toast.LENGTH_SHORT).show();
        }
    }

    private static void shareToInstagram(Activity activity, File savedVideoPath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Sends only the media stream to package com.instagram.android, with no link text. Unlike
        // the other file shares, this method catches no exceptions.
        shareIntent.setPackage("com.instagram.android");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext()
                    , "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", savedVideoPath);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedVideoPath));
        }
        activity.startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    private static void shareToLinkedin(Activity activity, File newFile, String share_link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext()
                    , "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", newFile);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
        }
        intent.putExtra(Intent.EXTRA_TEXT, share_link);
        PackageManager pm = activity.getPackageManager();
        // The first package whose lowercased name starts with com.linkedin becomes the target.
        // When none is found, the method returns without starting anything or telling the user.
        List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
        boolean isAppFound = false;
        for (ResolveInfo info : appsList) {
            String packageName = info.activityInfo.packageName;
            if (packageName.toLowerCase().startsWith("com.linkedin")) {
                intent.setPackage(packageName);
                isAppFound = true;
                break;
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isAppFound) {
            activity.startActivity(intent);
        }
    }

    private static void shareToTwitter(Activity activity, File newFile, String share_link) {
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tweetIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext()
                    , "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", newFile);
            tweetIntent.setType("image/*");
            tweetIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            tweetIntent.setType("image/*");
            tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
        }
        tweetIntent.putExtra(Intent.EXTRA_TEXT, share_link);

        // This overrides the image type set above before the query runs, so the lookup matches
        // apps that accept plain-text shares.
        tweetIntent.setType("text/plain");
        PackageManager packManager = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the list to activities that can take an implicit intent.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                // Sets the exact component of the first activity in a package starting with
                // com.twitter.android, so no chooser is shown.
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }
        tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (resolved) {
            activity.startActivity(tweetIntent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_TEXT, share_link);
            intent.setAction(Intent.ACTION_VIEW);

            // Uri.encode escapes the link before it goes into the tweet query, so "a b" becomes
            // "a%20b". This web fallback carries text only, not the file.
            String tweetUrl = "https://twitter.com/intent/tweet?text=" + Uri.encode(share_link);
            Uri uri = Uri.parse(tweetUrl);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static void resetAppAndRestart(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }.execute();
        // Clears Glide's in-memory image cache. Glide requires this call to run on the main
        // thread.
        com.bumptech.glide.Glide.get(context).clearMemory();

        SharedPreferences sharedPreferences = context.getSharedPreferences("fullscrstorage", Context.MODE_PRIVATE);
        // Removes every key in the fullscrstorage preferences file. apply writes the change in the
        // background, without blocking.
        sharedPreferences.edit().clear().apply();
        Intent i = new Intent(context, CloseSplashActDetails.class);
        i.putExtra("Exitme", true);
        // NEW_TASK together with CLEAR_TASK finishes the app's existing task, so
        // CloseSplashActDetails starts as the new root with the Exitme extra set to true.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    static {
        // Prefixes
        unitSuffixes.put(1_000L, "k");
        // Each key is 1000 times the one before. The largest, 10^18, still fits below
        // Long.MAX_VALUE (about 9.2 × 10^18), so every count of 1000 or more has a floor entry.
        unitSuffixes.put(1_000_000L, "M");
        unitSuffixes.put(1_000_000_000L, "G");
        unitSuffixes.put(1_000_000_000_000L, "T");
        unitSuffixes.put(1_000_000_000_000_000L, "P");
        unitSuffixes.put(1_000_000_000_000_000_000L, "E");
    }

    public static String hmacSha256(String value) {
        // Any failure, such as a missing algorithm, is only printed, and the empty string is
        // returned as the signature.
        String hash = "";
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(SECRET.getBytes("UTF-8"), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            // NO_WRAP keeps the Base64 text on one line; a 32-byte HmacSHA256 digest becomes 44
            // characters.
            hash = Base64.encodeToString(sha256_HMAC.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static float dpToPixels(Activity activity, float dp) {
        Resources r = activity.getResources();
        // Multiplies dp by the display density, so 16 dp on a density-2.0 screen gives 32 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    public static String formatCount(long count) {
        // Negating Long.MIN_VALUE would overflow back to itself, so the method formats the next
        // value up instead. That avoids infinite recursion through the negative branch.
        if (count == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        // Negative counts get a leading minus sign and format the magnitude, so −1500 gives
        // "-1.5k".
        if (count < 0) return "-" + formatCount(-count);
        if (count < 1000) return Long.toString(count); //deal with easy case

        // Cannot be null here, because count is at least 1000. For 1,234 it picks 1000 and "k";
        // for 2,500,000 it picks 1,000,000 and "M".
        Map.Entry<Long, String> e = unitSuffixes.floorEntry(count);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Keeps one digit more than the whole part. 1,234 / 100 = 12, 12,345 / 100 = 123, and
        // 1,500,000 / 100,000 = 15. Extra digits are truncated, not rounded.
        long truncated = count / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only when the value has one whole digit and a nonzero tenth. So 12
        // gives "1.2k" and 15 gives "1.5M", while 50 gives "5k" and 123 gives "12k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    public static String encodeUrlPath(String urlStr) {
        // Spaces are replaced before trimming, so only other leading or trailing whitespace is
        // removed.
        urlStr = urlStr.replaceAll(" ", "%20");
        urlStr = urlStr.trim();
        try {
            // Splits at the last slash, and only the file name part is searched. Without a slash,
            // fullPath is empty and the whole string counts as the file name.
            String fullPath = urlStr.substring(0, urlStr.lastIndexOf("/") + 1);
            String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
            // Matches single characters from U+20A0 to U+32FF, plus the listed surrogate-pair
            // ranges.
            Pattern p = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])");
            Matcher m = p.matcher(fileName);
            while (m.find()) {
                // Each match becomes its UTF-8 percent form; for example, € (U+20AC) becomes
                // %E2%82%AC. replace swaps every copy of that character in the name at once.
                String encoded = URLEncoder.encode(m.group(), "UTF-8");
                fileName = fileName.replace(m.group(), encoded);
            }
            return fullPath + fileName;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, returns the string after the space replacement and trimming, without the
            // per-character encoding.
            return urlStr;
        }
    }

    public static void doNothing() {
        // empty
    }


    // Download and open
    // Download and open
    // Download and open

    static void downloadToSavedFolder(final Activity activity, final String url) {
        try {
            // Single-element arrays let the anonymous progress listener update these values, since
            // captured locals must stay effectively final.
            final int[] previousProgress = {0};
            final int[] progress = {0};
            File folder = new File(Environment.getExternalStorageDirectory(), "LyricalVideos/saved");
            String downloadPath = folder.getPath();
            // The File is used only to take the last path segment of the URL as the local file
            // name.
            File file = new File(url);
            final String filePath = downloadPath + "/" + file.getName();
            File videoFile = new File(filePath);

            // Characters in the allowed list, including / : ? & and %, stay as they are, so the
            // URL keeps its structure. Others, such as spaces, are escaped: "a b" becomes "a%20b".
            String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
            // An already saved file is opened at once, without downloading it again or showing a
            // notification.
            if (!videoFile.exists()) {
                downloadCounter++;
                final NotificationManager mNotifyManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity);
                mBuilder
                        .setContentTitle(file.getName())
                        .setContentText("Download in progress");
                mBuilder.setColor(activity.getResources().getColor(R.color.colorPrimary));
                mBuilder
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_stat_file_download);
                mBuilder.setProgress(100, 0, false);
                notificationCounter = notificationCounter + 1;
                // Captured once, so the progress and completion updates below all refresh the same
                // notification.
                final int notificationId = notificationCounter;
                mNotifyManager.notify(notificationId, mBuilder.build());
                VideoShareUtils.showToast("Download Start...!", activity);
                // Checks the status of the id held in downloadCounter: a running download is
                // paused and a paused one is resumed. Only otherwise is a new request built.
                if (Status.RUNNING == PRDownloader.getStatus(downloadCounter)) {
                    PRDownloader.pause(downloadCounter);
                } else if (Status.PAUSED == PRDownloader.getStatus(downloadCounter)) {
                    PRDownloader.resume(downloadCounter);
                } else {
                    DownloadRequest downloadRequest = PRDownloader.download(encodedUrl, downloadPath, file.getName()).build();
                    downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    });
                    downloadRequest.setOnPauseListener(new OnPauseListener() {
                    });
                    downloadRequest.setOnCancelListener(new OnCancelListener() {
                    });
                    downloadRequest.setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress downloadProgress) {
                            // Integer percent of bytes received; 512 of 2048 gives 25.
                            long percentage = (downloadProgress.currentBytes * 100) / downloadProgress.totalBytes;
                            progress[0] = (int) percentage;
                            // The notification is rebuilt only when the whole percent changes,
                            // which limits updates to about 101 per download.
                            if (progress[0] != previousProgress[0]) {
                                previousProgress[0] = progress[0];
                                mBuilder.setProgress(100, progress[0], false);
                                mNotifyManager.notify(notificationId, mBuilder.build());
                            }
                        }
                    });
                    // The id returned by start replaces the counter, so the next call checks this
                    // download's status.
                    downloadCounter = downloadRequest.start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            mBuilder.setContentText("Download complete");
                            // A zero max and zero progress remove the bar, leaving only the
                            // completion text, before the file opens in a viewer.
                            mBuilder.setProgress(0, 0, false);
                            mNotifyManager.notify(notificationId, mBuilder.build());
                            openFile(activity, filePath);
                        }
                    });
                }
            } else {
                openFile(activity, filePath);
            }
        } catch (Exception e) {
            // Any exception in the setup above ends here, including one from opening the file.
            VideoShareUtils.showToast("No Viewer App Detect !", activity);
        }
    }

    static void shareDownloadedVideo(Activity activity, final String fileUrl, String directoryPath, final String share_link, String sharedBy) {
        // Uses the text after the last slash of the URL as the local file name, which matches how
        // a finished download is named.
        String newFileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
        String fullPath = directoryPath + "/" + newFileName;
        File videoFile = new File(fullPath);
        try {
            // A file already on disk is shared directly, with no download. A sharedBy value that
            // matches none of the keys below does nothing.
            if (videoFile.exists()) {
                if (sharedBy.equalsIgnoreCase("common")) {
                    shareToAnyApp(activity, videoFile, share_link);
                } else if (sharedBy.equalsIgnoreCase("fb")) {
                    shareToFacebook(activity, videoFile, share_link);
                } else if (sharedBy.equalsIgnoreCase("whatsapp")) {
                    shareToWhatsappFile(activity, videoFile, share_link);
                } else if (sharedBy.equalsIgnoreCase("instagram")) {
                    shareToInstagram(activity, videoFile);
                }  else if (sharedBy.equalsIgnoreCase("linkedin")) {
                    shareToLinkedin(activity, videoFile, share_link);
                } else if (sharedBy.equalsIgnoreCase("twitter")) {
                    shareToTwitter(activity, videoFile, share_link);
                }
            } else {
                currentActivity = activity;
                // The five arguments must stay in this order, because downloadFile reads them by
                // index 0 to 4.
                new DownloadVideoTask().execute(fileUrl, directoryPath, share_link, newFileName, sharedBy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A raw AsyncTask whose fields are filled in on the background thread by downloadFile and read
     * on the main thread in onPostExecute. AsyncTask makes writes in doInBackground visible to
     * onPostExecute.
     */
    static final class DownloadVideoTask extends AsyncTask {
        String urlSend = "";
        String pathSend = "";
        String share_link = "";
        String newFileName = "";
        String shareBy = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // currentActivity must be an AppCompatActivity, or this cast throws before the
            // download starts.
            VideoShareUtils.showProgressDialog((android.support.v7.app.AppCompatActivity) currentActivity, "Downloading video, Please wait !");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Copies the Object[] arguments into a String[]. Every argument passed to execute must
            // therefore be a String.
            return downloadFile(java.util.Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
        }

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is closed whether or not the download worked.
            VideoShareUtils.dismissProgressDialog();
            File newFile = new File(pathSend + "/" + newFileName);
            // Whether the file exists is the only success signal, since doInBackground always
            // returns null. The matching uses the same keys as shareDownloadedVideo.
            if (newFile.exists()) {
                if (shareBy.equalsIgnoreCase("common")) {
                    shareToAnyApp(currentActivity, newFile, share_link);
                } else if (shareBy.equalsIgnoreCase("fb")) {
                    shareToFacebook(currentActivity, newFile, share_link);
                } else if (shareBy.equalsIgnoreCase("whatsapp")) {
                    shareToWhatsappFile(currentActivity, newFile, share_link);
                } else if (shareBy.equalsIgnoreCase("instagram")) {
                    shareToInstagram(currentActivity, newFile);
                } else if (shareBy.equalsIgnoreCase("linkedin")) {
                    shareToLinkedin(currentActivity, newFile, share_link);
                } else if (shareBy.equalsIgnoreCase("twitter")) {
                    shareToTwitter(currentActivity, newFile, share_link);
                }
            }
        }

        private String downloadFile(String... sUrl) {
            urlSend = sUrl[0];
            pathSend = sUrl[1];
            share_link = sUrl[2];
            newFileName = sUrl[3];
            shareBy = sUrl[4];
            InputStream input = null;
            OutputStream output = null;
            String fullPath = pathSend + "/" + newFileName;
            try {
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                // This connection is used only to read the content length. url.openStream below
                // opens a second connection for the body.
                connection.connect();
                int fileLength = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(fullPath);
                // Reads 1 KB chunks from a stream buffered 8 KB at a time.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Publishes the whole percent as text; 512 of 2048 bytes gives "25".
                    // onProgressUpdate ignores these updates.
                    publishProgress("" + (int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A failed download closes its streams and leaves no partial file, so nothing is
                // shared as if it were complete.
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException ignored) { }
                new File(fullPath).delete();
            }
            return null;
        }
    }

    static void showProgressDialog(android.support.v7.app.AppCompatActivity activity, String message) {
        // A null activity shows nothing, and progressDialog keeps whatever dialog it held before.
        if (activity != null) {
            progressDialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.custom_progress_dialog_chat_details_display, null);
            TextView titleText = dialogView.findViewById(R.id.txtTitle);
            titleText.setText(message);
            progressDialogBuilder.setView(dialogView);
            progressDialogBuilder.setCancelable(false);
            // Stored in the static field so dismissProgressDialog, called from the task, can close
            // it later.
            progressDialog = progressDialogBuilder.create();
            // A transparent window background leaves only the custom layout visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = progressDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            lp.copyFrom(window.getAttributes());
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // The window is sized to the full display, so the dialog covers the screen and blocks
            // touches behind it.
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
            // Neither Back nor an outside tap closes the dialog; only dismissProgressDialog does.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    static void dismissProgressDialog() {
        try {
            // Does nothing when no dialog exists or it is already hidden. An exception, for
            // example from a window that is gone, is only printed.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
