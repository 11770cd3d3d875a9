/*
 * Shows one saved video, named by the "path" intent extra, and offers actions on it. onCreate
 * reads the file's duration, loads a thumbnail and title, and wires the share buttons and the
 * toolbar menu. A tap on the video and the WhatsApp button each call
 * FUllScrClasStatus.showAdWithCallback with an event code, and the matching work runs later in
 * onAdResult. The fields path, title and duration are shared by every action, and a rename
 * rewrites path and title so later actions use the new file. Leaving by back or by menu delete
 * starts ActivitySelectVideoLyricalClassData and finishes this screen.
 */
package zenteren.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import api.VideoShareUtils;

import ads.AdActionListener;

import com.bumptech.glide.Glide;

import selmedor.fullscreen.videostatus.video_maker.status_saver.ActivitySelectVideoLyricalClassData;
import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileInputStream;

import zenteren.libffmpeg.FfmpegFiles;

/**
 * Also serves as its own AdActionListener, so ad results come back to onAdResult with the event
 * code given when the ad was requested.
 */
public class ActivityStatusShow extends AppCompatActivity implements AdActionListener {
    /**
     * Absolute file path from the "path" extra. It stays null when the intent has no extras, and
     * then the video card gets no click listeners. A successful rename replaces it.
     */
    private String path = null;
    private View clickerView;
    private TextView durationText;
    private TextView titleText;
    /**
     * File name without its extension. A rename sets it to the typed text.
     */
    private String title;
    /**
     * Length in milliseconds as reported by METADATA_KEY_DURATION. It stays 0 when the retriever
     * gives no value, and is 1 when no retriever was made.
     */
    private long duration;
    private ImageView thumbView;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView backButton;
    private ImageView whatsappButton;
    private ImageView facebookButton;
    private ImageView shareButton;
    private AdActionListener adListener;
    /**
     * Caption sent as EXTRA_TEXT by the share buttons and the WhatsApp share, but not by the menu
     * share.
     */
    private String shareText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window. It is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.status_viewer_secure);

        if (getIntent().getExtras() != null) {
            path = getIntent().getStringExtra("path");
        }
        shareText = "For create this types of amazing video download App - \n" + getResources().getString(R.string.app_download_link);
        // Kept as a field so the click lambdas and inner listeners can pass this activity as the
        // ad callback. onAdResult later receives the event code given to showAdWithCallback.
        adListener = this;
        VideoShareUtils.doNothing();

        // These lookups must run after setContentView, or findViewById returns null.
        clickerView = findViewById(R.id.list_item_video_clicker);
        thumbView = findViewById(R.id.list_item_video_thumb);
        durationText = findViewById(R.id.list_item_video_duration);
        titleText = findViewById(R.id.list_item_video_title);
        toolbar = findViewById(R.id.list_item_video_toolbar);

        whatsappButton = findViewById(R.id.imgWhatsap);
        facebookButton = findViewById(R.id.imgFB);
        shareButton = findViewById(R.id.imgShare);

        toolbarTitle = findViewById(R.id.toolabr_title);
        backButton = findViewById(R.id.toolbar_back);
        toolbarTitle.setText(getResources().getString(R.string.cretedVideo));

        backButton.setOnClickListener(view -> onBackPressed());

        // Everything tied to the file itself (duration, thumbnail, title, tap and long-press) is
        // set up only when a path was given.
        if (path != null) {

            FileInputStream inputStream = null;
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                inputStream = new FileInputStream(path);
                // The retriever reads through the stream's file descriptor, so the stream must
                // stay open until the metadata has been read.
                retriever.setDataSource(inputStream.getFD());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (retriever != null) {
                try {
                    // The duration comes back as a decimal string in milliseconds. For example,
                    // "15320" is parsed to 15320, and formatTime then gets that number.
                    String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (durationStr != null) {
                        duration = Long.parseLong(durationStr);
                    }
                    // Release and close happen only after extraction. Any exception in this block
                    // is printed, and duration keeps whatever it had.
                    retriever.release();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                duration = 1;
            }

            // The file name without its extension: "/sdcard/Out/clip.mp4" gives "clip", and a
            // name with no dot is kept whole.
            title = (path.substring(path.lastIndexOf("/") + 1));
            if (title.contains(".")) title = title.substring(0, title.lastIndexOf("."));
            durationText.setText(FfmpegFiles.formatTime(duration));
            // Glide loads the image from the file path off the main thread and sets it into
            // thumbView when it is ready.
            Glide.with(this).load(path).into(thumbView);
            titleText.setText(title);

            clickerView.setOnClickListener(new VideoClickListener());
            clickerView.setOnLongClickListener(new VideoLongClickListener());
        }
        ToolbarMenuClickListener menuClickListener = new ToolbarMenuClickListener();
        // Clearing first keeps the items from being added twice if the toolbar already holds a
        // menu from the layout.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.home_item_exported_video_local_menu);
        toolbar.setOnMenuItemClickListener(menuClickListener);

        whatsappButton.setOnClickListener(view -> {
            // Sharing to WhatsApp waits for the ad. Code 12 reaches the non-11 branch of
            // onAdResult.
            FUllScrClasStatus.getInstance().showAdWithCallback(12, adListener);
        });
        facebookButton.setOnClickListener(view -> {
            // FileProvider turns the file into a content URI under this authority, which must
            // match a provider declared in the app manifest. A plain file URI handed to another
            // app throws FileUriExposedException on Android 7 and later.
            File media = new File(path);
            Uri uri = FileProvider.getUriForFile(this, "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", media);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_SUBJECT, title);
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            share.putExtra(Intent.EXTRA_TITLE, title);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The package is checked first because an intent bound with setPackage to an app that
            // is not installed makes startActivity throw ActivityNotFoundException. In that case a
            // toast is shown instead.
            if (isAppInstalled("com.facebook.katana")) {
                share.setPackage("com.facebook.katana");
                startActivity(share);
            } else {
                VideoShareUtils.showToast("Installed app first", this);
            }
        });
        shareButton.setOnClickListener(view -> {
            File media = new File(path);
            Uri uri = FileProvider.getUriForFile(this, "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", media);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_SUBJECT, title);
            share.putExtra(Intent.EXTRA_TITLE, title);
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Video"));
        });
        // Ads are preloaded once the screen is built, so the first tap can use one.
        FUllScrClasStatus.getInstance().preloadAds(this);
    }

    @Override
    public void onBackPressed() {
        // Back always opens a new instance of the list screen and closes this one, instead of
        // returning to whatever started this activity.
        startActivity(new Intent(this, ActivitySelectVideoLyricalClassData.class));
        finish();
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not visible on the
            // device, and that is the only case that yields false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    // Event 11 opens the video in a player; any other event shares it to WhatsApp.
    @Override
    public final void onAdResult(final int event, int adtype) {
        // A callback that arrives while the activity is closing is dropped, so no player or share
        // sheet opens over a screen being torn down.
        if (isFinishing()) {
            return;
        }
        // The work is posted to the UI thread because it starts activities and shows toasts. If
        // the caller is already on that thread, it runs at once.
        runOnUiThread(
                new Runnable() {

                    public final void run() {
                        // The next ad is requested before the action runs, ready for the next tap.
                        FUllScrClasStatus.getInstance().preloadAds(ActivityStatusShow.this);
                        if (event == 11) {
                            VideoShareUtils.doNothing();
                            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", new File(path));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "video/*");
                            // The read grant lets the chosen player open the content URI. setFlags
                            // replaces any flags set earlier on this intent.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } else {
                            VideoShareUtils.doNothing();
                            File media = new File(path);
                            Uri uri = FileProvider.getUriForFile(ActivityStatusShow.this, "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", media);
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_SUBJECT, title);
                            share.putExtra(Intent.EXTRA_TITLE, title);
                            share.putExtra(Intent.EXTRA_TEXT, shareText);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            if (isAppInstalled("com.whatsapp")) {
                                share.setPackage("com.whatsapp");
                                startActivity(share);
                            } else {
                                VideoShareUtils.showToast("Installed app first", ActivityStatusShow.this);
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped so ViewPump can intercept view inflation for everything this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * A long press on the video card asks before deleting the file.
     */
    final class VideoLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            AlertDialog.Builder deleteVideoDialog = new AlertDialog.Builder(ActivityStatusShow.this, R.style.Theme_MovieMaker_AlertDialog);
            deleteVideoDialog.setTitle("Delete Status !");
            deleteVideoDialog.setMessage("Are you sure you want to delete " + title + " ?");
            deleteVideoDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    VideoShareUtils.doNothing();
                    dialog.dismiss();
                    File rootFile = new File(path);
                    // When the file is already gone, the dialog only closes and the screen stays
                    // open.
                    if (rootFile.exists()) {
                        rootFile.delete();
                        // The list view is hidden first and then finish() runs. This path does not
                        // start the list screen, unlike the menu delete and onBackPressed.
                        findViewById(R.id.rv).setVisibility(View.GONE);
                        finish();
                    }
                }
            });
            deleteVideoDialog.setNegativeButton("Cancel", null);
            deleteVideoDialog.show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * A tap on the video card.
     */
    final class VideoClickListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public final void onClick(View view) {
            // A tap goes through the ad first. Code 11 makes onAdResult open the file in a video
            // player.
            FUllScrClasStatus.getInstance().showAdWithCallback(11, adListener);
        }
    }

    /**
     * Handles the toolbar menu: delete, share, open with, rename and details. Each action reads
     * the current path and title.
     */
    final class ToolbarMenuClickListener implements Toolbar.OnMenuItemClickListener {


        @SuppressLint("WrongConstant")
        @Override
        public final boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_delete: {
                    AlertDialog.Builder deleteVideoDialog = new AlertDialog.Builder(ActivityStatusShow.this, R.style.Theme_MovieMaker_AlertDialog);
                    deleteVideoDialog.setTitle("Delete Video !");
                    deleteVideoDialog.setMessage("Are you sure to delete " + title + " ?");
                    deleteVideoDialog.setPositiveButton("Delete", new DeleteConfirmListener());
                    deleteVideoDialog.setNegativeButton("Cancel", null);
                    deleteVideoDialog.show();
                    break;
                }
                case R.id.action_share_native: {
                    File media = new File(path);
                    Uri uri = FileProvider.getUriForFile(ActivityStatusShow.this, "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", media);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_SUBJECT, title);
                    share.putExtra(Intent.EXTRA_TITLE, title);
                    // Unlike the share button, this menu share sends no EXTRA_TEXT caption.
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share Video"));
                    break;
                }
                case R.id.action_open_with: {
                    // It opens the file directly in a video player, the same as event 11 in
                    // onAdResult but with no ad.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", new File(path));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/*");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    break;
                }
                case R.id.action_rename:
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStatusShow.this);
                    LayoutInflater inflater = LayoutInflater.from(ActivityStatusShow.this);
                    // With a null root the layout gets no parent params, and setView supplies the
                    // parent.
                    final View dialogView = inflater.inflate(R.layout.status_rename_dialog_latest, null);
                    builder.setView(dialogView);
                    final EditText nameInput = dialogView.findViewById(R.id.new_file_name);
                    TextView cancel = dialogView.findViewById(R.id.cancel_button);
                    TextView ok = dialogView.findViewById(R.id.ok_button);
                    nameInput.setText(title);

                    // The dialog is created and shown before the buttons are wired, because their
                    // listeners must reference this dialog instance to dismiss it.
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            String inputText = nameInput.getText().toString();
                            File src = new File(path);
                            String parent = src.getParent();
                            // The new file stays in the same folder and always gets ".mp4". For
                            // example, typing "party" for /sdcard/Out/clip.mp4 gives
                            // /sdcard/Out/party.mp4. Empty input gives a file named ".mp4".
                            File dst = new File(parent, inputText + ".mp4");
                            // When renameTo returns false, path, title, the title view and the
                            // media store are all left as they were.
                            if (src.renameTo(dst)) {
                                path = dst.getAbsolutePath();
                                title = inputText;
                                titleText.setText(title);
                                ContentResolver resolver = getContentResolver();
                                // The media store row is matched by its DATA column, which holds
                                // the old absolute path. It is removed so galleries stop listing a
                                // file that no longer exists.
                                resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.MediaColumns.DATA + "=?", new String[]{src.getAbsolutePath()});

                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(dst);
                                mediaScanIntent.setData(contentUri);
                                // A scan of the new file adds it back to the media store under its
                                // new name.
                                sendBroadcast(mediaScanIntent);
                            }
                        }
                    });
                    break;
                case R.id.action_detail:
                    AlertDialog.Builder videoPropertyDialog = new AlertDialog.Builder(ActivityStatusShow.this);
                    LayoutInflater detailInflater = LayoutInflater.from(ActivityStatusShow.this);
                    final View dlgView = detailInflater.inflate(R.layout.status_video_option_dialog_profile, null);
                    videoPropertyDialog.setView(dlgView);
                    TextView videoTitle = dlgView.findViewById(R.id.video_title);
                    TextView videoPath = dlgView.findViewById(R.id.video_path);
                    TextView videoDuration = dlgView.findViewById(R.id.videol_duration);
                    TextView ok_button = dlgView.findViewById(R.id.ok_button);
                    videoTitle.setText("Title: " + title);
                    videoPath.setText("Path: " + path);
                    // Uses the same formatted duration shown on the card, so it does not change
                    // after a rename.
                    videoDuration.setText("Duration: " + FfmpegFiles.formatTime(duration));
                    final AlertDialog detailDialog = videoPropertyDialog.create();
                    detailDialog.show();
                    ok_button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            detailDialog.dismiss();
                        }
                    });

                    break;
            }
            // Returns false for every item, including the ones handled above.
            return false;
        }

        /**
         * Positive button of the menu delete dialog.
         */
        final class DeleteConfirmListener implements DialogInterface.OnClickListener {


            public final void onClick(DialogInterface dialog, int which) {
                // Unlike the long-press delete, this path does not check that the file exists
                // first. Afterwards it always returns to the list screen, as onBackPressed does.
                FfmpegFiles.deleteRecursively(new File(path));
                findViewById(R.id.rv).setVisibility(View.GONE);
                startActivity(new Intent(ActivityStatusShow.this, ActivitySelectVideoLyricalClassData.class));
                finish();
            }
        }
    }
}
