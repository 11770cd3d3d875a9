/*
 * Shows a pulsing logo while it asks the server for app settings, then routes the user from the
 * reply. On start it reads the stored user id, token, first-run flag and country code, starts the
 * fade loop and calls checkNetworkAndFetch, which either sends the request or shows a retry
 * snackbar. The response handler stores store URL and ad limits, picks the content path from the
 * country code, and opens the maintenance, update or main screen. Other reply codes show a
 * message, reset the app or wipe preferences and relaunch. Network and server failures end in
 * snackbars whose retry calls onRetry, which starts the check again.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import api.ApiService;
import api.AppData;
import api.RetrofitClient;
import api.VideoShareUtils;

import callback.PermissionCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import model.extra.LanguagePojo;
import model.extra.SplashPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen that pulses the logo while it fetches the app settings, then opens the
 * maintenance, update or main screen. Retry prompts report back through onRetry.
 */
public class SplashHome extends AppCompatActivity implements
        PermissionCallback {

    /**
     * Both default to "x" when nothing is stored, and both go into the request hash and the
     * request itself.
     */
    private String userId = "", accessToken = "";

    private SharedPreferences prefs;
    private boolean firstTime = true;

    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private Call<SplashPojo> splashCall;
    private final ArrayList<LanguagePojo.LanguageString> languages = new ArrayList<>();
    private String countryCheck = "", countryCode = "";
    /**
     * Set to this activity in onCreate and handed to every snackbar, so a retry tap always comes
     * back to onRetry.
     */
    private PermissionCallback retryListener;
    ImageView logoView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent=getIntent();
        // An EXIT extra ends the activity before any setup, so splashCall stays null and onDestroy
        // has to check for null.
        if(  intent.getBooleanExtra("EXIT",false)){
            finish();
            return;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The same preferences file is read by UpdateActivitySecurity for store_url, so these keys
        // are shared between screens.
        prefs = getApplicationContext().getSharedPreferences("fullscrstorage", MODE_PRIVATE);
        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        firstTime = prefs.getBoolean("extra_first_time", true);
        countryCode = prefs.getString("extra_contry_code", "");

        // Ask the server for the country code only when none is stored yet
        if (countryCode.equalsIgnoreCase("")) {
            countryCheck = "Yes";
        } else {
            countryCheck = "";
        }

        retryListener = this;
        setContentView(R.layout.activity_spash_screen_chat_ten_screen);
        logoView = findViewById(R.id.imgLogo);


        // The pulse loops without a repeat count: in fades from 0.4 to 0.8 over 760 ms, out fades
        // back, and each listener's end starts the other animation, so it runs until the view
        // stops.
        AlphaAnimation in=new AlphaAnimation(0.4f,0.8f);
        in.setDuration(760);

        AlphaAnimation out=new AlphaAnimation(0.8f,0.4f);
        out.setDuration(760);

        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logoView.startAnimation(out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logoView.startAnimation(in);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        logoView.startAnimation(in);



        // These static values on FUllScrClasStatus are reset every time the splash is created.
        FUllScrClasStatus.adShownCount = 0;
        FUllScrClasStatus.firstFlag = 1;
        FUllScrClasStatus.secondFlag = 1;


        checkNetworkAndFetch();
    }


    /**
     * Only network access is checked here. When offline, the snackbar uses code 0, and its retry
     * comes back through onRetry.
     */
    private void checkNetworkAndFetch() {
        if (VideoShareUtils.isNetworkConnected(this)) {
            fetchSplashData();
        } else {
            VideoShareUtils.showRetrySnackbar(this, 0, this.retryListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Hands the result straight to super and does nothing else.
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }



    private void fetchSplashData() {
        // The hash covers userId + accessToken + "en", the same language string sent as a
        // parameter; with no stored login it is taken over "xxen".
        String hash = VideoShareUtils.hmacSha256(userId + accessToken + "en");
        splashCall = RetrofitClient.getClient().create(ApiService.class)
                .initApplication(hash, userId, accessToken, "en", countryCheck);

        splashCall.enqueue(new Callback<SplashPojo>() {
            @Override
            public void onResponse(Call<SplashPojo> call, Response<SplashPojo> response) {
                try {
                    // Every read of the body assumes it is non-null and that getAppInfo has an
                    // entry at 0; any exception, such as an empty list, goes to the catch and
                    // shows the server error snackbar with code 1.
                    if (response.isSuccessful()) {
                        if (response.body().getMsgcode() == 1) {

                            SplashPojo pojo = response.body();

                            // All settings come from the first appInfo entry, and each is written
                            // with its own edit and apply.
                            prefs.edit().putString("store_url", pojo.getAppInfo().get(0).getStoreUrl()).apply();

                            prefs.edit().putInt("ad_limit_count", pojo.getAppInfo().get(0).getAdLimit()).apply();
                            prefs.edit().putInt("ad_scroll_count", pojo.getAppInfo().get(0).getAdScrollLimit()).apply();
                            prefs.edit().putInt("ad_back_count", pojo.getAppInfo().get(0).getAdBackLimit()).apply();
                            prefs.edit().putInt("ad_activity_back_limit", pojo.getAppInfo().get(0).getAdActivityBackLimit()).apply();
                            prefs.edit().putInt("ad_enable_not", pojo.getAppInfo().get(0).getIsAdEnabled()).apply();

                            // This checks the countryCode read in onCreate, so the server's code
                            // is saved only when none was stored before; later replies leave the
                            // stored code alone.
                            if (countryCode.equalsIgnoreCase("")) {
                                prefs.edit().putString("extra_contry_code", pojo.getCountryCode()).apply();
                            }

                            // A missing key counts as "IN". For example, a stored "US" selects
                            // fullscreen_english, and a stored "in" selects fullscreen because
                            // case is ignored.
                            if (prefs.getString("extra_contry_code", "IN").equalsIgnoreCase("IN")) {
                                AppData.fullscreenPath = "fullscreen";
                            } else {
                                AppData.fullscreenPath = "fullscreen_english";
                            }

                            // Maintenance is checked before the version. In both of these branches
                            // the splash is not finished and stays under the new screen.
                            if (pojo.getAppInfo().get(0).getIsAppMaintenance().equalsIgnoreCase("yes")) {
                                Intent intent = new Intent(SplashHome.this, AppMaintenanceUserPostDisplay.class);
                                intent.putExtra("header", "App is under maintenance mode!");
                                intent.putExtra("msg", pojo.getAppInfo().get(0).getMaintainanceMessage());
                                startActivity(intent);
                            } else if (pojo.getAppInfo().get(0).getVersionCode() > 6) {
                                // The server offers a newer version than this build
                                Intent intent = new Intent(SplashHome.this, UpdateActivitySecurity.class);
                                intent.putExtra("is_complusary_update", pojo.getAppInfo().get(0).getIsCompulsoryUpdate());
                                intent.putExtra("header", "App Update");
                                intent.putExtra("msg", pojo.getAppInfo().get(0).getUpdateMessage());
                                intent.putExtra("type", pojo.getType());
                                startActivity(intent);
                            } else {
                                // Both branches open the same screen and finish; only the first
                                // also saves the first-run flag as false.
                                if (firstTime) {
                                    firstTime = false;
                                    prefs.edit().putBoolean("extra_first_time", firstTime).apply();
                                    startActivity(new Intent(SplashHome.this, ActivitySelectVideoLyricalClassData.class));
                                    finish();
                                } else {
                                    startActivity(new Intent(SplashHome.this, ActivitySelectVideoLyricalClassData.class));
                                    finish();
                                }
                            }
                        } else if (response.body().getMsgcode() == 0) {
                            // Code 0 only shows the server message. The splash stays on screen,
                            // still pulsing, with no navigation and no retry.
                            VideoShareUtils.showToast("" + response.body().getMessage(), SplashHome.this);
                        } else if (response.body().getMsgcode() == 99) {
                            VideoShareUtils.resetAppAndRestart(getApplicationContext());
                        } else if (response.body().getMsgcode() == 100) {
                            VideoShareUtils.showToast(response.body().getMessage(), SplashHome.this);
                            // The whole preferences file is cleared before the restart in a new,
                            // cleared task. The next start then reads "x" for the login and an
                            // empty country code, so it asks the server for the country again.
                            prefs.edit().clear().apply();
                            finish();
                            Intent intent = new Intent(SplashHome.this, SplashHome.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } else {
                        VideoShareUtils.showServerErrorSnackbar(SplashHome.this, 1, retryListener);
                    }
                } catch (Exception ex) {
                    VideoShareUtils.showServerErrorSnackbar(SplashHome.this, 1, retryListener);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SplashPojo> call, Throwable throwable) {
                // Calls cancelled by onDestroy skip the snackbar, so nothing is shown over a
                // closing activity.
                if (!call.isCanceled()) {
                    throwable.printStackTrace();
                    VideoShareUtils.showServerErrorSnackbar(SplashHome.this, 1, retryListener);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // This is null when onCreate returned early on the EXIT path.
        if (splashCall != null) {
            splashCall.cancel();
        }

        super.onDestroy();
    }

    @Override
    public final void onRetry(int resultCode) {
        // Offline (0) and server error (1) both rerun the network check; any other code is
        // ignored.
        switch (resultCode) {
            case 0:
                checkNetworkAndFetch();
                break;
            case 1:
                checkNetworkAndFetch();
                break;

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation goes through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


}
