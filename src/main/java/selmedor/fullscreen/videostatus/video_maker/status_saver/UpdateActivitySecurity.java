/*
 * Shows an update prompt whose header, message, compulsory flag and type come from the launching
 * intent. A missing bundle or an empty compulsory flag sends it straight to onBackPressed. The
 * update button opens the stored store URL, preferring the market scheme. Skip opens the main
 * screen, or restarts the splash when the type is "login". Back never returns to the splash; it
 * opens CloseSplashActDetails in a new, cleared task.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import api.VideoShareUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class UpdateActivitySecurity extends AppCompatActivity implements View.OnClickListener {

    private TextView headerView, messageView, skipButton, updateButton;
    private SharedPreferences prefs;
    private String storeUrl;
    /**
     * These are filled from the intent extras; a missing compulsory flag or type reads as "",
     * while msg and header can be null.
     */
    private String isCompulsory = "", message = "", header = "", updateType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_app_update_power_ten_profile);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        headerView = findViewById(R.id.txtHeader);
        messageView = findViewById(R.id.txtMsg);
        skipButton = findViewById(R.id.txtSkip);
        updateButton = findViewById(R.id.txtAppUpdate);

        VideoShareUtils.doNothing();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isCompulsory = extras.getString("is_complusary_update", "");
            message = extras.getString("msg");
            header = extras.getString("header");
            updateType = extras.getString("type", "");

            // An empty or missing compulsory flag is treated as a bad launch and leaves through
            // onBackPressed.
            if (isCompulsory.equalsIgnoreCase("")) {
                VideoShareUtils.showErrorToast(this);
                // Returning here means no click listeners are set and prefs is never read, so
                // onClick cannot be reached while storeUrl is still null.
                onBackPressed();
                return;
            }

            updateButton.setOnClickListener(this);
            skipButton.setOnClickListener(this);
            headerView.setText(header);
            messageView.setText(message);

            // Skip is hidden when the update is compulsory ("yes") or the type is "login", leaving
            // update and back as the only ways out.
            if (isCompulsory.equalsIgnoreCase("yes")
                    || updateType.equalsIgnoreCase("login"))
                skipButton.setVisibility(View.GONE);

        } else {
            VideoShareUtils.showErrorToast(this);
            onBackPressed();
            return;
        }


        // storeUrl is "" when SplashHome has not stored it yet.
        prefs = getSharedPreferences("fullscrstorage", MODE_PRIVATE);
        storeUrl = prefs.getString("store_url", "");
    }


    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txtAppUpdate:
                // With an empty URL, tapping update does nothing.
                if (!storeUrl.isEmpty()) {
                    // Everything after the last "?id=" is taken as the package name: a URL ending
                    // in "?id=a.b.c" gives "a.b.c". A URL with no "?id=" is used whole.
                    int idIndex = storeUrl.lastIndexOf("?id=");
                    String appPackageName = idIndex >= 0 ? storeUrl.substring(idIndex + "?id=".length()) : storeUrl;
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        // If no app handles the market scheme, the stored URL itself is opened
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                    }
                }
                break;

            case R.id.txtSkip:
                // For any type other than "login", the main screen opens with _from set to
                // "splash", with no transition animation.
                if (!updateType.equalsIgnoreCase("login")) {
                    startActivity(new Intent(UpdateActivitySecurity.this, ActivitySelectVideoLyricalClassData.class)
                            .putExtra("_from", "splash"));
                    overridePendingTransition(0,0);
                    finish();
                } else {
                    // For the login type, the splash is started again so it fetches the settings
                    // afresh.
                    finish();
                    startActivity(new Intent(UpdateActivitySecurity.this, SplashHome.class));
                    overridePendingTransition(0,0);
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        try {

              // The default finish is not called. Exitme=true is passed and the new, cleared task
              // drops this screen and the splash; any exception is only printed.
              startActivity(new Intent(UpdateActivitySecurity.this, CloseSplashActDetails.class)
                      .putExtra("Exitme",true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            overridePendingTransition(0, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
