/*
 * Shows the user's saved statuses and lyrical videos as two tabs. When the stored "ad_enable_not"
 * flag is non-zero, it also shows a banner, trying AdMob first and Facebook if that fails. The
 * pager is built on a short delay after onCreate, and tab 0 is selected again 100 ms later. The
 * WhatsApp saver button passes this activity to FUllScrClasStatus as an AdActionListener, and
 * WhatsAppSaverUserPost is started only from onAdResult.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import adapter.TabPagerAdapter;
import app.saved.SavedLyricalFragment;
import app.saved.SavedVideosFragment;
import ads.AdActionListener;
import api.VideoShareUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Two tabs, saved statuses and lyrical videos, plus an optional banner. Opening
 * WhatsAppSaverUserPost waits for the ad callback in onAdResult.
 */
public class ActivityStatusAndLyricalDownloadedListSecurity extends AppCompatActivity implements View.OnClickListener,AdActionListener {

    /**
     * Stays visible until a banner loads, and each successful load callback hides it.
     */
    TextView placeholderText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView closeImage, whatsAppSaverImage;
    private TextView headerText;
    private SavedVideosFragment savedStatusFragment;
    private SavedLyricalFragment lyricalVideosFragment;
    /**
     * Set to this in onCreate and passed to showAdWithCallback in onClick.
     */
    private AdActionListener callback;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

        setContentView(R.layout.actvity_downloaded_fragment_profile);
        callback=this;
        preferences = getSharedPreferences("fullscrstorage", MODE_PRIVATE);
        // The value is 0 when the key was never stored, and then no banner is requested.
        int adEnableMode=preferences.getInt("ad_enable_not",0);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        closeImage = findViewById(R.id.imgclose);
        whatsAppSaverImage = findViewById(R.id.imgChangeLng);
        headerText = findViewById(R.id.txtHeader);
        placeholderText = findViewById(R.id.placeholdr);
        headerText.setText("Your Collections");

        if (adEnableMode != 0) {
            final RelativeLayout layout = findViewById(R.id.smartad);
            final AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getString(R.string.admmb_banner_id));
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    placeholderText.setVisibility(View.GONE);
                    // The banner is added to the layout only after it loads, so an unfilled
                    // request adds no view.
                    layout.addView(mAdView);
                }

                // Falls back to a Facebook banner when the AdMob banner fails
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    final com.facebook.ads.AdView adFbView = new com.facebook.ads.AdView(ActivityStatusAndLyricalDownloadedListSecurity.this, getString(R.string.fab_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    adFbView.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onError(Ad ad, AdError error) {
                            // A Facebook error is only passed on to the base listener, so the
                            // placeholder stays visible when both networks fail.
                            super.onError(ad, error);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            super.onAdLoaded(ad);
                            placeholderText.setVisibility(View.GONE);
                            layout.addView(adFbView);
                        }
                    });
                    adFbView.loadAd();

                }
            });
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            mAdView.loadAd(adRequest);
        }

        VideoShareUtils.doNothing();


        // Building the pager is posted 10 ms later on the main thread, so it runs after onCreate
        // returns. The runOnUiThread inside runs its block at once because the handler already
        // runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupViewPager(viewPager, getSupportFragmentManager());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewPager != null) {
                                    // Selects the first tab with smooth scrolling 100 ms after the
                                    // adapter is set.
                                    viewPager.setCurrentItem(0, true);
                                }
                            }
                        }, 100);
                    }
                });
            }
        }, 10);


        closeImage.setOnClickListener(this);
        whatsAppSaverImage.setOnClickListener(this);

        // Ad loading starts as the screen opens, before any tap on the saver button.
        FUllScrClasStatus.getInstance().preloadAds(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgclose:
                onBackPressed();
                break;

            case R.id.imgChangeLng:
                // This tap does not navigate. It passes 11 and this activity to FUllScrClasStatus,
                // and navigation happens when onAdResult is called.
                FUllScrClasStatus.getInstance().showAdWithCallback(11,callback);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupViewPager(ViewPager viewPager, FragmentManager manager) {
        TabPagerAdapter adapter = new TabPagerAdapter(manager);
        // Each fragment is created only once and reused if the pager is set up again. The order
        // they are added makes tab 0 saved statuses and tab 1 lyrical videos.
        if (savedStatusFragment == null) {
            savedStatusFragment = new SavedVideosFragment();
        }

        if (lyricalVideosFragment == null) {
            lyricalVideosFragment = new SavedLyricalFragment();
        }

        adapter.addFragment(savedStatusFragment, "Saved Status");
        adapter.addFragment(lyricalVideosFragment, "Lyrical Videos");

        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's titles. It uses the field, which
        // is the same pager that onCreate's delayed call passes in.
        tabLayout.setupWithViewPager(this.viewPager);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onAdResult(int requestCode, int resultCode) {
        // requestCode and resultCode are not read, so any result opens WhatsAppSaverUserPost
        // unless the activity is already finishing.
        if(isFinishing()){
            return;
        }
        // runOnUiThread starts the activity on the UI thread, whichever thread delivers the
        // result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ActivityStatusAndLyricalDownloadedListSecurity.this, WhatsAppSaverUserPost.class);
                startActivity(intent);
            }
        });
    }
}
