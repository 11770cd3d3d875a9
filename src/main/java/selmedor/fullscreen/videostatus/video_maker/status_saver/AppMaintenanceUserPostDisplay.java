/*
 * Maintenance notice screen that shows a header and message from the launching intent. Every way
 * out ends the app's task through CloseSplashActDetails. A missing extras bundle or an empty or
 * null "msg" shows an error toast and exits right away.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import api.VideoShareUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AppMaintenanceUserPostDisplay extends AppCompatActivity implements View.OnClickListener {

    private TextView headerText, messageText, closeAppText;
    private String header = "", message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

        setContentView(R.layout.activity_app_maintenance_lio_four_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        headerText = findViewById(R.id.txtHeader);
        messageText = findViewById(R.id.txtMsg);
        closeAppText = findViewById(R.id.txtCloseApp);

        VideoShareUtils.doNothing();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            header = extras.getString("header");
            message = extras.getString("msg");
            // Only the message is required, and the header goes to setText without any check.
            if (message == null || message.equalsIgnoreCase("")) {
                VideoShareUtils.showErrorToast(this);
                // This calls the override below, so invalid input also clears the task rather than
                // just closing this screen.
                onBackPressed();
            } else {
                headerText.setText(header);
                messageText.setText(message);
                closeAppText.setOnClickListener(this);
            }
        } else {
            VideoShareUtils.showErrorToast(this);
            onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtCloseApp:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. NEW_TASK with CLEAR_TASK removes every activity in
        // the task, this one included, and CloseSplashActDetails then finishes on the Exitme flag.
        try {
            Intent intent = new Intent(this, CloseSplashActDetails.class);
            intent.putExtra("Exitme", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // Zero animations, so the exit shows no transition.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
