/*
 * Shows the saved JPEG images, GIFs and MP4 files not named "Lyrical-..." from LyricalVideos/saved
 * on external storage in a two-column grid, and opens or shares them when tapped. onCreate reads
 * the ad interval from shared preferences and preloads an ad. onViewCreated binds the views and
 * adapter and then calls loadFiles, which fills the shared items list. Taps arrive through the
 * adapter's click listener. An open that lands on the ad interval is deferred until the ad calls
 * back into onAdResult, with the tapped index held in the position field between the two.
 */
package app.saved;

import adapter.StatusAdapter2;
import api.VideoShareUtils;
import ads.AdActionListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import java.io.File;
import java.util.ArrayList;

import model.extra.VidFilesPojo;

public final class SavedVideosFragment extends Fragment implements View.OnClickListener, AdActionListener {
    private View loader, errorView;
    private ImageView errorImage;
    private TextView headerText, descText, retryText;
    private RecyclerView recyclerView;
    private StatusAdapter2 adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The adapter wraps this very list, so loadFiles clears and refills it and then notifies the
     * adapter instead of replacing it.
     */
    private final ArrayList<VidFilesPojo> items = new ArrayList<>();
    private final String[] extensions = new String[]{"mp4", "jpeg","jpg", "gif"};

    private File dir;
    private SharedPreferences prefs;
    private AdActionListener adListener;
    /**
     * clickCount starts at 0 here, so with adLimit 3 the first and second opens go straight
     * through and the third shows an ad, then the sixth, the ninth and so on.
     */
    private int adLimit=3,clickCount=0,position=0,adEnabled = 0;
    private RelativeLayout adLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("fullscrstorage", Context.MODE_PRIVATE);
        adEnabled = prefs.getInt("ad_enable_not",0);
        adLimit   = prefs.getInt("ad_activity_back_limit",3);
        // A limit below 3 is raised by one (0 to 1, 1 to 2, 2 to 3), so a stored 0 puts an ad
        // before every open.
        if(adLimit<3) adLimit++;
        // Stored so the delayed Runnable below can pass this fragment to showAdWithCallback as the
        // listener.
        adListener = this;
        FUllScrClasStatus.getInstance().preloadAds((AppCompatActivity)getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dowlaod_secure, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adLayout = view.findViewById(R.id.sampleAdplace);
        loader = view.findViewById(R.id.relative_loader);
        errorView = view.findViewById(R.id.relative_error);
        dir = new File(Environment.getExternalStorageDirectory(), "LyricalVideos" + File.separator + "saved");
        headerText = view.findViewById(R.id.txtHeadetText);
        descText = view.findViewById(R.id.txtDesc);
        retryText = view.findViewById(R.id.txtTapToRetry);
        errorImage = view.findViewById(R.id.imgErrorImage);
        recyclerView = view.findViewById(R.id.mediarecycelrview);
        // The second argument is ignored by the constructor, which always asks for two columns.
        layoutManager = new SafeGridLayoutManager(getActivity(),2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StatusAdapter2(getActivity(), items);
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new StatusAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int actionType) {
                // An unbound holder reports NO_POSITION (-1); returning first avoids
                // items.get(-1).
                if (position == RecyclerView.NO_POSITION)
                    return;
                final VidFilesPojo item = items.get(position);
                // 0 opens the item (every adLimit-th open shows an ad first), 1 shares it
                if (actionType == 0) {
                    // This is stored on the fragment because, when an ad is shown, the open
                    // happens later in onAdResult.
                    SavedVideosFragment.this.position = position;
                    clickCount++;
                    if (clickCount % adLimit == 0) {
                        // The placeholder stays visible for 800 ms. The ad is then requested with
                        // action 2, which comes back through onAdResult.
                        adLayout.setVisibility(View.VISIBLE);
                        // Created on the UI thread where the click arrives, so the delayed
                        // Runnable also runs there and can hide adLayout safely.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adLayout.setVisibility(View.GONE);
                                FUllScrClasStatus.getInstance().showAdWithCallback(2,adListener);
                            }
                        }, 800);
                    }else {
                        // Opens now: images (4) and GIFs (5) go to the gallery and other videos
                        // (33) to the file opener.
                        VidFilesPojo itemToOpen = items.get(SavedVideosFragment.this.position);
                        if (itemToOpen.getType() == 4 || itemToOpen.getType() == 5) {
                            VideoShareUtils.openInGallery(getActivity(), itemToOpen.getPath());
                        } else if (itemToOpen.getType() == 33) {
                            VideoShareUtils.openFile(getActivity(), itemToOpen.getPath());
                        }
                    }
                } else if (actionType == 1) {
                    String link = getString(R.string.appsharelink);
                    VideoShareUtils.shareToWhatsapp(getActivity(), link, Uri.fromFile(new File(item.getPath())).toString());
                }
            }
        };

        errorView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        // loadFiles scans the folder synchronously, so the loader set visible above is hidden
        // before this method returns.
        loadFiles();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onAdResult(int action, int resultCode) {
        // Skips the whole result when the fragment has no activity or its activity is finishing,
        // since both the preload and the open need a live activity.
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        // runOnUiThread makes the view and activity work below run on the UI thread whichever
        // thread the ad callback uses.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FUllScrClasStatus.getInstance().preloadAds((AppCompatActivity)getActivity());
                // 2: the ad shown before opening an item was closed
                if(action==2){
                    // Uses the index stored when the item was tapped; nothing in this class
                    // changes the list after loadFiles has run.
                    VidFilesPojo itemToOpen = items.get(position);
                    if (itemToOpen.getType() == 4 || itemToOpen.getType() == 5) {
                        VideoShareUtils.openInGallery(getActivity(), itemToOpen.getPath());
                    } else if (itemToOpen.getType() == 33) {
                        VideoShareUtils.openFile(getActivity(), itemToOpen.getPath());
                    }
                }
            }
        });
    }

    private void loadFiles() {
        items.clear();
        // listFiles returns entries in no defined order, and items keep that order.
        File[] files = dir.listFiles();
        // the folder may not exist yet
        if (files == null) files = new File[0];
        for(File f:files) {
            String path = f.getAbsolutePath();
            // The extension keeps its dot and is compared case-insensitively, so "a.JPG" gives
            // ".JPG", which is type 4.
            // A path with no dot, such as a subfolder's, has no extension.
            String ext = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
            // 4 image, 5 gif, 3 video named "Lyrical-...", 33 other video
            int type = 0;
            if (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg")) {
                type = 4;
            } else if (ext.equalsIgnoreCase(".mp4")) {
                // The prefix test uses only the file name and is case-sensitive, so
                // "Lyrical-2.mp4" is type 3 and dropped below, while "lyrical-2.mp4" is type 33
                // and kept.
                if(f.getName().startsWith("Lyrical-")) {
                    type = 3;
                }else {
                    type = 33;
                }
            } else if (ext.equalsIgnoreCase(".gif")) {
                type = 5;
            }
            // type 0 means an unlisted extension, such as ".png" or a folder, and is dropped. Type
            // 3 videos are dropped too, leaving them to the lyrical list.
            if(type<=0 || type==3)
                continue;
            Uri uri = null;
            // From API 24 a FileProvider content URI is used; getUriForFile throws
            // IllegalArgumentException when the authority has no matching provider or the file
            // lies outside its configured paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "selmedor.fullscreen.videostatus.video_maker.status_saver.provider", f);
            } else {
                uri = Uri.fromFile(f);
            }
            VidFilesPojo item = new VidFilesPojo(f.getName(), uri, path,type);
            items.add(item);
        }
        loader.setVisibility(View.GONE);
        // When nothing matched, the adapter is left alone and the empty-state view is shown.
        if (items.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            showEmptyState(3);
        }
    }

    /**
     * Sets the fixed empty-folder texts and image on the error view and shows it; loadFiles has
     * already hidden the loader.
     */
    private void showEmptyState(int state){
        retryText.setText("Tap to retry");
        headerText.setText("No Status Found !");
        descText.setText("There is no status to show. Make sure you watched status from whatsapp app then come here to save status");
        errorImage.setImageResource(R.drawable.img_app_no_data_found_caldata_this_user_bg);
        errorView.setVisibility(View.VISIBLE);
    }

    // Swallows the IndexOutOfBoundsException RecyclerView can throw during layout
    final class SafeGridLayoutManager extends GridLayoutManager {
        SafeGridLayoutManager (Context context, int col) {
            super(context, 2);
        }
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // If layout throws this exception, the stack trace is printed and that pass is
                // abandoned, so the app keeps running instead of crashing.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

}
