/*
 * Settings screen that keeps one notification switch in sync with the "extra_is_notification"
 * value in the "fullscrstorage" preferences. Taps on the other rows lead to rating, sharing, the
 * privacy policy page and a licenses screen. The stored value is read once in onCreate to set the
 * switch, and each toggle writes it back at once, 0 for off and 1 for on.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.angads25.toggle.LabeledSwitch;
import com.github.angads25.toggle.interfaces.OnToggledListener;

import api.VideoShareUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ActivitySettingsHome extends AppCompatActivity implements View.OnClickListener {

    /**
     * Mirror of the stored flag, 1 for on and 0 for off. It defaults to 1 when nothing has been
     * stored yet.
     */
    private int notificationEnabled = 1;
    private ImageView closeImage;
    private RelativeLayout notificationLayout, rateUsLayout, shareAppLayout, privacyPolicyLayout, licensesLayout;
    private LabeledSwitch notificationSwitch;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_app_setting_nine_display);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The collections screen reads "ad_enable_not" from this same preference file, so both
        // screens share one store.
        preferences = getSharedPreferences("fullscrstorage", MODE_PRIVATE);
        notificationEnabled = preferences.getInt("extra_is_notification", 1);

        VideoShareUtils.doNothing();

        notificationSwitch = findViewById(R.id.allSwitch);
        // The switch shows the stored value, so it starts on when the key was never written.
        notificationSwitch.setOn(notificationEnabled == 1);
        closeImage = findViewById(R.id.imgclose);
        notificationLayout = findViewById(R.id.realtiveNotificationSettings);
        rateUsLayout = findViewById(R.id.realtiveRateUs);
        shareAppLayout = findViewById(R.id.realtiveShareApp);
        privacyPolicyLayout = findViewById(R.id.realtivePrivacyPolicy);
        licensesLayout = findViewById(R.id.realtiveAppNewLicences);


        notificationSwitch.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                try {
                    if (isOn == false) {
                        VideoShareUtils.doNothing();
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so later reads in this process see the new value right
                        // away.
                        preferences.edit().putInt("extra_is_notification", 0).apply();
                        notificationEnabled = 0;
                    } else {
                        VideoShareUtils.doNothing();
                        preferences.edit().putInt("extra_is_notification", 1).apply();
                        notificationEnabled = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        closeImage.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        licensesLayout.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgclose:
                onBackPressed();
                break;

            case R.id.realtiveRateUs:
                VideoShareUtils.doNothing();
                try {
                    final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW);
                    rateAppIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(rateAppIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.realtiveShareApp:
                VideoShareUtils.doNothing();
                // The message and the download link are joined with no separator, so any spacing
                // must be part of the string resources.
                String shareString = getResources().getString(R.string.ShareAppMsg) + getString(R.string.app_download_link);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // createChooser shows the app picker on every share instead of using a remembered
                // default app.
                startActivity(Intent.createChooser(sendIntent, "Share via"));
                break;

            case R.id.realtivePrivacyPolicy:
                // Opens the URL held in the app_privacy_policy string resource through
                // VideoShareUtils.openUrl.
                VideoShareUtils.openUrl(this, getResources().getString(R.string.app_privacy_policy));
                break;

            case R.id.realtiveAppNewLicences:
                startActivity(new Intent(ActivitySettingsHome.this, LicensesActivityImage.class));
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that library's inflation interceptors apply here
        // too.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
