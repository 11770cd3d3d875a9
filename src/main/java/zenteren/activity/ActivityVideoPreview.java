/*
 * Previews a slideshow status video while a background service renders its frames, and lets the
 * user change the seconds per slide, the theme, the frame overlay and the background music before
 * saving. The generator started in onCreate fills the shared appStatus.framePaths.
 * PlaybackController reposts itself on the handler, and each tick calls advanceFrame, which shows
 * the next rendered frame and moves the seek bar; the bar's secondary progress marks how many
 * frames exist so far. The timeline holds 30 positions for each gap between slides, and a looping
 * MediaPlayer is kept in step by converting positions to milliseconds. Returns from the music and
 * slide pickers arrive in onActivityResult, which decides whether the generator must restart;
 * saving passes through an ad callback in onAdResult that starts the video service and hands over
 * to the progress screen.
 */
package zenteren.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;

import ads.AdActionListener;

import api.AppData;
import api.ApiService;
import api.RetrofitClient;
import api.VideoShareUtils;

import selmedor.fullscreen.videostatus.video_maker.status_saver.ActivityServerMusicTabTaken;
import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import model.extra.Mp3Category;
import model.extra.Mp3CategoryListPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import zenteren.adapter.ThemeAdapter;
import zenteren.adapter.ThemeFrameAdapter;
import zenteren.model.MusicItem;
import zenteren.model.StatusItem;
import zenteren.libffmpeg.FfmpegFiles;
import zenteren.service.ServiceImageStatusGenerator;
import zenteren.service.ServiceVideoStatusGenerator;

/**
 * Acts as its own click listener, seek bar listener and ad listener, so toolbar taps, preview
 * taps, drags and ad results all land in this one object and share its playback state.
 */
public class ActivityVideoPreview extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdActionListener {
    /**
     * Milliseconds of tick delay for each second of slide duration: ticks run every
     * secondsPerSlide × 50 ms, so 2.0 gives 100 ms, and 30 positions per slide then take 3000 ms
     * of ticks.
     */
    private static final float OFFSET_SEK = 50.0f;


    /**
     * Shows the selected frame over the preview
     */
    public ImageView frameView;
    /**
     * Choices shown by DurationAdapter, 1.0 to 6.0 seconds in half steps; every value is exact in
     * binary floating point, so the equality check against secondsPerSlide in onBindViewHolder can
     * match a stored choice.
     */
    private final Float[] durationOptions = {1.0f, 1.5f, 2.0f, 2.5f,
            3.0f, 3.5f, 4.0f, 4.5f, 5.0f, 5.5f, 6.0f};
    private LayoutInflater inflater;

    /**
     * Used to show item on preview layer
     */
    private ImageView previewImage;

