/*
 * Application class that runs once per process start and holds the state that the screens share
 * while building a video status: selected frames, theme, seconds per slide, music, and the
 * device's images grouped by bucket. onCreate sets defaults and starts the ad SDKs, Firebase, font
 * inflation, the downloader and an event bus. If storage permission is present, onCreate indexes
 * MediaStore images, then starts installing an ffmpeg binary chosen by CPU ABI. Two interstitial
 * ads are kept preloaded behind readiness flags; showing tries the Google ad first, then Audience
 * Network, and reports a result code to an AdActionListener. Every public ad entry point first
 * checks shouldShowAd, which reads an on/off switch and a per-process limit from preferences.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import ads.AdActionListener;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zenteren.model.MusicItem;
import zenteren.model.StatusItem;
import zenteren.theme.StatusTheme;
import zenteren.common.ProgressCallback;
import zenteren.d.PermissionHelper;
import zenteren.libffmpeg.FfmpegArch;
import zenteren.libffmpeg.FfmpegManager;
import zenteren.libffmpeg.FfmpegInstallListener;
import zenteren.libffmpeg.FfmpegInstallTask;
import zenteren.libffmpeg.exceptions.FFmpegNotSupportedException;

/**
 * getProxy casts the application context to this type, so it works only when this class is the
 * process's Application.
 */
public class FUllScrClasStatus extends MultiDexApplication {
    private static FUllScrClasStatus appContext = null;
    
    /**
     * Static and shared by both load paths and the show path; shouldShowAd sets it to null when
     * ads are off or over the limit, so the next load builds a fresh instance.
     */
    private static InterstitialAd fbInterstitial;

    public ArrayList<String> framePaths;
    /**
     * Set by loadImages to the bucket of the first MediaStore row; stays the empty string if the
     * query returns no rows.
     */
    public String currentBucketId;
    public float secondsPerSlide;
    public StatusTheme currentTheme;
    public boolean isEditing;
    public boolean isMusicChosen;
    public int maxItems;
    public int selectedFrameId;
    /**
     * Created on first getProxy call and reused afterwards.
     */
    private HttpProxyCacheServer proxy;

    public ProgressCallback progressCallback;
    /**
     * Distinct bucket ids in order of first appearance; rebuilt from scratch by each loadImages
     * call.
     */
    private ArrayList<String> bucketIds;
    /**
     * Null until loadImages runs, so getImagesByBucket can return null and getImagesForBucket
     * needs loadImages to have run first.
     */
    public HashMap<String, ArrayList<StatusItem>> imagesByBucket;
    public final ArrayList<StatusItem> items = new ArrayList<>();
    public MusicItem currentMusic;
    public static final int maxWidth = 1280;
    public static final int maxHeight = 720;
    /**
     * Static and created in onCreate; getEventBus returns null before that.
     */
    private static Bus eventBus;

    /**
     * Opened lazily by shouldShowAd on first use.
     */
    private SharedPreferences prefs;

    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Each load path sets this flag false before calling loadAd and checks it first, so only one
     * load request starts; listener callbacks set it true again.
     */
    private boolean adMobReady = true;
    /**
     * Same guard for the Audience Network ad; after an error with code 7004 it stays false until a
     * later onAdLoaded, dismissal or click sets it true.
     */
    private boolean fbAdReady = true;

    private static FUllScrClasStatus instance;
    /**
     * adShownCount counts ads closed or dismissed in this process; shouldShowAd compares it with
     * the stored limit.
     */
    public static int adShownCount, firstFlag = 1, secondFlag = 1;
    public static boolean stopGenerator;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance already returns this object during the rest of startup.
        instance = this;
        framePaths = new ArrayList<>();
        currentBucketId = "";

        secondsPerSlide = 1.5F;
        currentTheme = StatusTheme.Shine3;


        isEditing = false;
        isMusicChosen = false;
        maxItems = Integer.MAX_VALUE;

