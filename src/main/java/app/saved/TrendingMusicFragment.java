/*
 * Lists the songs of one category and turns a chosen song into the app's current track. loadSongs
 * fetches the list and fills items, and the adapter's listener passes the tapped song to
 * downloadSong. downloadSong copies the file on a worker thread and posts the result back to the
 * main thread. There onSongDownloaded reads the duration, stores the track in FUllScrClasStatus
 * and finishes the activity. The downloading flag ties these steps together: it is set when a
 * download starts and cleared only when its result is handled.
 */
package app.saved;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adapter.HashtagAdapter;
import api.ApiService;
import api.RetrofitClient;
import api.VideoShareUtils;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import model.extra.Mp3ListPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zenteren.libffmpeg.FfmpegFiles;
import zenteren.model.MusicItem;

/**
 * One page of ActivityServerMusicTabTaken: the songs of the "cat_id" category. Choosing one
 * downloads it into LyricalVideos/.music-tmp, makes it the current track and closes the activity
 * with RESULT_OK.
 */
public final class TrendingMusicFragment extends Fragment implements View.OnClickListener {
    private View loader, errorView;
    private RecyclerView recyclerView;
    private HashtagAdapter adapter;
    private final ArrayList<Mp3ListPojo.Mp3Item> items = new ArrayList<>();
    private int categoryId = 0;
    /**
     * Set and cleared only on the main thread; the worker thread never touches it.
     */
    private boolean downloading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) categoryId = getArguments().getInt("cat_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dowlaod_secure, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loader = view.findViewById(R.id.relative_loader);
        errorView = view.findViewById(R.id.relative_error);
        recyclerView = view.findViewById(R.id.mediarecycelrview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HashtagAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        adapter.listener = new HashtagAdapter.OnHashtagClickListener() {
            @Override
            public void onHashtagClick(int position) {
                // One download at a time; taps while it runs are ignored.
                if (position == RecyclerView.NO_POSITION || downloading) return;
                if (!VideoShareUtils.isNetworkConnected(getActivity())) {
                    VideoShareUtils.showMessageSnackbar(getActivity(), 1);
                    return;
                }
                downloadSong(items.get(position));
            }
        };
        errorView.setOnClickListener(this);
        // Unlike the feed page, the list is fetched again each time the view is built.
        loadSongs();
    }

    private void loadSongs() {
        // The error view is hidden first, so a retry from that view clears the old message before
        // the new result is known.
        errorView.setVisibility(View.GONE);
        if (!VideoShareUtils.isNetworkConnected(getActivity())) {
            loader.setVisibility(View.GONE);
            showError(1);
            return;
        }
        loader.setVisibility(View.VISIBLE);
        ApiService service = RetrofitClient.getClient().create(ApiService.class);
        service.getMusicList(categoryId).enqueue(new Callback<Mp3ListPojo>() {
            @Override
            public void onResponse(Call<Mp3ListPojo> call, Response<Mp3ListPojo> response) {
                if (!isAdded()) return;
                loader.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        Mp3ListPojo body = response.body();
                        // Any successful reply replaces the whole list, so a reply without songs
                        // leaves it empty.
                        items.clear();
                        // msgcode 1 with songs fills the list; any other answer has none to show.
                        if (body.msgcode == 1 && body.mp3List != null) {
                            items.addAll(body.mp3List);
                        }
                        adapter.notifyDataSetChanged();
                        // An empty list, from any reason, shows the no-data view.
                        if (items.size() == 0) showError(3);
                    } else {
                        showError(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showError(2);
                }
            }

            @Override
            public void onFailure(Call<Mp3ListPojo> call, Throwable t) {
                if (call.isCanceled() || !isAdded()) return;
                t.printStackTrace();
                loader.setVisibility(View.GONE);
                showError(2);
            }
        });
    }

    /**
     * Fetches the song on a background thread, named after the last segment of its url. A file
     * already there from an earlier choice is used as it is.
     */
    private void downloadSong(Mp3ListPojo.Mp3Item item) {
        downloading = true;
        loader.setVisibility(View.VISIBLE);
        // The request uses the encoded url, but the file name below comes from the raw mp3Url, so
        // the saved file keeps the name as the server lists it.
        final String url = VideoShareUtils.encodeUrlPath(item.mp3Url);
        final String name = item.mp3Name.trim();
        // For a url ending in "/songs/track.mp3", the file is musicTmpDir/track.mp3; two songs
        // whose urls end in the same name share one file.
        final File file = new File(FfmpegFiles.musicTmpDir, item.mp3Url.substring(item.mp3Url.lastIndexOf('/') + 1));
        // The handler is made on the main thread so the result can be posted back to it, since
        // views and the activity may only be touched there.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                boolean done = file.exists();
                if (!done) {
                    try {
                        FfmpegFiles.musicTmpDir.mkdirs();
                        InputStream input = new BufferedInputStream(new URL(url).openStream(), 8192);
                        OutputStream output = new FileOutputStream(file);
                        byte[] data = new byte[1024];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }
                        output.close();
                        input.close();
                        done = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A copy that fails partway is deleted, since a file left behind would be
                        // taken as complete by the exists check on the next choice.
                        file.delete();
                    }
                }
                // The outcome is copied into a final local so the posted Runnable can read it.
                final boolean ok = done;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSongDownloaded(ok, file, name);
                    }
                });
            }
        }.start();
    }

    private void onSongDownloaded(boolean ok, File file, String name) {
        // The flag is cleared before the activity check, so a result that arrives after the
        // fragment has gone does not block later downloads.
        downloading = false;
        Activity activity = getActivity();
        // If the activity is gone or closing, the file stays on disk but is not made the current
        // track.
        if (activity == null || activity.isFinishing()) return;
        loader.setVisibility(View.GONE);
        if (!ok) {
            VideoShareUtils.showErrorToast(activity);
            return;
        }
        MusicItem music = new MusicItem();
        music.path = file.getAbsolutePath();
        music.title = name;
        music.displayName = file.getName();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(music.path);
            // When the duration cannot be read, for example when extractMetadata returns null and
            // parseLong throws, the track is still used without it.
            music.duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release runs whether or not reading worked; its own failure is only logged, so the
            // track is still set.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // ActivityVideoPreview plays the current track when its request 101 comes back OK.
        FUllScrClasStatus.getInstance().setCurrentMusic(music);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private void showError(int errorCode) {
        DashboardFragment.showError(errorView, errorCode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_error) {
            loadSongs();
        }
    }
}