    /**
     * Play/pause icon over the preview, faded out by resume and faded in by pause.
     */
    private View playPauseView;
    /**
     * Shown until playback moves past position 0; advanceFrame hides it and starts the music at
     * that point, and resume starts the music only while it is hidden.
     */
    public View loader;
    private MediaPlayer mediaPlayer;
    private ThemeAdapter adapter;
    private SeekBar seekBar;
    private TextView timeText, endTimeText;
    private RecyclerView durationList;
    private RecyclerView themeList;
    private RecyclerView frameList;
    /**
     * Seconds per slide used for the time labels, the tick delay and the music seek; read from
     * preferences in onCreate and changed by DurationAdapter.
     */
    float secondsPerSlide = 2.0f;
    private ThemeFrameAdapter frameAdapter;
    /**
     * Handler that schedules each preview frame on the main thread
     */
    public final Handler handler = new Handler();
    /**
     * Current timeline position, 30 per slide gap, from 0 up to the seek bar's max; advanceFrame,
     * the seek bar listener and reset all read and write it.
     */
    private int position = 0;
    /**
     * True while the user drags the seek bar; advanceFrame then leaves the progress alone so the
     * drag is not overwritten.
     */
    private boolean seeking = false;
    public RequestManager glideManager;
    public FUllScrClasStatus appStatus;
    /**
     * Points at appStatus.items and is pointed at it again whenever a picker returns.
     */
    private ArrayList<StatusItem> slides;
    /**
     * The request codes that onActivityResult switches on.
     */
    private final int requestMusic = 101;
    private final int requestSlides = 102;
    private final int requestRestart = 103;
    /**
     * Snapshot of the slide list as last seen, compared with appStatus.items after the slide
     * picker returns to decide whether the rendered frames still fit.
     */
    private final ArrayList<StatusItem> previousSlides = new ArrayList<>();
    /**
     * This activity held as an ad listener, so anonymous classes can pass it to
     * showAdWithCallback.
     */
    AdActionListener activityCallback;
    SharedPreferences prefs;
    public final PlaybackController playbackController = new PlaybackController();
    private LinearLayout timebtn, musicbtn, animationbtn, themebtn;
    LinearLayout bottom_sheet;
    private TextView txtCancel;
    private RelativeLayout adContainer;
    private TextView tv_save, toolbar_title, toolbar_cancel;
    public int selectedFrameId;
    private boolean firstRun = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clearing framePaths before the generator starts keeps frames of an earlier run out of
        // the count that advanceFrame relies on; stopGenerator is lowered before each start of the
        // generator in this class.
        appStatus = FUllScrClasStatus.getInstance();
        appStatus.framePaths.clear();
        FUllScrClasStatus.stopGenerator = false;
        Intent i = new Intent(this.getApplicationContext(), ServiceImageStatusGenerator.class);
        i.putExtra("selected_theme", appStatus.getCurrentTheme());