        selectedFrameId = -1;
        AudienceNetworkAds.initialize(this);
        AudienceNetworkAds.isInAdsProcess(this);
        FirebaseApp.initializeApp(this);
        MobileAds.initialize(this);
        // Default font for views inflated through ViewPump, which the next line installs with this
        // config.
        CalligraphyConfig defaultConfig = new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Muli-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build();

        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(defaultConfig)).build());
        PRDownloader.initialize(this, PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build());

        // ThreadEnforcer.ANY lets events be posted and registered from any thread, not only the
        // main thread.
        eventBus = new Bus(ThreadEnforcer.ANY);

        // Writes 2 under "second" on every start; onTerminate clears the whole
        // "service_validation" file.
        SharedPreferences.Editor editor = getSharedPreferences("service_validation", MODE_PRIVATE).edit();
        editor.putFloat("second", 2f);
        editor.apply();
        appContext = this;
        PermissionHelper checker = new PermissionHelper(this);
        // Below Android M storage permission is granted at install time.
        // Without the permission imagesByBucket stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checker.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            this.loadImages();
        try {
            FfmpegManager ffmpeg = FfmpegManager.getInstance(this);
            // No callbacks are overridden, so the outcome of the install is not acted on.
            FfmpegInstallListener handler = new FfmpegInstallListener() {
            };
            // 64-bit devices fall back to the 32-bit binaries
            FfmpegArch cpuArch = Build.CPU_ABI.equals("x86") ? FfmpegArch.x86
                    : Build.CPU_ABI.equals("armeabi-v7a") ? FfmpegArch.ARMv7
                    : Build.CPU_ABI.equals("x86_64") ? FfmpegArch.x86
                    : Build.CPU_ABI.equals("arm64-v8a") ? FfmpegArch.ARMv7
                    : FfmpegArch.NONE;
            // Maps the enum to the ABI directory name, e.g. arm64-v8a gives ARMv7 and then
            // "armeabi-v7a"; an ABI outside the four listed gives NONE and throws.
            String cpuArchName = null;
            switch (cpuArch) {
                case x86:
                    cpuArchName = "x86";
                    break;
                case ARMv7:
                    cpuArchName = "armeabi-v7a";
                    break;
                case NONE:
                    throw new FFmpegNotSupportedException("Device not supported");
                default:
                    break;
            }
            // Catches the default branch, which leaves the name null.
            if (TextUtils.isEmpty(cpuArchName)) {
                throw new FFmpegNotSupportedException("Device not supported");
            }
            // The task is stored on the manager before it starts, built with the manager's own
            // context.
            ffmpeg.installTask = new FfmpegInstallTask(ffmpeg.appContext, cpuArchName, handler);
            ffmpeg.installTask.execute();
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting any value, including a non-null one, clears isMusicChosen.
     */
    public final void setCurrentMusic(MusicItem value) {
        this.isMusicChosen = false;
        this.currentMusic = value;
    }

    public final HashMap<String, ArrayList<StatusItem>> getImagesByBucket() {
        return this.imagesByBucket;
    }

    /**
     * An unknown id gets a new empty list that is not stored in the map, so adding to it does not
     * change the index.
     */
    public final ArrayList<StatusItem> getImagesForBucket(String bucketid) {
        ArrayList<StatusItem> result = getImagesByBucket().get(bucketid);
        return result != null ? result : new ArrayList<StatusItem>();
    }

    /**
     * Indexes at or past the end are ignored. The index must not be negative. The removed item's
     * count drops by one.
     */
    public final void removeItem(int index) {
        if (index < this.items.size()) {
            StatusItem item = this.items.remove(index);
            item.count -= 1;
        }
    }

    public final void loadImages() {
        // Fresh containers on every call, so a reload drops the previous index instead of merging
        // into it.
        this.bucketIds = new ArrayList<>();
        this.imagesByBucket = new HashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_TAKEN};
        // No selection, so every external image is returned, sorted by bucket display name
        // descending.
        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC");
        ArrayList<StatusItem> list;
        // An empty result leaves both containers empty and currentBucketId unchanged.
        if (cursor.moveToFirst()) {
            int nameCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int dateCol = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            // Read before the gif check, so the first row's bucket becomes current even if that
            // row is a gif.
            String bucketId = cursor.getString(bucketCol);
            this.currentBucketId = bucketId;
            do {
                StatusItem item = new StatusItem();
                item.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // endsWith is case-sensitive, so a path ending in ".GIF" is kept.
                if (!item.path.endsWith(".gif")) {
                    String dateTaken = cursor.getString(dateCol);
                    String bucketName = cursor.getString(nameCol);
                    String bucketIdCurrent = cursor.getString(bucketCol);
                    // Linear scan over the list keeps each id once in first-seen order.
                    if (!this.bucketIds.contains(bucketIdCurrent)) {
                        this.bucketIds.add(bucketIdCurrent);
                    }
                    // Get-or-create: the first image of a bucket starts a new list, later ones
                    // append to it.
                    list = this.imagesByBucket.get(bucketIdCurrent);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // title holds the bucket display name, not a name of the image.
                    item.title = bucketName;
                    list.add(item);
                    this.imagesByBucket.put(bucketIdCurrent, list);
                }
            } while (cursor.moveToNext());
        }
        // Closed after iteration whether or not any row was read.
        cursor.close();
    }

    public final String getCurrentTheme() {
        // Reads the stored theme name, falling back to Shine3's name; this is separate from the
        // currentTheme field set in onCreate.
        return getSharedPreferences("theme", Context.MODE_PRIVATE).getString("current_theme", StatusTheme.Shine3.toString());
    }

    /**
     * Compares fully qualified class names; on Android O and later getRunningServices reports only
     * the caller's own services.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {
            if (serviceName.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTerminate() {
        // On production devices the platform does not call onTerminate, so the clear below runs
        // only in emulated processes.
        super.onTerminate();
        SharedPreferences sp = getSharedPreferences("service_validation", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().apply();
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        FUllScrClasStatus app = (FUllScrClasStatus) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = new HttpProxyCacheServer(app)) : app.proxy;
    }

    /**
     * Does nothing when shouldShowAd is false; otherwise loads both interstitials on the
     * activity's UI thread.
     */
    public final void preloadAds(final AppCompatActivity activity) {
        if (!shouldShowAd()) {
            return;
        }
        this.loadAdsOnUiThread(activity);
    }

    /**
     * When ads are off or over the limit, the listener gets code 19 with the same index at once
     * and no ad is shown.
     */
    public final void showAdWithCallback(final int index, final AdActionListener listener) {
        if (!shouldShowAd()) {
            if (listener != null)
                listener.onAdResult(index, 19);
            return;
        }
        this.showAdAndNotify(index, listener);
    }

    /**
     * A null or finishing activity gets nothing; the ad objects are built with the application,
     * not the activity.
     */
    private void loadAdsOnUiThread(final AppCompatActivity activity) {
        if (activity == null)
            return;
        if (activity.isFinishing())
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (adMobInterstitial == null) {
                    adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(FUllScrClasStatus.this);
                    adMobInterstitial.setAdUnitId(getString(R.string.admmb_inst_id));
                }
                // Loads only when no ad is loaded or loading and the flag allows it, so repeated
                // calls do not stack requests.
                if (!adMobInterstitial.isLoaded() && !adMobInterstitial.isLoading()) {
                    if (adMobReady) {
                        adMobReady = false;
                        adMobInterstitial.loadAd(new AdRequest.Builder()
                                .addTestDevice("YOUR_ADMOB_TEST_DEVICE_ID")
                                .build());
                    }
                }
                // Replaces any earlier listener, including one set by showAdAndNotify, and sets
                // the flag true on load, failure, click or close.
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public final void onAdLoaded() {
                        adMobReady = true;
                    }

                    @Override
                    public final void onAdFailedToLoad(int errorCode) {
                        adMobReady = true;
                    }

                    @Override
                    public final void onAdClicked() {
                        adMobReady = true;
                    }

                    @Override
                    public final void onAdOpened() {
                    }

                    @Override
                    public final void onAdLeftApplication() {
                    }

                    @Override
                    public final void onAdClosed() {
                        adMobReady = true;
                    }
                });
                AdSettings.addTestDevice("YOUR_AUDIENCE_NETWORK_TEST_DEVICE_HASH");
                if (fbInterstitial == null) {
                    fbInterstitial = new InterstitialAd(FUllScrClasStatus.this, getString(R.string.fab_int_id));
                }
                // A loaded but invalidated ad is loaded again; a valid loaded ad is left alone.
                if (!fbInterstitial.isAdLoaded()) {
                    if (fbAdReady) {
                        fbAdReady = false;
                        fbInterstitial.loadAd();
                    }
                } else {
                    if (fbInterstitial.isAdInvalidated()) {
                        if (fbAdReady) {
                            fbAdReady = false;
                            fbInterstitial.loadAd();
                        }
                    }
                }
                fbInterstitial.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        super.onError(ad, error);
                        // Any error except code 7004 re-enables loading.
                        if (error.getErrorCode() != 7004)
                            fbAdReady = true;
                    }


                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        fbAdReady = true;
                    }
                });
            }
        });
    }

    private void showAdAndNotify(final int index, final AdActionListener listener) {
        // The Google ad wins when loaded; its listener is replaced so closing it counts the
        // showing and reports code 74 with the index.
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    // A failure reloads both ads and reports code 78.
                    super.onAdFailedToLoad(errorCode);
                    adMobReady = true;
                    loadAds();
                    if (listener != null)
                        listener.onAdResult(index, 78);
                }

                @Override
                public final void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                    adShownCount++;
                    adMobReady = true;
                    if (listener != null)
                        listener.onAdResult(index, 74);
                }
            });
            adMobInterstitial.show();
        } else {
            // Fallback to Audience Network only when its ad is loaded and not invalidated.
            if (fbInterstitial != null && fbInterstitial.isAdLoaded() && !fbInterstitial.isAdInvalidated()) {
                fbInterstitial.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        super.onError(ad, error);
                        loadAds();
                        if (listener != null)
                            listener.onAdResult(index, 78);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        super.onInterstitialDismissed(ad);
                        adShownCount++;
                        if (listener != null)
                            listener.onAdResult(index, 74);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        super.onLoggingImpression(ad);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        super.onAdClicked(ad);
                    }
                });
                fbInterstitial.show();
            } else {
                // Neither ad is ready: a reload is requested and code 78 is reported at once, so
                // the caller can continue without an ad.
                loadAds();
                if (listener != null)
                    listener.onAdResult(index, 78);
            }

        }

    }

    /**
     * Same loading logic as loadAdsOnUiThread, but on the calling thread with the application context,
     * so it needs no activity.
     */
    public final void loadAds() {
        // Checked again here because the show path calls this after failures.
        if (!shouldShowAd()) {
            return;
        }
        if (adMobInterstitial == null) {
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            adMobInterstitial.setAdUnitId(getString(R.string.admmb_inst_id));
        }
        if (!adMobInterstitial.isLoaded() && !adMobInterstitial.isLoading()) {
            if (adMobReady) {
                adMobReady = false;
                adMobInterstitial.loadAd(new AdRequest.Builder()
                        .addTestDevice("YOUR_ADMOB_TEST_DEVICE_ID")
                        .build());
            }
        }
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
                adMobReady = true;
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                adMobReady = true;
            }

            @Override
            public final void onAdClicked() {
                adMobReady = true;
            }

            @Override
            public final void onAdOpened() {
            }

            @Override
            public final void onAdLeftApplication() {
            }

            @Override
            public final void onAdClosed() {
                adMobReady = true;
            }
        });

        AdSettings.addTestDevice("YOUR_AUDIENCE_NETWORK_TEST_DEVICE_HASH");
        if (fbInterstitial == null) {
            fbInterstitial = new InterstitialAd(this, getString(R.string.fab_int_id));
        }
        if (!fbInterstitial.isAdLoaded()) {
            if (fbAdReady) {
                fbAdReady = false;
                fbInterstitial.loadAd();
            }
        } else {
            if (fbInterstitial.isAdInvalidated()) {
                if (fbAdReady) {
                    fbAdReady = false;
                    fbInterstitial.loadAd();
                }
            }
        }
        // Unlike the UI-thread version, this listener also clears the flag while the ad is
        // displayed and sets it on dismissal and click.
        fbInterstitial.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                super.onError(ad, error);
                if (error.getErrorCode() != 7004)
                    fbAdReady = true;
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
                fbAdReady = false;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                fbAdReady = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                fbAdReady = true;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                fbAdReady = true;
            }
        });

    }

    /**
     * Example: with ad_enable_not set to 1 and the default limit of 6, the sixth closed ad makes
     * adShownCount 6 and every later check returns false.
     */
    private boolean shouldShowAd() {
        if (prefs == null) {
            prefs = getSharedPreferences("fullscrstorage", Context.MODE_PRIVATE);
        }
        int maxAdsPerSession = prefs.getInt("ad_limit_count", 6);
        // Defaults to 0, so ads stay off until something stores a non-zero value.
        int enabled = prefs.getInt("ad_enable_not", 0);
        if (enabled == 0) {
            fbInterstitial = null;
            return false;
        }
        if (adShownCount >= maxAdsPerSession) {
            fbInterstitial = null;
            return false;
        }
        return true;
    }

    /**
     * Returns null before onCreate assigns the instance.
     */
    public static synchronized FUllScrClasStatus getInstance() {
        return instance;
    }

    public static Bus getEventBus() {
        return eventBus;
    }

    /**
     * Installs the secondary dex files before onCreate, so classes stored there can load during
     * startup.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
