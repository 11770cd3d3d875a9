/*
 * Runs the app's home screen, where six cards lead to the video maker, status videos, download
 * list, the whatsappCard screen, app sharing and ActivitySettingsHome, while a native ad fills the
 * home container. The status, whatsappCard, video maker and download list cards show
 * sampleAdLayout for 800 ms, then call FUllScrClasStatus.showAdWithCallback with an id from 11 to
 * 14 and this activity as the AdActionListener; onAdResult maps that id back to the screen to
 * start. The video maker and download list cards first ask for storage permission through
 * TedPermission and create two folders under external storage. onCreate also counts launches in
 * SharedPreferences to offer a two-step rating dialog, and fills AppData.musicCategories from the
 * API when that list is empty. The back key opens a full-screen exit dialog with its own native
 * ad.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import api.ApiService;
import api.AppData;
import api.RetrofitClient;
import api.VideoShareUtils;

import ads.AdActionListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import model.extra.Mp3Category;
import model.extra.Mp3CategoryListPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.List;

import zenteren.activity.ImgStatusSelectActivity;

/**
 * Home screen with six cards. Every card except share and privacy policy first shows
 * sampleAdLayout for 800 ms, then calls FUllScrClasStatus.showAdWithCallback with a screen id.
 * onAdResult turns that id back into the activity to open.
 */
public class ActivitySelectVideoLyricalClassData extends AppCompatActivity implements View.OnClickListener, AdActionListener {