        this.startService(i);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.status_preview_profile);
        activityCallback = this;
        VideoShareUtils.doNothing();
        loader = this.findViewById(R.id.flLoader);
        previewImage = this.findViewById(R.id.previewImageView1);
        frameView = this.findViewById(R.id.ivFrame);
        seekBar = this.findViewById(R.id.sbPlayTime);
        endTimeText = this.findViewById(R.id.tvEndTime);
        timeText = this.findViewById(R.id.tvTime);
        playPauseView = this.findViewById(R.id.ivPlayPause);
        themeList = this.findViewById(R.id.rvThemes);
        durationList = this.findViewById(R.id.rvDuration);
        frameList = this.findViewById(R.id.rvFrame);
        tv_save = this.findViewById(R.id.tv_save);
        toolbar_title = this.findViewById(R.id.toolabr_title);
        toolbar_cancel = this.findViewById(R.id.toolbar_cancel);
        tv_save.setVisibility(View.VISIBLE);
        adContainer = this.findViewById(R.id.sampleAdplace);
        // The toolbar cancel follows the same path as back: close the duration sheet if open,
        // otherwise ask before leaving.
        toolbar_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving goes through the ad. Its callback arrives in onAdResult with type 11.
                FUllScrClasStatus.getInstance().showAdWithCallback(11, activityCallback);

            }
        });
        try {
            // The slide duration persists under the key "second" in this preferences file and is
            // written back by DurationAdapter; 2.0 applies when nothing is stored.
            prefs = this.getSharedPreferences("service_validation", ServiceImageStatusGenerator.MODE_PRIVATE);
            secondsPerSlide = prefs.getFloat("second", 2.0f);
            inflater = LayoutInflater.from(this);
            glideManager = Glide.with(this);
            appStatus = FUllScrClasStatus.getInstance();
            slides = appStatus.items;
            previousSlides.addAll(slides);
            // Each gap between slides gets 30 positions: 5 slides give a max of 120, and at 2.0 s
            // the end time is (5 − 1) × 2.0 = 8 s, shown as 00:08.
            seekBar.setMax((slides.size() - 1) * 30);
            int totalSeconds = (int) ((slides.size() - 1) * secondsPerSlide);

            endTimeText.setText(String.format("%02d:%02d", (totalSeconds / 60), (totalSeconds % 60)));


            // An empty slide list makes get(0) throw; the catch then skips the rest of this block,
            // including the adapters and the first resume, while the listeners after the catch are
            // still attached.
            glideManager.load(appStatus.items.get(0).path).into(previewImage);
            bottom_sheet = findViewById(R.id.bottom_sheet);
            txtCancel = findViewById(R.id.txtCancel);
            bottom_sheet.setVisibility(View.GONE);


            // Cleared so that prepareAudio below copies the bundled track; onActivityResult sets
            // it once a track has been picked.
            appStatus.isMusicChosen = false;

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            adapter = new ThemeAdapter(this);
            LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            GridLayoutManager themeLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
            GridLayoutManager frameLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
            themeList.setLayoutManager(themeLayoutManager);
            themeList.setItemAnimator(new DefaultItemAnimator());

            themeList.setAdapter(adapter);

            frameAdapter = new ThemeFrameAdapter(this);

            frameList.setLayoutManager(frameLayoutManager);
            frameList.setItemAnimator(new DefaultItemAnimator());
            frameList.setAdapter(frameAdapter);

            durationList.setHasFixedSize(true);
            durationList.setLayoutManager(new LinearLayoutManager(this));
            durationList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            durationList.setAdapter(new DurationAdapter());
            themeList.setVisibility(View.VISIBLE);
            frameList.setVisibility(View.GONE);
            // prepareAudio finishes on a worker thread and resumes again when the track is ready,
            // while this resume starts the frame ticks at once; resume removes pending ticks
            // first, so the second call does not start a second chain.
            prepareAudio();
            playbackController.resume();


        } catch (Exception e) {
            e.printStackTrace();
        }
        this.findViewById(R.id.video_clicker).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);


        themebtn = findViewById(R.id.ibThemes);
        animationbtn = findViewById(R.id.ibAnimation);
        musicbtn = findViewById(R.id.ibAddMusic);
        timebtn = findViewById(R.id.ibAddDuration);
        this.findViewById(R.id.ibAddMusic).setOnClickListener(this);
        this.findViewById(R.id.ibAddDuration).setOnClickListener(this);
        this.findViewById(R.id.ibAnimation).setOnClickListener(this);
        this.findViewById(R.id.ibThemes).setOnClickListener(this);

        FUllScrClasStatus.getInstance().loadAds();

        TextView tv_theme = findViewById(R.id.tv_theme);
        tv_theme.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public final void onAdResult(int type, int val) {
        // A result arriving while the activity is finishing is dropped, so no service or screen is
        // started from a closing preview.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 11 comes from the save button: ticks stop, the video service starts and the
                // progress screen replaces the whole task, so back cannot return here. Type 4
                // comes from the music button and opens the server music picker; any other type
                // just preloads the next ad.
                if (type == 11) {
                    handler.removeCallbacks(playbackController);
                    startService(new Intent(ActivityVideoPreview.this, ServiceVideoStatusGenerator.class));
                    Intent intent = new Intent(appStatus, ActivityVideoStatusProgress.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (type == 4) {
                    startActivityForResult(new Intent(ActivityVideoPreview.this, ActivityServerMusicTabTaken.class), requestMusic);
                } else {
                    FUllScrClasStatus.getInstance().preloadAds(ActivityVideoPreview.this);
                }
            }
        });
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


    /**
     * Builds a looping player for appStatus.currentMusic; with no track, the player field is left
     * as it is. MediaPlayer.create returns null when the file cannot be opened, and the exception
     * that follows is caught below. Callers therefore check mediaPlayer for null.
     */
    private void prepareMedia() {
        final MusicItem track = appStatus.currentMusic;
        if (track != null) {
            // The old player is released before the field is replaced, so the previous track stops
            // holding the audio.
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(ActivityVideoPreview.this, Uri.parse(track.path));
            try {
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One playback step on the main thread. Frames are shown and position advances only while the
     * seek bar's progress is behind the rendered frame count, so playback waits in place for the
     * generator instead of skipping. At the end of the timeline it rewinds to 0 through reset,
     * which leaves playback paused.
     */
    private synchronized void advanceFrame() {
        try {
            if (position < seekBar.getMax()) {
                if (position > 0 && loader.getVisibility() == View.VISIBLE) {
                    loader.setVisibility(View.GONE);
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                }
                // Secondary progress is the number of frames written so far, so the bar shows how
                // far playback can go.
                seekBar.setSecondaryProgress(appStatus.framePaths.size());
                if (seekBar.getProgress() < seekBar.getSecondaryProgress()) {
                    // Reached only when the frame count exceeds progress, so the count is at least
                    // 1 and the modulo cannot divide by zero; it folds position back into the
                    // rendered list.
                    position %= appStatus.framePaths.size();
                    // A signature built from the current time differs on every call, so Glide
                    // decodes the file again instead of returning a bitmap cached for the same
                    // path.
                    glideManager.asBitmap().load(appStatus.framePaths.get(position)).signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            previewImage.setImageBitmap(bitmap);
                        }
                    });
                    position = position + 1;
                    if (!seeking) {
                        seekBar.setProgress(position);
                    }
                    // Elapsed time is position / 30 times secondsPerSlide: position 45 at 2.0 s
                    // gives 1.5 × 2.0 = 3 s, shown as 00:03.
                    float seconds = ((float) position) / 30.0f;
                    int time = (int) (secondsPerSlide * seconds);
                    timeText.setText(String.format("%02d:%02d", (time / 60), (time % 60)));
                    int total = (int) (((float) slides.size() - 1) * secondsPerSlide);
                    endTimeText.setText(String.format("%02d:%02d", (total / 60), (total % 60)));
                }
                return;
            }
            // Reached once position hits the seek bar's max.
            position = 0;
            playbackController.reset();
        } catch (Exception e) {
            // Any failure in the step is answered only by taking a fresh RequestManager; the tick
            // chain carries on because run still reposts.
            glideManager = Glide.with(this);
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibAddDuration:

                // Highlights the duration tab and opens the bottom sheet holding durationList;
                // back or a choice in the list closes it again.
                resetToolbarIcons();
                TextView tv_time = findViewById(R.id.tv_time);
                tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));
                ImageView iv_time = findViewById(R.id.iv_time);
                iv_time.setImageResource(R.drawable.ic_time_selected_short);

                bottom_sheet.setVisibility(View.VISIBLE);
                return;
            case R.id.ibAddMusic:

                resetToolbarIcons();
                ImageView iv_music = findViewById(R.id.iv_music);
                iv_music.setImageResource(R.drawable.ic_music_selected_security);
                TextView tv_music = findViewById(R.id.tv_music);
                tv_music.setTextColor(getResources().getColor(R.color.colorPrimary));
                loader.setVisibility(View.GONE);
                // With categories already cached, the ad placeholder shows for 800 ms and then the
                // ad, whose callback opens the server music picker as type 4. Otherwise the local
                // audio editor opens at once and the categories load in the background, so a later
                // tap can take the cached path.
                if (AppData.musicCategories.size() > 0) {
                    adContainer.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            adContainer.setVisibility(View.GONE);
                            FUllScrClasStatus.getInstance().showAdWithCallback(4, activityCallback);
                        }
                    }, 800);
                } else {
                    startActivityForResult(new Intent(this, ActivityAudioStatusEdit.class), requestMusic);

                    RetrofitClient.getClient().create(ApiService.class).getMusicCategories().enqueue(new Callback<Mp3CategoryListPojo>() {
                        @Override
                        public void onResponse(Call<Mp3CategoryListPojo> call, Response<Mp3CategoryListPojo> response) {
                            try {
                                // Only a successful reply with msgcode 1 replaces the cached
                                // categories; any other reply leaves them as they were.
                                if (response.isSuccessful() && response.body().msgcode.intValue() == 1) {

                                    int select = 0;
                                    AppData.musicCategories.clear();
                                    for (int i = 0; i < response.body().mp3CatList.size(); i++) {


                                        // The first category is marked selected with 1 and every
                                        // other one with 0.
                                        if (i == 0) {
                                            select = 1;
                                        } else {
                                            select = 0;

                                        }

                                        Mp3Category mCategories = new Mp3Category(response.body().mp3CatList.get(i).categoryId, response.body().mp3CatList.get(i).categoryName, response.body().mp3CatList.get(i).categoryImage, select);
                                        AppData.musicCategories.add(mCategories);

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<Mp3CategoryListPojo> call, Throwable t) {
                        }
                    });
                }
                return;
            // ibAnimation highlights the theme tab and shows the theme list.
            case R.id.ibAnimation:

                resetToolbarIcons();
                ImageView iv_theme = findViewById(R.id.iv_theme);
                iv_theme.setImageResource(R.drawable.ic_theme_selected_user_bg);

                TextView tv_theme = findViewById(R.id.tv_theme);
                tv_theme.setTextColor(getResources().getColor(R.color.colorPrimary));
                themeList.setVisibility(View.VISIBLE);
                frameList.setVisibility(View.GONE);
                return;
            // ibThemes highlights the frame tab and shows the frame list.
            case R.id.ibThemes:
                resetToolbarIcons();
                ImageView iv_frame = findViewById(R.id.iv_frame);
                iv_frame.setImageResource(R.drawable.ic_frame_selected_user_bg);
                TextView tv_frame = findViewById(R.id.tv_frame);
                tv_frame.setTextColor(getResources().getColor(R.color.colorPrimary));
                themeList.setVisibility(View.GONE);
                frameList.setVisibility(View.VISIBLE);
                return;
            // A tap on the preview toggles between pause and resume.
            case R.id.video_clicker:
                if (playbackController.paused) {
                    playbackController.resume();
                    return;
                }
                playbackController.pause();
                return;
            default:
                return;
        }
    }

    /**
     * Returns all four toolbar tabs to their unselected icon and text colour, so each case in
     * onClick can then highlight just its own tab.
     */
    private void resetToolbarIcons() {
        ImageView iv_theme = findViewById(R.id.iv_theme);
        iv_theme.setImageResource(R.drawable.ic_theme_profilkey);
        ImageView iv_frame = findViewById(R.id.iv_frame);
        iv_frame.setImageResource(R.drawable.ic_frame_profilkey);
        ImageView iv_music = findViewById(R.id.iv_music);
        iv_music.setImageResource(R.drawable.ic_music_large);
        ImageView iv_time = findViewById(R.id.iv_time);
        iv_time.setImageResource(R.drawable.ic_time_bavck_bg);
        TextView tv_theme = findViewById(R.id.tv_theme);
        tv_theme.setTextColor(getResources().getColor(R.color.text_bottom));
        TextView tv_frame = findViewById(R.id.tv_frame);
        tv_frame.setTextColor(getResources().getColor(R.color.text_bottom));
        TextView tv_music = findViewById(R.id.tv_music);
        tv_music.setTextColor(getResources().getColor(R.color.text_bottom));
        TextView tv_time = findViewById(R.id.tv_time);
        tv_time.setTextColor(getResources().getColor(R.color.text_bottom));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops further ticks and the music; nothing here resumes on return, so playback stays
        // paused until the preview is tapped.
        playbackController.pause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        appStatus.isEditing = false;
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A picked track marks music as chosen, rewinds position to 0 and rebuilds the
                // player for the new path.
                case requestMusic:
                    appStatus.isMusicChosen = true;
                    position = 0;
                    prepareMedia();
                    return;
                case requestSlides:
                    boolean restart = false;
                    // Rendered frames are kept only if the old slides are an unchanged prefix of
                    // the new list: [a,b] to [a,b,c] keeps them, while [a,b] to [b,a] or to [a]
                    // raises stopGenerator and forces a restart.
                    if (previousSlides.size() <= appStatus.items.size()) {
                        for (int i = 0; i < previousSlides.size(); i++) {
                            if (!previousSlides.get(i).path.equals(appStatus.items.get(i).path)) {
                                FUllScrClasStatus.stopGenerator = true;
                                restart = true;
                                break;
                            }
                        }
                    } else {
                        FUllScrClasStatus.stopGenerator = true;
                        restart = true;
                    }
                    // The list as it is now is what the next return from the picker compares with.
                    previousSlides.clear();
                    previousSlides.addAll(appStatus.items);
                    if (restart) {
                        // The generator is stopped, playback rewinds, and after a 1 s delay posted
                        // on the seek bar RestartGeneratorRunnable starts it again with cleared
                        // frames.
                        stopService(new Intent(this.getApplicationContext(), ServiceImageStatusGenerator.class));
                        playbackController.reset();
                        int totalSeconds = (int) (((float) (slides.size() - 1)) * secondsPerSlide);
                        seekBar.postDelayed(new RestartGeneratorRunnable(), 1000);
                        slides = appStatus.items;
                        seekBar.setMax((appStatus.items.size() - 1) * 30);
                        endTimeText.setText(String.format("%02d:%02d", (totalSeconds / 60), (totalSeconds % 60)));
                        return;
                    } else if (ServiceImageStatusGenerator.finished) {
                        FUllScrClasStatus.stopGenerator = false;
                        appStatus.framePaths.clear();
                        appStatus.maxItems = Integer.MAX_VALUE;
                        Intent intent = new Intent(this.getApplicationContext(), ServiceImageStatusGenerator.class);
                        intent.putExtra("selected_theme", appStatus.getCurrentTheme());
                        startService(intent);
                        position = 0;
                        seekBar.setProgress(0);
                        int totalSeconds = (int) (((float) (slides.size() - 1)) * secondsPerSlide);
                        slides = appStatus.items;
                        seekBar.setMax((appStatus.items.size() - 1) * 30);
                        endTimeText.setText(String.format("%02d:%02d", (totalSeconds / 60), (totalSeconds % 60)));
                        return;
                    } else {
                        int totalSeconds = (int) (((float) (slides.size() - 1)) * secondsPerSlide);
                        slides = appStatus.items;
                        seekBar.setMax((appStatus.items.size() - 1) * 30);
                        endTimeText.setText(String.format("%02d:%02d", (totalSeconds / 60), (totalSeconds % 60)));
                        return;
                    }
                case requestRestart:
                    // The generator is started again only when it has finished or is not running,
                    // so a running generator is not started a second time.
                    playbackController.reset();
                    if (ServiceImageStatusGenerator.finished || !FUllScrClasStatus.isServiceRunning(appStatus, ServiceImageStatusGenerator.class)) {
                        FUllScrClasStatus.stopGenerator = false;
                        appStatus.framePaths.clear();
                        appStatus.maxItems = Integer.MAX_VALUE;
                        Intent intent = new Intent(this.getApplicationContext(), ServiceImageStatusGenerator.class);
                        intent.putExtra("selected_theme", appStatus.getCurrentTheme());
                        startService(intent);
                    }
                    position = 0;
                    seekBar.setProgress(this.position);
                    slides = appStatus.items;
                    int totalSeconds = (int) (((float) (slides.size() - 1)) * secondsPerSlide);
                    seekBar.setMax((appStatus.items.size() - 1) * 30);
                    endTimeText.setText(String.format("%02d:%02d", (totalSeconds / 60), (totalSeconds % 60)));
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Changes made in code, such as advanceFrame's own setProgress, also arrive here, so
        // position always follows the bar.
        position = progress;
        if (seeking) {
            // While dragging, the thumb cannot pass the rendered frame count, and advanceFrame
            // then shows the frame at the new position at once.
            bar.setProgress(Math.min(progress, bar.getSecondaryProgress()));
            advanceFrame();
            if (mediaPlayer != null) {
                try {
                    // Music uses the same time scale as the labels, wrapped by the track length:
                    // position 60 at 2.0 s gives 2 × 2.0 × 1000 = 4000 ms, which on a 3000 ms
                    // track seeks to 1000 ms.
                    mediaPlayer.seekTo((int) (((float) this.position) / 30.0f * secondsPerSlide * 1000.0f) % mediaPlayer.getDuration());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        seeking = false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open duration sheet; only when none is open does it ask before
        // leaving.
        if (bottom_sheet != null) {
            if (bottom_sheet.getVisibility() == View.VISIBLE) {
                bottom_sheet.setVisibility(View.GONE);
                return;
            }
            showExitDialog();
            return;
        }
        showExitDialog();
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure ? \nYour status video is not done yet!");
        // Only the positive button stops the generator and leaves; the negative one just closes
        // the dialog.
        builder.setPositiveButton("Go Back", new ExitConfirmListener()).setNegativeButton("Stay here", null);
        builder.create().show();
    }

    /**
     * Prepare the music for looping the audio and storing as temp
     */
    public void prepareAudio() {
        // Once a track has been picked, playback resumes with the current player; otherwise the
        // bundled track is first copied to a file and made the current music.
        if (appStatus.isMusicChosen) {
            playbackController.resume();
            return;
        }
        new AudioCopyThread().start();
    }

    /**
     * Reads the frame id kept in the shared appStatus, not this activity's own selectedFrameId
     * field.
     */
    public final int getSelectedFrameId() {
        return appStatus.selectedFrameId;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Copies the bundled track to tmp.mp3 in the temporary music folder off the main thread,
     * registers it as the current music, and then posts back to the main thread to build the
     * player and resume.
     */
    final class AudioCopyThread extends Thread {
        @Override
        public void run() {
            try {
                FfmpegFiles.musicTmpDir.mkdirs();
                File tmp = new File(FfmpegFiles.musicTmpDir, "tmp.mp3");
                // An older copy is deleted so the file is written from scratch.
                if (tmp.exists()) {
                    FfmpegFiles.deleteRecursively(tmp);
                }
                InputStream ais = getResources().openRawResource(R.raw.ukulele_song);
                FileOutputStream aos = new FileOutputStream(tmp);
                byte[] data = new byte[1024];
                int b;
                // read returns −1 at the end of the resource, which ends the loop; each pass moves
                // up to 1024 bytes.
                while ((b = ais.read(data)) > 0) {
                    aos.write(data, 0, b);
                }
                ais.close();
                aos.close();
                // This player is prepared on the copied file and released before the thread ends;
                // the player that actually plays is built later by prepareMedia.
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(tmp.getAbsolutePath());
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.prepare();
                final MusicItem track = new MusicItem();
                track.path = tmp.getAbsolutePath();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mpp) {
                        track.duration = mpp.getDuration();
                        mpp.stop();
                    }
                });
                track.title = "tmp";
                appStatus.setCurrentMusic(track);
                mp.release();
                System.out.println("TAG   DATA " + track.duration);
            } catch (Exception e) {
                System.out.println("TAG   DATA " + e.getMessage());
            }
            // Posted whether or not the copy succeeded; on failure the current music is left
            // unchanged and prepareMedia works with whatever track appStatus already held.
            runOnUiThread(new AudioReadyRunnable());
        }

        final class AudioReadyRunnable implements Runnable {
            @Override
            public void run() {
                prepareMedia();
                playbackController.resume();
            }
        }
    }

    /**
     * Run after the delayed post in onActivityResult: lowers stopGenerator, which was raised to
     * end the previous run, clears the frame list, lifts the item limit and starts the generator
     * with the current theme.
     */
    final class RestartGeneratorRunnable implements Runnable {
        @Override
        public void run() {
            FUllScrClasStatus.stopGenerator = false;
            appStatus.framePaths.clear();
            appStatus.maxItems = Integer.MAX_VALUE;
            Intent intent = new Intent(getApplicationContext(), ServiceImageStatusGenerator.class);
            intent.putExtra("selected_theme", appStatus.getCurrentTheme());
            startService(intent);
        }
    }

    /**
     * Clears Glide's disk cache on its own thread, since clearDiskCache must not run on the main
     * thread.
     */
    public final class CacheClearThread extends Thread {
        @Override
        public void run() {
            Glide.get(ActivityVideoPreview.this).clearDiskCache();
        }
    }

    /**
     * Drives playback as a Runnable that reposts itself on handler: each run shows one frame and
     * schedules the next unless paused. pause only raises the flag, so a tick already posted still
     * runs once and advances one frame before the chain ends.
     */
    public final class PlaybackController implements Runnable {
        final ArrayList<StatusItem> slideQueue;
        boolean paused;

        PlaybackController() {
            this.slideQueue = new ArrayList();
            this.paused = false;
        }

        @Override
        public void run() {
            advanceFrame();

            if (!this.paused) {
                // The delay is secondsPerSlide × 50 ms, rounded: 2.5 s gives 125 ms.
                handler.postDelayed(playbackController, Math.round(secondsPerSlide * OFFSET_SEK));
            }
        }

        final void resume() {
            paused = false;
            // Music starts here only when the loader is hidden; while it is shown, advanceFrame
            // starts the music as the first frame replaces it.
            if (loader.getVisibility() != View.VISIBLE) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
            // A tick still on its way is dropped, so only one chain of ticks runs.
            handler.removeCallbacks(playbackController);
            handler.postDelayed(playbackController, Math.round(secondsPerSlide * OFFSET_SEK));
            Animation animation;
            // The icon fades out over 500 ms and HideAnimationListener makes it invisible at the
            // end; pause fades it back in.
            animation = new AlphaAnimation(1, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new HideAnimationListener());
            playPauseView.startAnimation(animation);
        }

        final void pause() {
            paused = true;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(500);
            animation.setFillAfter(true);
            playPauseView.startAnimation(animation);
            animation.setAnimationListener(new ShowAnimationListener());
        }

        /**
         * Rewinds to the start in a paused state. The player is stopped and then rebuilt by
         * prepareMedia, since a stopped MediaPlayer cannot play again without being prepared. Used
         * at the end of the timeline, after a duration change and on generator restarts, so
         * playback then waits for a tap.
         */
        public void reset() {
            pause();
            position = 0;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            prepareMedia();
            if (seekBar != null) {
                seekBar.setProgress(position);
            }
        }

        /**
         * Makes the icon visible as the fade-in starts; fill-after keeps it opaque once the fade
         * ends.
         */
        final class ShowAnimationListener implements Animation.AnimationListener {
            ShowAnimationListener() {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                playPauseView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Keeps the icon visible during the fade-out and hides it when the fade ends, so a faded
         * icon does not stay in place.
         */
        final class HideAnimationListener implements Animation.AnimationListener {
            HideAnimationListener() {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                playPauseView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playPauseView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    /**
     * Confirms leaving: frames of this run are dropped, stopGenerator is raised and the
     * notification with id 1001 is cancelled before the activity finishes.
     */
    final class ExitConfirmListener implements DialogInterface.OnClickListener {
        ExitConfirmListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            appStatus.framePaths.clear();
            FUllScrClasStatus.stopGenerator = true;
            ((NotificationManager) ActivityVideoPreview.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
            finish();
        }
    }


    /**
     * Duration list item select and show
     */
    final class DurationAdapter extends RecyclerView.Adapter {
        DurationAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows come from the activity's shared inflater.
            return new DurationViewHolder(inflater.inflate(R.layout.time_list_item_latest, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DurationViewHolder durationViewHolder = (DurationViewHolder) holder;
            // The row position indexes durationOptions directly, so row 0 is 1.0 s and row 10 is
            // 6.0 s.
            final float duration = durationOptions[position];

            durationViewHolder.label.setText(String.format("%.1f Second", duration));
            // Only the row equal to the current secondsPerSlide is checked; rebinding after a
            // choice moves the check.
            durationViewHolder.label.setChecked(duration == secondsPerSlide);
            durationViewHolder.label.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A choice is stored in three places: this activity, appStatus for the rest of
                    // the app, and preferences under "second" for later launches. The sheet closes
                    // and playback rewinds, so timeline and music follow the new length.
                    secondsPerSlide = duration;
                    appStatus.secondsPerSlide = secondsPerSlide;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putFloat("second", secondsPerSlide);
                    editor.apply();
                    notifyDataSetChanged();
                    bottom_sheet.setVisibility(View.GONE);
                    try {
                        playbackController.reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return durationOptions.length;
        }

        public final class DurationViewHolder extends RecyclerView.ViewHolder {
            final CheckedTextView label;

            @SuppressLint({"ResourceType"})
            DurationViewHolder(View itemView) {
                super(itemView);
                // The row layout is expected to hold a CheckedTextView with the framework id
                // text1.
                this.label = itemView.findViewById(android.R.id.text1);
            }
        }
    }
}
