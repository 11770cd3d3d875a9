/*
 * Builds the status screen, then asks for storage permission, and starts the folder scan only
 * after the permission is granted; a denial closes the screen. The scan fills items, which the
 * two-column grid and the click handler both index by position, and then asks the adapter to
 * redraw. A tap on an item reaches the handler with an action type that either opens the file or
 * copies it. When a scan finds nothing, the error view is shown and doubles as the retry button
 * through onClick.
 */
package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import adapter.StatusAdapter2;
import api.VideoShareUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import model.extra.VidFilesPojo;

/**
 * Lists the images, gifs and videos WhatsApp keeps in WhatsApp/Media/.Statuses, newest first. A
 * tap opens one; Save copies it into LyricalVideos/saved, where the Saved Status tab lists it.
 */
public class WhatsAppSaverUserPost extends AppCompatActivity implements View.OnClickListener {
    private View loader, errorView;
    private ImageView errorImage;
    private TextView headerText, descText, retryText;
    private RecyclerView recyclerView;
    private StatusAdapter2 adapter;
    /**
     * Filled in place by loadStatuses and read by position in the click handler, so its order must
     * match the order the grid shows.
     */
    private final ArrayList<VidFilesPojo> items = new ArrayList<>();
    /**
     * Both are set in onCreate, relative to the external storage root, before any scan or save can
     * run.
     */
    private File statusDir, savedDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.fragment_dowlaod_secure);
        loader = findViewById(R.id.relative_loader);
        errorView = findViewById(R.id.relative_error);
        headerText = findViewById(R.id.txtHeadetText);
        descText = findViewById(R.id.txtDesc);
        retryText = findViewById(R.id.txtTapToRetry);
        errorImage = findViewById(R.id.imgErrorImage);
        recyclerView = findViewById(R.id.mediarecycelrview);
        statusDir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        // The folder SavedVideosFragment scans.
        savedDir = new File(Environment.getExternalStorageDirectory(), "LyricalVideos" + File.separator + "saved");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new StatusAdapter2(this, items);
        adapter.actionText = getString(R.string.saver_save);
        recyclerView.setAdapter(adapter);
        // The handler gets the adapter position and an action type; positions are looked up in
        // items, so they are only valid against the last scan.
        adapter.itemClickListener = new StatusAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int actionType) {
                // Without this guard, items.get(-1) would throw when a tap lands during a layout
                // change.
                if (position == RecyclerView.NO_POSITION)
                    return;
                VidFilesPojo status = items.get(position);
                // 0 opens the status, 1 saves it
                if (actionType == 0) {
                    // Images (4) and gifs (5) go to the gallery viewer; anything else in the list,
                    // which is only video (33), goes to openFile.
                    if (status.getType() == 4 || status.getType() == 5) {
                        VideoShareUtils.openInGallery(WhatsAppSaverUserPost.this, status.getPath());
                    } else {
                        VideoShareUtils.openFile(WhatsAppSaverUserPost.this, status.getPath());
                    }
                } else if (actionType == 1) {
                    saveStatus(status);
                }
            }
        };
        // The error view is the retry target; onClick rescans when it is tapped.
        errorView.setOnClickListener(this);
        // It stays hidden until a scan comes back empty.
        errorView.setVisibility(View.GONE);

        // loadStatuses is called only from the granted callback and from retry, so the first scan
        // never runs before both permissions are granted.
        TedPermission.Builder permission = TedPermission.with(this);
        permission.setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                loadStatuses();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                VideoShareUtils.showToast("Storage permission denied !", WhatsAppSaverUserPost.this);
                finish();
            }
        });
        permission.setRationaleTitle("Storage access permission !");
        permission.setRationaleMessage("This permission will help to store images and photos in device gallery on phone storage and sd card.");
        permission.setDeniedTitle("Permission denied ??");
        permission.setDeniedMessage("If you denied storage access permission you will not be store and get images and files required for app to function.");
        permission.setGotoSettingButtonText("Setting");
        // Write access is requested along with read access because saveStatus creates files in
        // savedDir.
        permission.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result arrives later through the listener set above, not as a return value.
        permission.check();
    }

    /**
     * Types follow the saved lists: 4 image, 5 gif, 33 video. Other files, such as .nomedia, are
     * left out.
     */
    private void loadStatuses() {
        loader.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // Clearing first keeps a retry from adding the same files twice.
        items.clear();
        File[] files = statusDir.listFiles();
        // the folder is missing when WhatsApp is not installed
        if (files == null) files = new File[0];
        // Newest first: b is compared before a, so files modified at 100 and at 200 come out as
        // 200, then 100.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File f : files) {
            // Only the lower-cased copy is matched, so "IMG.JPG" counts as an image, while the
            // name stored at 237 keeps its own case.
            String name = f.getName().toLowerCase();
            int type = 0;
            if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                type = 4;
            } else if (name.endsWith(".gif")) {
                type = 5;
            } else if (name.endsWith(".mp4")) {
                type = 33;
            }
            if (type == 0)
                continue;
            // The absolute path stored here is what both opening and saving read later.
            items.add(new VidFilesPojo(f.getName(), Uri.fromFile(f), f.getAbsolutePath(), type));
        }
        // The loader is hidden and the grid is refreshed even when the list is empty, so an
        // earlier result does not stay on screen.
        loader.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        if (items.size() == 0) {
            retryText.setText("Tap to retry");
            headerText.setText("No Status Found !");
            descText.setText("There is no status to show. Make sure you watched status from whatsapp app then come here to save status");
            errorImage.setImageResource(R.drawable.img_app_no_data_found_caldata_this_user_bg);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the status under its own name; one already saved is left as it is.
     */
    private void saveStatus(VidFilesPojo status) {
        File target = new File(savedDir, status.getName());
        if (target.exists()) {
            VideoShareUtils.showToast("Status already saved !", this);
            return;
        }
        try {
            // If the folder cannot be made, opening the output stream below throws, and the catch
            // reports the failure.
            if (!savedDir.exists())
                savedDir.mkdirs();
            InputStream input = new FileInputStream(status.getPath());
            OutputStream output = new FileOutputStream(target);
            // Only count bytes from each read are written, so a short last read does not copy
            // stale bytes from the buffer.
            byte[] data = new byte[8192];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.close();
            input.close();
            VideoShareUtils.showToast("Status saved !", this);
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written copy is removed so that the exists check above does not block a
            // later save of the same status.
            target.delete();
            VideoShareUtils.showErrorToast(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Tap to retry scans the folder again, after the user has watched statuses in WhatsApp.
        if (v.getId() == R.id.relative_error) {
            loadStatuses();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
