/*
 * Shows the app's third-party license notices as HTML generated by Licenser and loaded into a
 * WebView. The toolbar's up arrow acts as back. A button opens a full-screen, borderless dialog
 * with the media-sources layout, which closes when its text is tapped or the user touches outside
 * it.
 */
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

import com.marcoscg.licenser.Library;
import com.marcoscg.licenser.License;
import com.marcoscg.licenser.Licenser;

public class LicensesActivityImage extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_licenses_pick_khodaldh_secure);

        // Requires the activity's theme to supply an action bar; the calls below use it directly.
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Licenses");

        // Each tap builds a new dialog, so no dialog state is kept between taps.
        findViewById(R.id.btnsources).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final Dialog dialog = new Dialog(LicensesActivityImage.this);
                    // Must come before setContentView; Android rejects window features requested
                    // after content is set.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_media_sources_pick_details_screen);

                    // A transparent window background lets the layout's own background and shape
                    // show instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCanceledOnTouchOutside(true);
                    // Looked up in the dialog's view tree, not the activity's.
                    TextView dialogText = dialog.findViewById(R.id.txtDialogRetryCancel);


                    dialogText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    // Called after show() so the match-parent size is applied to the window that
                    // is actually displayed.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Collects the library entries and renders them into one HTML page.
        Licenser licenser = new Licenser();
        licenser.setCustomNoticeTitle("Notices for files:");

        // Each chained call registers one entry with its display name, a link to its license or
        // project page, and a license constant.
        licenser.setLibrary(new Library("Android Support Libraries", "https://developer.android.com/topic/libraries/support-library/index.html", License.APACHE))
                .setLibrary(new Library("Retrofit", "https://github.com/square/retrofit/blob/master/LICENSE.txt", License.APACHE))
                .setLibrary(new Library("Otto - An event bus by Square", "https://github.com/square/otto/blob/master/README.md", License.APACHE))
                .setLibrary(new Library("Firebase", "https://github.com/firebase/FirebaseUI-Android/blob/master/LICENSE", License.APACHE))
                .setLibrary(new Library("SDP - a scalable size unit", "https://github.com/intuit/sdp/blob/master/LICENSE", License.MIT))
                .setLibrary(new Library("Universal Image Loader", "https://github.com/nostra13/Android-Universal-Image-Loader/blob/master/LICENSE", License.APACHE))
                .setLibrary(new Library("Android-SpinKit", "https://github.com/ybq/Android-SpinKit/blob/master/LICENSE", License.MIT))
                .setLibrary(new Library("HtmlTextView for Android", "https://github.com/PrivacyApps/html-textview/blob/master/LICENSE", License.APACHE))
                .setLibrary(new Library("Toggle", "https://github.com/Angads25/android-toggle/blob/release/LICENSE", License.APACHE))
                .setLibrary(new Library("TedPermission", "https://github.com/ParkSangGwon/TedPermission", License.APACHE))
                .setLibrary(new Library("PRDownloader", "https://github.com/MindorksOpenSource/PRDownloader/blob/master/LICENSE", License.APACHE))
                .setLibrary(new Library("Top Snackbar", "https://github.com/AndreiD/TSnackBar", License.APACHE))
                .setLibrary(new Library("ImagePickerUtil", "https://github.com/himangipatel/ImagePickerUtil", License.APACHE))
                .setLibrary(new Library("Android-pagecurl", "https://github.com/harism/android-pagecurl/blob/master/LICENSE", License.APACHE))
                .setLibrary(new Library("TouchImageView", "https://github.com/MikeOrtiz/TouchImageView/blob/master/LICENSE", License.APACHE))
                .setLibrary(new Library("StickyScrollView", "https://github.com/nitrico/StickyScrollView", License.APACHE))
                .setLibrary(new Library("Icon made by", "https://www.flaticon.com/", License.APACHE))
                .setLibrary(new Library("Calligraphy", "https://github.com/InflationX/Calligraphy/blob/master/LICENSE", License.APACHE))
                .setLibrary(new Library("ExoPlayer", "https://github.com/google/ExoPlayer/blob/release-v2/LICENSE", License.APACHE))
                .setLibrary(new Library("SmartAd", "https://github.com/ShockUtility/SmartAdForAndroid", License.MIT))
                .setLibrary(new Library("Glide", "https://github.com/bumptech/glide/blob/master/LICENSE", License.MIT))
                .setLibrary(new Library("Licenser", "https://github.com/marcoscgdev/Licenser", License.MIT));

        WebView webView = findViewById(R.id.webView);
        // The HTML is passed as a string, so the notice page is built locally rather than fetched;
        // the charset in the MIME type tells the WebView to read it as UTF-8.
        webView.loadData(licenser.getHTMLContent(), "text/html; charset=UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home, enabled by
        // setDisplayHomeAsUpEnabled above, and is handled as a back press.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // All other menu items go to the default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

}