    private long lastClickTime = 0;
    /**
     * Preference file "fullscrstorage", which holds the launch counter under
     * "extra_app_open_count" and the rating flag under "extra_is_rate_click".
     */
    SharedPreferences prefs;
    /**
     * Set to true by the exit dialog's OK button just before the task-clearing exit Intent starts.
     */
    boolean exitConfirmed = false;
    /**
     * Holds the most recent native ad loader. onBackPressed overwrites it, and each loaded-ad
     * callback checks isLoading on whichever loader the field holds at that moment.
     */
    AdLoader nativeAdLoader;
    /**
     * Launch count loaded from prefs, then incremented and written back once per onCreate.
     */
    private int appOpenCount = 0;
    /**
     * Read once in onCreate. It is 1 after either rating OK button was tapped in an earlier
     * session, which stops the rating dialog from being scheduled. The tap writes 1 to prefs but
     * leaves this field as it is until the next onCreate.
     */
    private int rateClickFlag = 0;
    /**
     * Overlay made visible for the 800 ms delay that runs before each showAdWithCallback call, and
     * hidden again just before that call.
     */
    private RelativeLayout sampleAdLayout;
    /**
     * Always this activity. It is kept in a field so the anonymous Runnables can pass it to
     * showAdWithCallback without qualifying this.
     */
    private AdActionListener adActionListener;
    CardView videoMakerCard,statusVideoCard,downloadListCard,shareAppCard,whatsappCard,privacyPolicyCard;
    /**
     * Both are created in onCreate and only read in onClick. A click cannot arrive before onCreate
     * returns, so assigning videoMakerPermission at the end of onCreate still comes before any
     * use.
     */
    private PermissionListener downloadPermission,videoMakerPermission;
    /**
     * Both folders are built from the external storage root in onCreate and created only after
     * storage permission is granted.
     */
    private File savedDir;
    private File videosDir;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so this activity's entrance uses the custom open and close
        // animations.
        this.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_select_video_lyrical_trending);
        // The screen stays on for as long as this activity's window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // sampleAdLayout and the six cards must exist in activity_select_video_lyrical_trending.
        // Otherwise the setVisibility and setOnClickListener calls below fail with a
        // NullPointerException.
        sampleAdLayout= findViewById(R.id.sampleAdplace);

        videoMakerCard = findViewById(R.id.cardVideoMaker);
        statusVideoCard = findViewById(R.id.cardStatusVideo);
        downloadListCard = findViewById(R.id.cardDownloadList);
        shareAppCard = findViewById(R.id.cardShareApp);
        whatsappCard = findViewById(R.id.cardWhatsapp);
        privacyPolicyCard = findViewById(R.id.cardPrivacyPolicy);

        adActionListener = this;
        AdSettings.addTestDevice("c3967947-0a9d-4fd7-9f1e-1c0ee774e9cd");
        prefs = getSharedPreferences("fullscrstorage", MODE_PRIVATE);
        appOpenCount = prefs.getInt("extra_app_open_count", 0);

        rateClickFlag = prefs.getInt("extra_is_rate_click", 0);

        // The native ad for the home screen goes into the smartad container, and the dummyadrel
        // placeholder is hidden once the load either succeeds or fails.
        nativeAdLoader = new AdLoader.Builder(ActivitySelectVideoLyricalClassData.this, getString(R.string.admmb_native_id))
                .forUnifiedNativeAd(
                        new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                // loadAds asks for a single ad, so once it arrives the loader is
                                // no longer loading and this branch runs. The isFinishing check
                                // stops views from being changed while the activity is closing.
                                if (!nativeAdLoader.isLoading()) {
                                    if (isFinishing()) {
                                        return;
                                    }

                                    RelativeLayout adsmartContainer = findViewById(R.id.smartad);
                                    // The view is inflated with no parent, so it gets its layout
                                    // params from adsmartContainer only when addView runs below.
                                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_layout_small_latest, null);

                                    MediaView mediaView = adView.findViewById(R.id.ad_media);

                                    adView.setMediaView(mediaView);
                                    // Each asset view has to be registered on the
                                    // UnifiedNativeAdView before setNativeAd, so that clicks and
                                    // impressions on those views count for the ad.
                                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                                    adView.setIconView(adView.findViewById(R.id.ad_icon));
                                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                                    // The placeholder is hidden as soon as a real ad is ready to
                                    // fill the container.
                                    findViewById(R.id.dummyadrel).setVisibility(View.GONE);
                                    ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                                    ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                                    ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

                                    NativeAd.Image icon = unifiedNativeAd.getIcon();

                                    // INVISIBLE rather than GONE keeps the icon's space, so the
                                    // layout does not shift when an ad has no icon.
                                    if (icon == null) {
                                        adView.getIconView().setVisibility(View.INVISIBLE);


                                    } else {
                                        ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                                        adView.getIconView().setVisibility(View.VISIBLE);


                                    }

                                    if (unifiedNativeAd.getAdvertiser() == null) {
                                        adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                                    } else {
                                        ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                                    }
                                    // setNativeAd comes after all text and images are set, which
                                    // binds the filled-in view to this ad.
                                    adView.setNativeAd(unifiedNativeAd);
                                    // Get the video controller for the ad.
                                    VideoController vc = unifiedNativeAd.getVideoController();
                                    // A lifecycle callback is attached only when the ad carries
                                    // video. Ads with only images skip it.
                                    if (vc.hasVideoContent()) {


                                        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController.
                                        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                                            @Override
                                            public void onVideoEnd() {
                                                super.onVideoEnd();
                                            }
                                        });
                                    }
                                    // Any earlier ad view is cleared out first, so the container
                                    // never holds more than the newest ad.
                                    adsmartContainer.removeAllViews();
                                    adsmartContainer.addView(adView);


                                }
                            }
                        })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // On failure the placeholder is still removed, so the home screen shows an
                        // empty container instead of the dummy layout.
                        findViewById(R.id.dummyadrel).setVisibility(View.GONE);
                    }
                })
                .build();

        // The second argument, 1, is the number of ads to request. The listener above handles that
        // one result.
        nativeAdLoader.loadAds(new AdRequest.Builder()
                .addTestDevice("67CA2F9CE2472629882EB0D9A6B0A802")
                .build(), 1);

        // Full-screen ads are preloaded here so that the showAdWithCallback calls made from the
        // cards have something ready. onAdResult preloads again after each use.
        FUllScrClasStatus.getInstance().preloadAds(ActivitySelectVideoLyricalClassData.this);

        // The paths are relative to the external storage root, for example
        // <root>/LyricalVideos/saved. Nothing is created yet, because writing needs the permission
        // requested in onClick.
        savedDir = new File(Environment.getExternalStorageDirectory(), "LyricalVideos/saved");
        videosDir = new File(Environment.getExternalStorageDirectory(), "LyricalVideos/videos");
        // Runs after the download list card's permission request. It grants access to the folders,
        // shows the overlay, then after 800 ms asks for the ad with id 13, which onAdResult turns
        // into the download list screen.
        downloadPermission = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

                // mkdirs creates any missing parent folders as well. Its boolean result is
                // ignored, so a failed creation does not stop the flow.
                if (!savedDir.exists()) {
                    savedDir.mkdirs();
                }
                if (!videosDir.exists()) {
                    videosDir.mkdirs();
                }

                sampleAdLayout.setVisibility(View.VISIBLE);
                // The Handler is created on the main thread, so the Runnable runs on the main
                // thread too and may change sampleAdLayout's visibility.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sampleAdLayout.setVisibility(View.GONE);
                        FUllScrClasStatus.getInstance().showAdWithCallback(13, adActionListener);

                    }
                }, 800);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

                // On denial only a toast is shown. No ad runs and no screen opens.
                VideoShareUtils.showToast("Storage permission denied !", ActivitySelectVideoLyricalClassData.this);
            }
        };
        // All six cards share this activity's onClick, which switches on the view id.
        videoMakerCard.setOnClickListener(this);
        statusVideoCard.setOnClickListener(this);
        downloadListCard.setOnClickListener(this);
        shareAppCard.setOnClickListener(this);
        whatsappCard.setOnClickListener(this);
        privacyPolicyCard.setOnClickListener(this);
        // The counter goes up on every onCreate, including one caused by recreating the activity,
        // and is saved at once with apply().
        appOpenCount++;
        prefs.edit().putInt("extra_app_open_count", appOpenCount).apply();
        // Example: a stored count of 8 becomes 9, 9 % 9 == 0, and the dialog is scheduled as long
        // as rateClickFlag is 0. A stored 9 becomes 10 and nothing is shown. With the flag at 1
        // the dialog never appears again.
        if ((appOpenCount % 9 == 0) && (rateClickFlag == 0)) {

            // The first rating dialog opens 800 ms after onCreate. Its title and button labels are
            // the defaults from newrate_layout_profile, because this code sets no text on them.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    final Dialog dialog = new Dialog(ActivitySelectVideoLyricalClassData.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // A non-cancelable dialog ignores the back key and touches outside it, so it
                    // only closes through btnok or btncancel.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.newrate_layout_profile);
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));

                    final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                    final Button btnok, btncancel;
                    btnok = dialog.findViewById(R.id.btnok);
                    btncancel = dialog.findViewById(R.id.btncancel);

                    // Cancel on the first dialog closes it and opens a second dialog that asks for
                    // feedback. Either button on the second dialog then closes it.
                    btncancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {

                                dialog.dismiss();

                                VideoShareUtils.doNothing();
                                // This local dialog shadows the outer one. The listeners below
                                // capture and close the second dialog, not the first.
                                final Dialog dialog = new Dialog(ActivitySelectVideoLyricalClassData.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.newrate_layout_profile);
                                dialog.getWindow().setBackgroundDrawable(
                                        new ColorDrawable(Color.TRANSPARENT));

                                final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                                final Button btnok, btncancel;
                                btnok = dialog.findViewById(R.id.btnok);
                                btncancel = dialog.findViewById(R.id.btncancel);

                                txtTitle.setText("Can you give your suggestions or feedback on how we can improve more?");
                                btncancel.setText("No, Thanks");
                                btnok.setText("Yeah, Sure!");


                                btncancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        VideoShareUtils.doNothing();
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                // Yeah, Sure opens this package's market details page and stores
                                // extra_is_rate_click = 1, so later launches skip the rating
                                // prompt. If no app can handle the market URI, startActivity
                                // throws, the exception is printed, and the flag is still saved.
                                btnok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        VideoShareUtils.doNothing();
                                        dialog.cancel();
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        prefs.edit().putInt("extra_is_rate_click", 1).apply();
                                    }
                                });

                                // The window's current attributes are copied first, and then only
                                // width and height are changed to the display size in pixels, so
                                // every other attribute stays as it was.
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                Window window = dialog.getWindow();
                                window.setGravity(Gravity.CENTER);
                                lp.copyFrom(window.getAttributes());

                                // Size the dialog to the full screen
                                Display display = ActivitySelectVideoLyricalClassData.this.getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                int screenWidth = size.x;
                                int screenHeight = size.y;

                                lp.width = screenWidth;
                                lp.height = screenHeight;
                                window.setAttributes(lp);
                                dialog.show();

                            }
                        }
                    });
                    // OK on the first dialog closes it and opens a second dialog that asks for a
                    // rating, built the same way as the feedback dialog.
                    btnok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.cancel();
                                VideoShareUtils.doNothing();
                                final Dialog dialog = new Dialog(ActivitySelectVideoLyricalClassData.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.newrate_layout_profile);
                                dialog.getWindow().setBackgroundDrawable(
                                        new ColorDrawable(Color.TRANSPARENT));

                                final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                                final Button btnok, btncancel;
                                btnok = dialog.findViewById(R.id.btnok);
                                btncancel = dialog.findViewById(R.id.btncancel);

                                txtTitle.setText("How about Rating in Play store?");
                                btncancel.setText("No, Thanks");
                                btnok.setText("Ok, Sure!");
                                btncancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        VideoShareUtils.doNothing();
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                // Ok, Sure opens the market page and sets the same flag as the
                                // feedback dialog's OK button, so either path ends the prompts for
                                // good.
                                btnok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        dialog.cancel();
                                        VideoShareUtils.doNothing();
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        prefs.edit().putInt("extra_is_rate_click", 1).apply();

                                    }
                                });

                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                Window window = dialog.getWindow();
                                window.setGravity(Gravity.CENTER);
                                lp.copyFrom(window.getAttributes());

                                // Size the dialog to the full screen
                                Display display = ActivitySelectVideoLyricalClassData.this.getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                int screenWidth = size.x;
                                int screenHeight = size.y;

                                lp.width = screenWidth;
                                lp.height = screenHeight;
                                window.setAttributes(lp);
                                dialog.show();

                            }
                        }
                    });

                    // The first dialog gets the same full-display sizing as the follow-up dialogs
                    // before it is shown.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    lp.copyFrom(window.getAttributes());

                    // Size the dialog to the full screen
                    Display display = ActivitySelectVideoLyricalClassData.this.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int screenWidth = size.x;
                    int screenHeight = size.y;

                    lp.width = screenWidth;
                    lp.height = screenHeight;
                    window.setAttributes(lp);
                    dialog.show();

                }
            }, 800);

        }
        // Any exception from the topic subscription is printed and ignored, so onCreate goes on.
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("newfulkevi");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Categories are fetched only when online and AppData.musicCategories is empty. Once the list
        // has entries, later launches skip the request.
        if (VideoShareUtils.isNetworkConnected(this)) {

            if (AppData.musicCategories.size() == 0) {

                // The request is asynchronous. Retrofit delivers onResponse and onFailure on the
                // Android main thread, so AppData.musicCategories is changed on the same thread
                // that reads it here.
                RetrofitClient.getClient()
                        .create(ApiService.class)
                        .getMusicCategories()
                        .enqueue(new Callback<Mp3CategoryListPojo>() {
                            @Override
                            public void onFailure(Call<Mp3CategoryListPojo> call, Throwable t) {

                            }

                            @Override
                            public void onResponse(Call<Mp3CategoryListPojo> call, Response<Mp3CategoryListPojo> response) {

                                try {

                                    // The list is rebuilt only for an HTTP success with msgcode 1.
                                    // Any other response leaves the existing list unchanged.
                                    if (response.isSuccessful()) {
                                        if (response.body().msgcode == 1) {
                                            // The list is cleared before it is refilled, so a
                                            // response that arrives twice does not create
                                            // duplicate entries.
                                            AppData.musicCategories.clear();
                                            for (int i = 0; i < response.body().mp3CatList.size(); i++) {
                                                // only the first category starts out active
                                                int isActive = 0;
                                                if (i == 0) {
                                                    isActive = 1;
                                                } else {
                                                    isActive = 0;
                                                }

                                                // Example: three categories from the server become
                                                // entries whose active flags are 1, 0 and 0, in
                                                // server order.
                                                Mp3Category category = new Mp3Category(
                                                        response.body().mp3CatList.get(i).categoryId,
                                                        response.body().mp3CatList.get(i).categoryName,
                                                        response.body().mp3CatList.get(i).categoryImage,
                                                        isActive);
                                                AppData.musicCategories.add(category);

                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    // Exceptions are swallowed, such as a null body or list. If
                                    // one is thrown partway through the loop, the entries added
                                    // before it stay in the list.
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        }

        // Same as downloadPermission, except that FUllScrClasStatus.loadImages is called before
        // the overlay, and the ad id is 12, which onAdResult turns into ImgStatusSelectActivity.
        videoMakerPermission = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (!savedDir.exists()) {
                    savedDir.mkdirs();
                }
                if (!videosDir.exists()) {
                    videosDir.mkdirs();
                }
                FUllScrClasStatus.getInstance().loadImages();
                sampleAdLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sampleAdLayout.setVisibility(View.GONE);

                        FUllScrClasStatus.getInstance().showAdWithCallback(12, adActionListener);

                    }
                }, 800);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // On denial only a toast is shown. The video maker does not open.
                VideoShareUtils.showToast("Permission Denied!", ActivitySelectVideoLyricalClassData.this);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardVideoMaker:
                // tpb is declared in this case and reassigned in the download list case. Java
                // scopes a switch-case local across the whole switch block, but the variable must
                // be assigned again before it is used there.
                TedPermission.Builder tpb = TedPermission.with(this);
                tpb.setPermissionListener(this.videoMakerPermission);
                tpb.setRationaleTitle("Storage Permission");
                tpb.setRationaleMessage("Please give permission to create Lyrical Videos");
                tpb.setDeniedTitle("Permission denied");
                tpb.setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]");
                tpb.setGotoSettingButtonText("settings...");
                // Read and write storage are requested together. check() calls
                // videoMakerPermission back once the user has answered.
                tpb.setPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE");
                tpb.check();
                break;
            // The status video card needs no permission. It goes straight to the overlay, and then
            // the ad with id 11 leads to MainActivityMakeHashData.
            case R.id.cardStatusVideo:
                sampleAdLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sampleAdLayout.setVisibility(View.GONE);

                        FUllScrClasStatus.getInstance().showAdWithCallback(11, adActionListener);

                    }
                }, 800);


                break;
            // Same permission pair as the video maker card, but with different rationale text. On
            // a grant, downloadPermission leads to id 13.
            case R.id.cardDownloadList:
                tpb = TedPermission.with(this);
                tpb.setPermissionListener(this.downloadPermission);
                tpb.setRationaleTitle("Storage access permission !");
                tpb.setRationaleMessage("This permission will help to store images and photos in device gallery on phone storage and sd card.");
                tpb.setDeniedTitle("Permission denied ??");
                tpb.setDeniedMessage("If you denied storage access permission you will not be store and get images and files required for app to function.");
                tpb.setGotoSettingButtonText("Setting");
                tpb.setPermissions("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                tpb.check();
                break;
            case R.id.cardShareApp:
                // The share message and the download link are joined with no separator, so any
                // spacing has to come from the string resources.
                String shareText = getResources().getString(R.string.ShareAppMsg) + getString(R.string.app_download_link);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A chooser is always shown, so the user picks the target app each time.
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;

            // Uses the same overlay-then-ad path with id 14, which onAdResult maps to
            // WhatsAppSaverUserPost.
            case R.id.cardWhatsapp:
                sampleAdLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sampleAdLayout.setVisibility(View.GONE);

                        FUllScrClasStatus.getInstance().showAdWithCallback(14, adActionListener);

                    }
                }, 800);
                break;
            // This card opens ActivitySettingsHome directly, with no ad and no permission check.
            case R.id.cardPrivacyPolicy:
                Intent intent=new Intent(ActivitySelectVideoLyricalClassData.this,ActivitySettingsHome.class);
                startActivity(intent);
                break;

        }
    }


    @Override
    public void onBackPressed() {
        // Fragment back-stack entries are popped first. The exit dialog appears only when none are
        // left.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

            getSupportFragmentManager().popBackStack();


        } else {
            try {
                // The home ad container is hidden while the exit dialog is up. The dismiss
                // listener below shows it again.
                findViewById(R.id.smartad).setVisibility(View.GONE);
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_exit_app);

                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                // However the dialog goes, the home screen's ad container shows again.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        findViewById(R.id.smartad).setVisibility(View.VISIBLE);
                    }
                });

                // A new loader replaces the field, so the home loader's reference is lost. This
                // one fills the dialog's own smartad and dummyadrel views, not the home screen's.
                nativeAdLoader = new AdLoader.Builder(ActivitySelectVideoLyricalClassData.this, getString(R.string.admmb_native_id))
                        .forUnifiedNativeAd(
                                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                    @Override
                                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                        if (!nativeAdLoader.isLoading()) {
                                            if (ActivitySelectVideoLyricalClassData.this == null) {
                                                return;
                                            }
                                            if (isFinishing()) {
                                                return;
                                            }

                                            // The dialog's content view was set above, so its
                                            // views can be found now, even if the ad arrives
                                            // before dialog.show().
                                            RelativeLayout adsmartContainer = dialog.findViewById(R.id.smartad);

                                            // The exit dialog uses the native_layout_secure
                                            // layout, while the home screen uses
                                            // native_layout_small_latest. The asset ids must match
                                            // in both layouts.
                                            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                                    .inflate(R.layout.native_layout_secure, null);

                                            MediaView mediaView = adView.findViewById(R.id.ad_media);

                                            adView.setMediaView(mediaView);
                                            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                                            adView.setBodyView(adView.findViewById(R.id.ad_body));
                                            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                                            adView.setIconView(adView.findViewById(R.id.ad_icon));
                                            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                                            dialog.findViewById(R.id.dummyadrel).setVisibility(View.GONE);
                                            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                                            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                                            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

                                            NativeAd.Image icon = unifiedNativeAd.getIcon();

                                            if (icon == null) {
                                                adView.getIconView().setVisibility(View.INVISIBLE);


                                            } else {
                                                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                                                adView.getIconView().setVisibility(View.VISIBLE);


                                            }

                                            if (unifiedNativeAd.getAdvertiser() == null) {
                                                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                                            } else {
                                                ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                                                adView.getAdvertiserView().setVisibility(View.VISIBLE);
                                            }
                                            adView.setNativeAd(unifiedNativeAd);
                                            // Get the video controller for the ad.
                                            VideoController vc = unifiedNativeAd.getVideoController();
                                            if (vc.hasVideoContent()) {


                                                // Create a new VideoLifecycleCallbacks object and pass it to the VideoController.
                                                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                                                    @Override
                                                    public void onVideoEnd() {
                                                        super.onVideoEnd();
                                                    }
                                                });
                                            }
                                            adsmartContainer.removeAllViews();
                                            adsmartContainer.addView(adView);


                                        }
                                    }
                                })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                if (ActivitySelectVideoLyricalClassData.this == null) {
                                    return;
                                }
                                if (isFinishing()) {
                                    return;
                                }
                                // The placeholder change is posted to the UI thread, and is
                                // skipped when the activity is finishing.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                           dialog.findViewById(R.id.dummyadrel).setVisibility(View.GONE);
                                    }
                                });
                            }
                        })
                        .build();

                // One ad is requested for the dialog. The dialog is shown below without waiting
                // for the load, so the placeholder is what appears until a result arrives.
                nativeAdLoader.loadAds(new AdRequest.Builder()
                        .addTestDevice("67CA2F9CE2472629882EB0D9A6B0A802")
                        .build(), 1);

                TextView txtcancel = dialog.findViewById(R.id.txtcancel);
                TextView txtok = dialog.findViewById(R.id.txtOk);
                // OK closes the dialog, which also shows the home ad again through the dismiss
                // listener, and then starts the exit screen.
                txtok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        exitConfirmed = true;
                        Intent exitIntent=new Intent(ActivitySelectVideoLyricalClassData.this, CloseSplashActDetails.class);
                        exitIntent.putExtra("Exitme", true);
                        // NEW_TASK together with CLEAR_TASK clears the current task, so this
                        // activity goes too, and the exit screen receives Exitme = true.
                        exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        );

                        startActivity(exitIntent);
                        // Zero animation resources switch off the transition into the exit screen.
                        overridePendingTransition(0,0);

                    }
                });
                // The cancel text does not just close the dialog. It also opens this package's
                // market details page, and if that fails the exception is only printed.
                txtcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                dialog.show();

                // The layout is set after show(), which makes the dialog window fill the screen in
                // both directions.
                dialog.getWindow().setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);

            } catch (Exception e) {
                // Any exception while the dialog is built is printed, and then the back press does
                // nothing else.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with ViewPumpContextWrapper, so every view this activity
        // inflates passes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /***
     * Opens the screen that belongs to screenId.
     */
    @Override
    public final void onAdResult(final int screenId, final int resultCode) {
        // A result that arrives while the activity is finishing is dropped, so no screen starts
        // from a closing activity.
        if (ActivitySelectVideoLyricalClassData.this.isFinishing()) {
            return;
        }
        // The caller's thread is not known here, so the Intent is started from a Runnable on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These ids must match the ones passed to showAdWithCallback: 11 from the status
                // video card, 12 from the video maker permission grant, 13 from the download list
                // permission grant, 14 from the WhatsApp card. Any other id opens nothing, but
                // preloadAds below still runs.
                if (screenId == 11) {
                    Intent intent = new Intent(ActivitySelectVideoLyricalClassData.this, MainActivityMakeHashData.class);
                startActivity(intent);
                } else  if (screenId == 12) {
                    // VideoShareUtils.mainTag is set to "main" before ImgStatusSelectActivity
                    // starts, because that shared static may be read by the next screen.
                    VideoShareUtils.mainTag="main";
                    Intent intent=new Intent(ActivitySelectVideoLyricalClassData.this, ImgStatusSelectActivity.class);
                    startActivity(intent);
                } else  if (screenId == 13) {
                    Intent intent = new Intent(ActivitySelectVideoLyricalClassData.this, ActivityStatusAndLyricalDownloadedListSecurity.class);
                    startActivity(intent);
                } else if (screenId == 14) {
                    Intent intent = new Intent(ActivitySelectVideoLyricalClassData.this, WhatsAppSaverUserPost.class);
                    startActivity(intent);
                }
                // Ads are preloaded again after every result, whatever the id, so the next card
                // tap has an ad ready.
                FUllScrClasStatus.getInstance().preloadAds(ActivitySelectVideoLyricalClassData.this);

            }
        });
    }


}
