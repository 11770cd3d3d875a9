/*
 * Exit target: when launched with "Exitme" true, it resets FUllScrClasStatus's ad counter and
 * flags and finishes; otherwise it stays open without a layout.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CloseSplashActDetails extends AppCompatActivity{
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean Exit = intent.getBooleanExtra("Exitme", false);

        if (Exit) {
            // These are static fields, so any later screen that reads them sees the reset.
            FUllScrClasStatus.adShownCount=0;
            FUllScrClasStatus.firstFlag=1;
            FUllScrClasStatus.secondFlag=1;

            finish(); // finish activity
        }
    }
}
