/*
 * Runs a two-page home screen: a ViewPager holds two DashboardFragment instances that differ only
 * in their cat_id argument, and a bottom bar highlights the visible page. Bar taps and page swipes
 * both go through updateTabColors, so the highlight follows the page either way. Other buttons
 * open the downloaded list, the WhatsApp saver screen or the create-video flow. The first and last
 * of these ask for storage permissions through TedPermission and create folders under external
 * storage first. The create-video flow ends in an ad requested from
 * FUllScrClasStatus.getInstance(), whose result returns through onAdResult.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import adapter.TabPagerAdapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.VideoShareUtils;

import app.saved.DashboardFragment;

import ads.AdActionListener;

import com.facebook.ads.AdSettings;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.List;

import zenteren.activity.ImgStatusSelectActivity;

/**
 * Implements View.OnClickListener so one onClick routes every bar and header tap by view id. It
 * implements AdActionListener so the activity can be handed to showAdWithCallback and receive the
 * result itself.
 */
@SuppressWarnings("deprecation")
public class MainActivityMakeHashData extends AppCompatActivity
        implements View.OnClickListener, AdActionListener {
    private long lastClickTime = 0L;
    private boolean pendingAction = false;
    public int selectedTab = 0;
    public String sharedText = "";
    private TextView appNameView;
    private SharedPreferences prefs;
    private RelativeLayout adPlaceholder;
    private LinearLayout categoryTab;
    private TextView homeLabel;
    private ImageView categoryIcon;
    private ImageView dashboardIcon;
    private String userId = "";
    private String accessToken = "";
    private TextView bottomTrendingText;
    private LinearLayout dashboardTab;
    private ImageView closeButton;

    private PermissionListener downloadPermissionListener, createVideoPermissionListener;
    /**
     * Both paths are relative to the external storage root, so on a device whose root is
     * /storage/emulated/0, savedDir is /storage/emulated/0/LyricalVideos/saved. They are built in
     * onCreate, but created only inside permission-granted callbacks.
     */
    private File savedDir, videosDir;
    private AdActionListener callbackListener;
    private String pendingTitle = "";
    private ViewPager viewPager;
    private LinearLayout createVideoTab;
    private LinearLayout downloadTab;
    private ImageView whatsAppSaverButton;
    private String alternateAppName = "";
    private String popularTitle = "";
    private DashboardFragment bestVideosFragment, homeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so the custom open and close animations replace the
        // default transition into this screen.
        overridePendingTransition(R.anim.activity_open_translate,
                R.anim.activity_close_scale);

        setContentView(R.layout.activity_main_pick_khodaldh_latest);

        homeLabel = findViewById(R.id.txtBottomHome);
        bottomTrendingText = findViewById(R.id.txtBottomTrending);

        closeButton = findViewById(R.id.imgclose);

        viewPager = findViewById(R.id.viewPager);
        dashboardTab = findViewById(R.id.linearMainDashBoard);
        categoryTab = findViewById(R.id.lienarModuleCategory);
        createVideoTab = findViewById(R.id.linearCreateVideo);
        downloadTab = findViewById(R.id.linearDownload);
        dashboardIcon = findViewById(R.id.imgMainDashBoard);
        categoryIcon = findViewById(R.id.imgModuleCategory);
        appNameView = findViewById(R.id.txtAppName);
        adPlaceholder = findViewById(R.id.sampleAdplace);
        whatsAppSaverButton = findViewById(R.id.imgChangeLng);
        VideoShareUtils.doNothing();

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        prefs = getSharedPreferences("fullscrstorage",
                Context.MODE_PRIVATE);
        // "x" is returned when the key was never saved, so userId and accessToken are never null.
        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        // This activity is the callback passed to showAdWithCallback. Its onAdResult is what
        // finally opens ImgStatusSelectActivity in the create-video flow.
        callbackListener = this;
        alternateAppName = getResources().getString(R.string.alternate_apname);
        popularTitle = "Popular Best Videos";
        // Fragment order matters: index 0 is the home fragment (cat_id 0) and index 1 the
        // best-videos fragment (cat_id 1). The same indexes are assumed by updateTabColors,
        // onPageSelected and the setCurrentItem calls in onClick.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        if (homeFragment == null) {
            homeFragment = new DashboardFragment();
            Bundle homeBundle = new Bundle();
            homeBundle.putInt("cat_id", 0);
            homeFragment.setArguments(homeBundle);
        }
        if (bestVideosFragment == null) {
            bestVideosFragment = new DashboardFragment();
            Bundle bestBundle = new Bundle();
            bestBundle.putInt("cat_id", 1);
            bestVideosFragment.setArguments(bestBundle);
        }
        pagerAdapter.addFragment(homeFragment, "0");
        pagerAdapter.addFragment(bestVideosFragment, "1");
        viewPager.setAdapter(pagerAdapter);

        // With only two pages, a limit of 2 keeps both fragments attached, so switching tabs does
        // not rebuild either one.
        viewPager.setOffscreenPageLimit(2);
        // The bar is painted for page 0 by hand here because the pager starts on page 0 and the
        // listener below is not yet registered.
        updateTabColors(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Also fires when onClick calls setCurrentItem to a different page. The colors are
            // then applied a second time with the same index, and the title is updated.
            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
                // Page 0 gets the alternate_apname string resource and page 1 the fixed title. No
                // other position exists with two pages, so the text is otherwise left as it is.
                if (position == 0) {
                    appNameView.setText(alternateAppName);
                } else if (position == 1) {
                    appNameView.setText(popularTitle);
                }
            }
        });

        dashboardTab.setOnClickListener(this);
        categoryTab.setOnClickListener(this);
        createVideoTab.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        whatsAppSaverButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        savedDir = new File(Environment.getExternalStorageDirectory(),
                "LyricalVideos/saved");
        videosDir = new File(Environment.getExternalStorageDirectory(),
                "LyricalVideos/videos");
        downloadPermissionListener = new PermissionListener() {

            @Override
            public void onPermissionGranted() {
                // The result of mkdirs is not checked, so the downloaded list opens even if the
                // folder could not be made.
                if (!savedDir.exists())
                    savedDir.mkdirs();
                Intent downloadedIntent = new Intent(MainActivityMakeHashData.this,
                        ActivityStatusAndLyricalDownloadedListSecurity.class);
                startActivity(downloadedIntent);
            }

            @Override
            public void onPermissionDenied(List<String> list) {
                VideoShareUtils.showToast("Storage permission denied !", MainActivityMakeHashData.this);
            }
        };
        // The first preload starts before any click; onAdResult asks for another after each ad
        // result.
        FUllScrClasStatus.getInstance().preloadAds(this);
        // Create-video flow: storage permission, then both folders, then loadImages, then the
        // placeholder shown for 800 ms, then the ad with this activity as callback, then
        // onAdResult.
        createVideoPermissionListener = new PermissionListener() {

            @Override
            public void onPermissionGranted() {
                // Both folders are ensured before loadImages runs, and only once permission is
                // granted.
                if (!savedDir.exists())
                    savedDir.mkdirs();
                if (!videosDir.exists())
                    videosDir.mkdirs();
                FUllScrClasStatus.getInstance().loadImages();
                adPlaceholder.setVisibility(View.VISIBLE);
                // A Handler created without a Looper binds to the looper of the thread running
                // this callback. The placeholder stays visible for the 800 ms delay and is hidden
                // just before the ad is requested.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        adPlaceholder.setVisibility(View.GONE);
                        // Request code 11 is passed along, but onAdResult ignores both requestCode
                        // and resultCode, so the next screen opens whatever the ad outcome.
                        FUllScrClasStatus.getInstance()
                                .showAdWithCallback(
                                        11,
                                        callbackListener);
                    }
                }, 800);

            }

            @Override
            public void onPermissionDenied(List<String> list) {
                VideoShareUtils.showToast("Permission Denied!", MainActivityMakeHashData.this);

            }
        };
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Read again on each resume so values saved by other screens while this one was paused
            // are picked up. If reading throws, the trace is printed and the previous values stay.
            userId = prefs.getString("extra_user_id", "x");
            accessToken = prefs.getString("extra_access_token", "x");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.imgclose:
                onBackPressed();

                break;
            case R.id.linearMainDashBoard:
                VideoShareUtils.doNothing();
                // The colors are set immediately rather than waiting for onPageSelected, which
                // does not fire when this page is already current.
                updateTabColors(0);
                viewPager.setCurrentItem(0);

                break;
            case R.id.lienarModuleCategory:
                VideoShareUtils.doNothing();
                updateTabColors(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.linearCreateVideo:
                // A new builder is made on each tap. check() leads to the listener's granted or
                // denied method, depending on the user's choice for both storage permissions.
                TedPermission.Builder createVideoPermission = TedPermission.with(MainActivityMakeHashData.this);
                createVideoPermission.setPermissionListener(createVideoPermissionListener);
                createVideoPermission.setRationaleTitle("Storage Permission");
                createVideoPermission.setRationaleMessage("Please give permission to create Lyrical Videos");
                createVideoPermission.setDeniedTitle("Permission denied");
                createVideoPermission.setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]");
                createVideoPermission.setGotoSettingButtonText("settings...");
                createVideoPermission.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                createVideoPermission.check();
                break;
            case R.id.linearDownload:
                // Asks for the same two permissions as create-video, in the opposite order, with
                // different dialog texts and a different listener.
                TedPermission.Builder downloadPermission = TedPermission.with(MainActivityMakeHashData.this);
                downloadPermission.setPermissionListener(downloadPermissionListener);
                downloadPermission.setRationaleTitle("Storage access permission !");
                downloadPermission.setRationaleMessage("This permission will help to store images and photos in device gallery on phone storage and sd card.");
                downloadPermission.setDeniedTitle("Permission denied ??");
                downloadPermission.setDeniedMessage("If you denied storage access permission you will not be store and get images and files required for app to function.");
                downloadPermission.setGotoSettingButtonText("Setting");
                downloadPermission.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                downloadPermission.check();
                break;
            // The imgChangeLng view opens WhatsAppSaverUserPost, whatever its id name suggests.
            case R.id.imgChangeLng:
                Intent whatsAppSaverIntent = new Intent(MainActivityMakeHashData.this,
                        WhatsAppSaverUserPost.class);
                startActivity(whatsAppSaverIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Paints the bar for one selected index: the chosen icon and label take colorPrimaryDarkmatise
     * and the other pair takes black. SRC_IN keeps each icon's shape but replaces its colors with
     * the tint. The selected icon gets raw pixel padding of 13, 15, 13, 13 that is not scaled for
     * screen density, while the other gets 8 dp on every side. An index other than 0 or 1 changes
     * nothing.
     */
    private void updateTabColors(int tabIndex) {
        int padding = (int) VideoShareUtils.dpToPixels(
                MainActivityMakeHashData.this, 8);
        if (tabIndex == 0) {
            dashboardIcon.setColorFilter(
                    ContextCompat.getColor(getApplicationContext(),
                            R.color.colorPrimaryDarkmatise),
                    PorterDuff.Mode.SRC_IN);

            categoryIcon.setColorFilter(
                    ContextCompat.getColor(getApplicationContext(), R.color.black),
                    PorterDuff.Mode.SRC_IN);
            homeLabel.setTextColor(getResources().getColor(
                    R.color.colorPrimaryDarkmatise));
            bottomTrendingText.setTextColor(getResources().getColor(
                    R.color.black));
            dashboardIcon.setPadding(13, 15, 13, 13);
            categoryIcon.setPadding(padding, padding, padding, padding);
        } else if (tabIndex == 1) {
            dashboardIcon.setColorFilter(
                    ContextCompat.getColor(getApplicationContext(), R.color.black),
                    PorterDuff.Mode.SRC_IN);

            categoryIcon.setColorFilter(
                    ContextCompat.getColor(getApplicationContext(),
                            R.color.colorPrimaryDarkmatise),
                    PorterDuff.Mode.SRC_IN);
            homeLabel.setTextColor(getResources().getColor(R.color.black));
            bottomTrendingText.setTextColor(getResources().getColor(
                    R.color.colorPrimaryDarkmatise));

            dashboardIcon.setPadding(padding, padding, padding, padding);
            categoryIcon.setPadding(13, 15, 13, 13);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before anything is inflated, so every view this activity inflates
        // passes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public final void onAdResult(int requestCode, final int resultCode) {
        // A result that arrives while the activity is finishing is dropped, so no screen is
        // started from an activity that is closing.
        if (isFinishing())
            return;
        // startActivity and preloadAds are posted to the main thread, so they run there whichever
        // thread delivers the callback.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Set before startActivity so the value is already in place when
                // ImgStatusSelectActivity runs.
                VideoShareUtils.mainTag = "sub";

                Intent imgStatusSelectIntent = new Intent(MainActivityMakeHashData.this,
                        ImgStatusSelectActivity.class);
                startActivity(imgStatusSelectIntent);
                FUllScrClasStatus.getInstance().preloadAds(MainActivityMakeHashData.this);
            }
        });

    }
}
