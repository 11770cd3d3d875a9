package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.c.a.a_2;
import com.c.a.b_2;
import com.c.a.c_2;

/**
 * Screen that shows third-party license notices as generated HTML in a WebView. It also has a
 * full-screen dialog opened from the sources button.
 */
public class LicensesActivityImage extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_licenses_pick_khodaldh_secure);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Licenses");

        findViewById(R.id.btnsources).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any failure while building the dialog is caught and printed, and the screen
                    // stays as it is.
                    final Dialog dialog = new Dialog(LicensesActivityImage.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_media_sources_pick_details_screen);

                    // The window background is made transparent so only the layout's own drawing
                    // shows, without the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCanceledOnTouchOutside(true);
                    TextView dialogText = dialog.findViewById(R.id.txtDialogRetryCancel);


                    // Tapping this text view dismisses the dialog, in addition to touches outside
                    // it.
                    dialogText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    // The size is set after show() so the full-screen layout applies to the window
                    // once it is attached.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        c_2 licencconds = new c_2();
        licencconds.a = "Notices for files:";

        licencconds.a(new a_2("Android Support Libraries", "https://developer.android.com/topic/libraries/support-library/index.html", b_2.a))
                .a(new a_2("Retrofit", "https://github.com/square/retrofit/blob/master/LICENSE.txt", b_2.a))
                .a(new a_2("Otto - An event bus by Square", "https://github.com/square/otto/blob/master/README.md", b_2.a))
                .a(new a_2("Firebase", "https://github.com/firebase/FirebaseUI-Android/blob/master/LICENSE", b_2.a))
                .a(new a_2("SDP - a scalable size unit", "https://github.com/intuit/sdp/blob/master/LICENSE", b_2.b))
                .a(new a_2("Universal Image Loader", "https://github.com/nostra13/Android-Universal-Image-Loader/blob/master/LICENSE", b_2.a))
                .a(new a_2("Android-SpinKit", "https://github.com/ybq/Android-SpinKit/blob/master/LICENSE", b_2.b))
                .a(new a_2("HtmlTextView for Android", "https://github.com/PrivacyApps/html-textview/blob/master/LICENSE", b_2.a))
                .a(new a_2("Toggle", "https://github.com/Angads25/android-toggle/blob/release/LICENSE", b_2.a))
                .a(new a_2("TedPermission", "https://github.com/ParkSangGwon/TedPermission", b_2.a))
                .a(new a_2("PRDownloader", "https://github.com/MindorksOpenSource/PRDownloader/blob/master/LICENSE", b_2.a))
                .a(new a_2("Top Snackbar", "https://github.com/AndreiD/TSnackBar", b_2.a))
                .a(new a_2("ImagePickerUtil", "https://github.com/himangipatel/ImagePickerUtil", b_2.a))
                .a(new a_2("Android-pagecurl", "https://github.com/harism/android-pagecurl/blob/master/LICENSE", b_2.a))
                .a(new a_2("TouchImageView", "https://github.com/MikeOrtiz/TouchImageView/blob/master/LICENSE", b_2.a))
                .a(new a_2("StickyScrollView", "https://github.com/nitrico/StickyScrollView", b_2.a))
                .a(new a_2("Icon made by", "https://www.flaticon.com/", b_2.a))
                .a(new a_2("Calligraphy", "https://github.com/InflationX/Calligraphy/blob/master/LICENSE", b_2.a))
                .a(new a_2("ExoPlayer", "https://github.com/google/ExoPlayer/blob/release-v2/LICENSE", b_2.a))
                .a(new a_2("SmartAd", "https://github.com/ShockUtility/SmartAdForAndroid", b_2.b))
                .a(new a_2("Glide", "https://github.com/bumptech/glide/blob/master/LICENSE", b_2.b))
                .a(new a_2("Licenser", "https://github.com/marcoscgdev/Licenser", b_2.b));

        WebView webView = findViewById(R.id.webView);
        // With encoding null the data is not decoded as base64. Characters such as '#' and '%' in
        // the HTML are read as URL syntax rather than as text.
        webView.loadData(licencconds.a(), "text/html; charset=UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's home/up button reports android.R.id.home. It is handled as a back press
        // and consumed by returning true.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

}
