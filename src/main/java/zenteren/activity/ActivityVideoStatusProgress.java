/*
 * Shows the progress of a background status-video build and then opens the result screen when a
 * file path arrives. Progress arrives through the shared FUllScrClasStatus holder: onResume puts
 * this activity in its progressCallback field and onStop clears it, so callbacks reach the screen
 * only while it is visible. Each callback posts its UI work with runOnUiThread, so it can be
 * called from any thread. The first stage is mapped onto 0–25 percent and the second onto 25–100
 * percent, and both go through one animator that ignores new targets while it is busy. The screen
 * also fills a native ad slot and offers a cancel dialog that leads to the image edit screen.
 */
package zenteren.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import api.VideoShareUtils;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import zenteren.common.ProgressCallback;
import zenteren.common.StatusPathHolder;
import zenteren.service.ServiceVideoStatusGenerator;

/**
 * Acts as the generator's ProgressCallback; the back key is swallowed, so the cancel dialog is the
 * only way to leave before the path arrives.
 */
public class ActivityVideoStatusProgress extends AppCompatActivity implements ProgressCallback {
    private AdLoader adLoader;
    private TextView cancelView;
    private int endColor;
    private RelativeLayout dummyAdLayout;
    /**
     * HSV components of endColor, filled once in onCreate.
     */
    private final float[] endHsv = new float[3];
    /**
     * Scratch HSV array that the update listener rewrites on every animation frame with a blend of
     * startHsv and endHsv.
     */
    private final float[] currentHsv = new float[3];
    private TextView progressText;
    private PulsatorLayout pulsator;
    private FUllScrClasStatus statusHolder;
    private int startColor;
    /**
     * HSV components of startColor, filled once in onCreate so that colours can be blended one
     * component at a time.
     */
    private final float[] startHsv = new float[3];
    private String savedPath;
    /**
     * Last target passed to an animator, in percent. It starts at 0, so the first animation runs
     * up from zero.
     */
    private float progress = 0;
    /**
     * True when no animator is running. onAnimationStart sets it false and onAnimationEnd or
     * onAnimationCancel sets it true again; animateProgress reads it to decide whether to start a
     * new animation.
     */
    private boolean animationIdle = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_progress_secure);
        // Keeps the display awake while this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Shared singleton that also carries the progressCallback slot used by onResume and
        // onStop.
        this.statusHolder = FUllScrClasStatus.getInstance();
        this.progressText = findViewById(R.id.txtProg);
        this.cancelView = findViewById(R.id.cancel_action);
        VideoShareUtils.doNothing();
        startColor = getResources().getColor(R.color.red_material);
        endColor = getResources().getColor(R.color.m_green_accent);
        Color.colorToHSV(startColor, startHsv);
        Color.colorToHSV(endColor, endHsv);
        this.pulsator = findViewById(R.id.pulsator);
        this.pulsator.start();
        this.dummyAdLayout = findViewById(R.id.dummyadrel);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Go Back" runs GoBackListener. "Stay here" has a null listener, so it only
                // dismisses the dialog.
                AlertDialog.Builder build = new AlertDialog.Builder(ActivityVideoStatusProgress.this);
                build.setMessage("Are you sure want to cancel this process ?");
                build.setPositiveButton("Go Back", new GoBackListener()).setNegativeButton("Stay here", null);
                build.create().show();
            }
        });
        // Requests unified native ads and renders the first usable one into the R.id.smartad
        // container.
        this.adLoader = new AdLoader.Builder(this, getString(R.string.admmb_native_id)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Renders only when the loader has no request still pending, and never into an
                // activity that is already finishing.
                if (!ActivityVideoStatusProgress.this.adLoader.isLoading()) {
                    if (ActivityVideoStatusProgress.this.isFinishing()) {
                        return;
                    }
                    RelativeLayout frameLayout = findViewById(R.id.smartad);
                    // Each child view is registered with the native ad view before setNativeAd, so
                    // the ads SDK knows which view plays each asset role.
                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_layout_secure, null);
                    unifiedNativeAdView.setMediaView(unifiedNativeAdView.findViewById(R.id.ad_media));
                    unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                    unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
                    unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
                    unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_icon));
                    unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
                    // The placeholder layout is hidden as soon as a real ad is being shown.
                    dummyAdLayout.setVisibility(View.GONE);
                    ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                    ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
                    ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                    NativeAd.Image icon = unifiedNativeAd.getIcon();
                    // Icon and advertiser are optional assets. When one is missing its view
                    // becomes INVISIBLE rather than GONE, so the layout keeps its space.
                    if (icon == null) {
                        unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
                    } else {
                        ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
                        unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
                    }
                    if (unifiedNativeAd.getAdvertiser() == null) {
                        unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
                    } else {
                        ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                        unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }
                    unifiedNativeAdView.setNativeAd(unifiedNativeAd);
                    // Old children are removed first, so the slot holds a single ad view.
                    frameLayout.removeAllViews();
                    frameLayout.addView(unifiedNativeAdView);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the placeholder is hidden anyway and the slot stays empty.
                dummyAdLayout.setVisibility(View.GONE);
            }
        }).build();
        // Asks for exactly one ad, with a test device registered on the request.
        this.adLoader.loadAds(new AdRequest.Builder().addTestDevice("67CA2F9CE2472629882EB0D9A6B0A802").build(), 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is registered in statusHolder.progressCallback only between onResume and onStop.
        this.statusHolder.progressCallback = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so that a stopped screen no longer receives progress calls.
        this.statusHolder.progressCallback = null;
        // When the generator service is still running, the screen finishes instead of lingering in
        // the background.
        if (FUllScrClasStatus.isServiceRunning(this, ServiceVideoStatusGenerator.class)) {
            finish();
        }
    }

    @Override
    public void onPathGenerated(String path) {
        // The path is kept in a field before the post, because the runnable reads it back on the
        // UI thread.
        this.savedPath = path;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The path is published both in the static StatusPathHolder and as the "path"
                // extra on the intent.
                StatusPathHolder.path = ActivityVideoStatusProgress.this.savedPath;
                Intent intent = new Intent(ActivityVideoStatusProgress.this, ActivityStatusShow.class);
                // NEW_TASK plus CLEAR_TOP: if ActivityStatusShow is already in the task, the
                // activities above it are cleared. This screen then finishes itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("path", ActivityVideoStatusProgress.this.savedPath);
                ActivityVideoStatusProgress.this.startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Starts a 300 ms linear animation from the last target to this one, treated as a percent
     * from 0 to 100. While an animation runs, new targets are dropped and progress keeps its old
     * value, so the next accepted call starts from the last target that was actually animated.
     */
    private synchronized void animateProgress(float target) {
        if (this.animationIdle) {
            ValueAnimator anim = ValueAnimator.ofFloat(this.progress, target);
            anim.setDuration(300L);
            anim.setInterpolator(new LinearInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each HSV component moves linearly with the animated percent. At 50 percent
                    // every component sits halfway between the red and green values.
                    currentHsv[0] = startHsv[0] + (endHsv[0] - startHsv[0]) * ((Float) animation.getAnimatedValue()) / 100;
                    currentHsv[1] = startHsv[1] + (endHsv[1] - startHsv[1]) * ((Float) animation.getAnimatedValue()) / 100;
                    currentHsv[2] = startHsv[2] + (endHsv[2] - startHsv[2]) * ((Float) animation.getAnimatedValue()) / 100;
                    float f = (Float) animation.getAnimatedValue();
                    // Zero-padded to width 5 with two decimals. For example, 7.5 shows as "07.50%"
                    // and 100 shows as "100.00%".
                    ActivityVideoStatusProgress.this.progressText.setText(String.format("%05.2f%%", f));
                }
            });
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    ActivityVideoStatusProgress.this.animationIdle = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ActivityVideoStatusProgress.this.animationIdle = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    ActivityVideoStatusProgress.this.animationIdle = false;
                }
            });
            anim.start();
            // progress jumps straight to the target rather than following the animated value, so
            // the next accepted animation starts from this target.
            this.progress = target;
        }
    }

    @Override
    public void onFirstStageProgress(final float percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stage one fills the first quarter of the bar. For example, percent 40 gives 25 *
                // 40 / 100 = 10.
                animateProgress((25 * percent) / 100);
            }
        });
    }

    @Override
    public void onSecondStageProgress(final float percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stage two fills the remaining 75 points. For example, percent 40 gives 25 + 30 =
                // 55, and percent 100 gives 100.
                float f = 25 + 75.0F * percent / 100;
                ActivityVideoStatusProgress.this.animateProgress(f);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the user has to confirm through the cancel dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Handles the positive button of the cancel dialog: it sends a broadcast, reloads images on a
     * worker thread, opens the edit screen and closes this one.
     */
    final class GoBackListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            // Implicit broadcast with action "action.MAIN"; any registered receiver for that
            // action gets it.
            Intent msgRcv = new Intent("action.MAIN").putExtra("some_msg", "I will be sent!");
            ActivityVideoStatusProgress.this.sendBroadcast(msgRcv);
            // loadImages runs on a separate thread so the click handler returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FUllScrClasStatus.getInstance().loadImages();
                }
            }).start();
            // The edit screen is started before this activity finishes, so the task is never left
            // without a visible screen.
            ActivityVideoStatusProgress.this.startActivity(new Intent(ActivityVideoStatusProgress.this, ActivityImgStatusEdit.class));
            finish();
        }
    }
}
