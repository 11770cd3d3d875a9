/*
 * Lets the user pick an MP3 from the device's media store, view it as a scrollable waveform,
 * choose a range and save that range as a new clip. A background task lists the music and loads
 * the first item. Each load then runs two threads at once: one prepares a MediaPlayer and the
 * other decodes a SoundFile, whose success calls initWaveform on the main thread. Touch, key,
 * marker and range-seekbar callbacks all edit the shared startPos, endPos and scroll offset, which
 * are waveform pixels, and refreshMarkers redraws from them while a 100 ms handler loop keeps the
 * time texts in step. Saving writes the chosen frames to a file in FfmpegFiles.musicTmpDir,
 * registers it in MediaStore and hands the updated MusicItem to FUllScrClasStatus before
 * finishing.
 */
package zenteren.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.VideoShareUtils;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.BubbleThumbRangeSeekbar;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import zenteren.audio.MetadataReader;
import zenteren.audio.SeekTest;
import zenteren.folderclasses.audio.soundfile.SoundFile;
import zenteren.folderclasses.view.MarkerView;
import zenteren.folderclasses.view.WaveformView;
import zenteren.libffmpeg.FfmpegFiles;
import zenteren.model.MusicItem;

/**
 * Receives range-seekbar final values, marker drags and key steps, and waveform touches and
 * flings; every one of these paths ends by updating startPos, endPos or offset and redrawing
 * through refreshMarkers.
 */
public class ActivityAudioStatusEdit extends AppCompatActivity implements OnRangeSeekbarFinalValueListener,
        MarkerView.MarkerListener, WaveformView.WaveformListener {
    /**
     * Final and set to false by the constructor; onBackPressed releases the player only when this
     * is true.
     */
    private final boolean releaseOnBack;
    /**
     * Holds "record" until LoadMusicTask or a list click puts a real file path here; onPostExecute
     * reads "record" as "nothing to load".
     */
    private String selectedPath;
    /**
     * Display density from onCreate; it scales the marker offsets and margins and is passed to the
     * waveform.
     */
    private float density;
    /**
     * Set in waveformDraw from the waveform's measured width, not from a marker's width; half of
     * it is used to centre a pixel position in the visible area when computing scroll goals.
     */
    private int markerWidth;
    /**
     * File being edited and its extension, dot included (for "/a/b/song.mp3" this is ".mp3"); the
     * extension also names the saved output file.
     */
    File audioFile;
    String fileExtension;
    /**
     * Created and prepared on a background thread in loadAudioFile; it is null until that thread
     * runs, and startPlayback does nothing while it is null.
     */
    MediaPlayer player;
    /**
     * Cleared in onCreate; onDestroy deletes the file and the content entry only when this path is
     * non-null.
     */
    private String tmpPath;
    private Uri tmpUri;
    /**
     * Result of SeekTest.check; only when it is true does startPlayback try to feed the player
     * just the byte range being played.
     */
    boolean seekTestPassed;
    private TextView startText;
    /**
     * startPos and endPos are positions in waveform pixels at the current zoom, not milliseconds;
     * formatTime and pixelsToMillisecs convert them when a time is needed.
     */
    int startPos;
    private TextView endText;
    int endPos;
    private String title;
    private String artistName;

    /**
     * Mirrors the selected range; its final-value callback (finalValue) writes back into startPos
     * and endPos.
     */
    private BubbleThumbRangeSeekbar rangeSeekbar;

    /**
     * Filled on LoadMusicTask's background thread and read on the main thread in onPostExecute and
     * the list clicks.
     */
    private ArrayList<MusicItem> musicList;
    private RecyclerView musicRecyclerView;
    private MusicListAdapter musicAdapter;

    private WaveformView waveform;
    private MarkerView startMarker;
    private MarkerView endMarker;
    /**
     * Cleared when the load dialog is cancelled; the decode progress listener returns it, and
     * LoadSoundFileThread finishes the activity instead of showing the waveform when it is false.
     */
    private boolean isLoading;
    private boolean isPlaying;
    /**
     * Copy of the range last pushed to the seekbar by updateTask after a list click.
     */
    private int savedStartPos;
    private int savedEndPos;

    private ImageView toolbarBackImage;
    private TextView toolbarTitleText, toolbarNextText;
    private ImageButton rewButton, ffwdButton;
    private ImageButton playButton;
    private ImageButton zoomInButton, zoomOutButton;
    private MusicItem selectedMusic;
    /**
     * Time of the last progress-bar update, so decode progress redraws the dialog at most every
     * 100 ms.
     */
    long lastProgressUpdate;
    /**
     * Track whether each marker is shown, so alpha is changed only when a marker crosses the left
     * edge of the view.
     */
    private boolean isStartMarkerVisible;
    private boolean isEndMarkerVisible;
    /**
     * Snapshot taken at touch start: scroll offset, finger x, time and both marker positions; the
     * move and end handlers compute from these rather than from the previous event.
     */
    private int touchStartOffset;
    private boolean isTouchDragging;
    private float touchStartX;
    private long touchStartTime;
    private int touchStartStartPos;
    private int touchStartEndPos;
    /**
     * Pixels per refresh times 30, with sign; refreshMarkers moves offset by a thirtieth of it and
     * decays it by 80 each pass until it reaches 0.
     */
    private int flingVelocity;
    /**
     * Playback bounds in milliseconds of the whole file; playStartOffset is added to the player's
     * own position to get file time, and it is non-zero only when the player was given a byte
     * subset starting at playStartPos.
     */
    private int playEndPos;
    private int playStartOffset;
    private int playStartPos;
    /**
     * Set by a list click so that initWaveform starts playing as soon as the new file is shown.
     */
    private boolean startPlaybackOnLoad;
    private TextView musicNameText;
    boolean isInitialized = true;

    public ActivityAudioStatusEdit() {
        releaseOnBack = false;
        startPlaybackOnLoad = false;
        selectedPath = "record";
    }

    @Override
    @SuppressLint("ResourceType")
    public void finalValue(Number minStart, Number maxEnd) {
        startText.setText(formatTime(Integer.parseInt(String.valueOf(minStart))));
        endText.setText(formatTime(Integer.parseInt(String.valueOf(maxEnd))));

        // Hands the range to the waveform and then reads start and end back, so the activity's
        // fields hold whatever the waveform kept.
        waveform.setParameters(Integer.parseInt(String.valueOf(minStart)), Integer.parseInt(String.valueOf(maxEnd)), 1);

        startPos = waveform.getStart();
        endPos = waveform.getEnd();

        // Playback is paused when the range changes, so the old play bounds stop driving the
        // playhead.
        if (player != null && player.isPlaying()) {
            player.pause();
            stopPlayback();
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_bavck_bg));
            playButton.setContentDescription(getResources().getText(R.string.play));
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No temporary file, no player and no decoded sound at creation; a load fills these in
        // later.
        tmpPath = null;
        tmpUri = null;
        player = null;

        isPlaying = false;
        soundFile = null;
        isTouchActive = false;
        // All delayed work (updateTask, marker alpha restores, decode results) is posted to this
        // main-thread handler.
        handler = new Handler();

        setContentView(R.layout.status_music_edit_trending);
        rangeSeekbar = findViewById(R.id.rangeSeekbar5);
        musicRecyclerView = findViewById(R.id.rvMusicList);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        // Marker placement constants in pixels; at density 2.0 these give 92, 96, 20 and 20.
        startMarkerOffset = (int) (46 * density);
        endMarkerOffset = (int) (48 * density);
        //Start marker top margin
        startMarkerTopMargin = (int) (10 * density);
        //End marker bottom margin
        endMarkerBottomMargin = (int) (10 * density);
        startText = findViewById(R.id.starttext);
        // Both time fields share one watcher, which acts only on the field holding focus.
        startText.addTextChangedListener(timeTextWatcher);
        endText = findViewById(R.id.endtext);
        endText.addTextChangedListener(timeTextWatcher);
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(playPauseClickListener);
        rewButton = findViewById(R.id.rew);
        rewButton.setOnClickListener(rewindClickListener);

        ffwdButton = findViewById(R.id.ffwd);
        musicNameText = findViewById(R.id.tvmusic_name);
        ffwdButton.setOnClickListener(forwardClickListener);
        zoomInButton = findViewById(R.id.zoom_in);
        zoomInButton.setOnClickListener(zoomInClickListener);
        zoomOutButton = findViewById(R.id.zoom_out);
        zoomOutButton.setOnClickListener(zoomOutClickListener);
        // isPlaying was just cleared, so the button starts in its play state.
        updatePlayButton();
        waveform = findViewById(R.id.waveform);
        waveform.setListener(this);
        maxOffset = 0;
        displayedStartTime = -1;
        displayedEndTime = -1;

        if (soundFile != null) {
            waveform.setSoundFile(soundFile);
            waveform.applyDensity(density);
            maxOffset = waveform.maxPos();
        }

        startMarker = findViewById(R.id.startmarker);
        startMarker.setListener(this);
        startMarker.setAlpha(255);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        isStartMarkerVisible = true;
        endMarker = findViewById(R.id.endmarker);
        endMarker.setListener(this);
        endMarker.setAlpha(255);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        isEndMarkerVisible = true;
        // Runs before any sound is loaded, so formatTime returns empty strings and the markers are
        // placed from zero positions.
        refreshMarkers();
        toolbarTitleText = findViewById(R.id.toolabr_title);
        toolbarBackImage = findViewById(R.id.toolbar_back);
        toolbarNextText = findViewById(R.id.toolbar_next);
        toolbarTitleText.setText(getResources().getString(R.string.music_text));
        toolbarBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the 100 ms loop before leaving so it no longer touches the views.
                handler.removeCallbacks(updateTask);
                onBackPressed();
            }
        });
        // Lists the device's music off the main thread; its onPostExecute loads the first file if
        // one exists.
        new LoadMusicTask().execute();
        toolbarNextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishes the current item at once; saveSelection then updates its path and
                // duration and publishes it again once the clip is written.
                isInitialized = true;
                FUllScrClasStatus.getInstance().setCurrentMusic(selectedMusic);
                saveSelection();
            }
        });

        VideoShareUtils.doNothing();
        // Starts updateTask, which keeps rescheduling itself every 100 ms until its callbacks are
        // removed.
        handler.postDelayed(updateTask, 100);
    }

    @Override
    public void onDestroy() {
        // The player is stopped and released before the handler loop is removed, so later
        // callbacks find player null.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (player != null) player.release();
        player = null;
        handler.removeCallbacks(updateTask);
        if (tmpPath != null) {
            try {
                // A failed delete of the temporary file and a failure in the content-resolver
                // delete both end in the same error dialog.
                if (!new File(tmpPath).delete()) {
                    showErrorDialog(new Exception(), R.string.delete_tmp_error);
                }
                getContentResolver().delete(tmpUri, null, null);
            } catch (Exception e) {
                showErrorDialog(e, R.string.delete_tmp_error);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Space acts like the play button: startPlayback stops playback when already playing and
        // otherwise plays from startPos.
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            startPlayback(startPos);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // WaveformListener
    @Override
    public void waveformDraw() {
        markerWidth = waveform.getMeasuredWidth();
        if (offsetGoal != offset && !isTouchActive)
            refreshMarkers();
        else if (isPlaying)
            refreshMarkers();
        else if (flingVelocity != 0)
            refreshMarkers();
    }

    @Override
    public void waveformTouchStart(float x) {
        isTouchDragging = true;
        touchStartX = x;
        touchStartOffset = offset;
        flingVelocity = 0;
        touchStartTime = System.currentTimeMillis();
    }

    @Override
    public void waveformTouchMove(float x) {
        // The content follows the finger: from offset 200, moving the finger 50 px left gives
        // offset 250, clamped to 0..maxOffset.
        offset = clampOffset((int) (touchStartOffset + (touchStartX - x)));
        refreshMarkers();
    }

    @Override
    public void waveformTouchEnd() {
        isTouchDragging = false;
        offsetGoal = offset;
        long elapsedTime = System.currentTimeMillis() - touchStartTime;
        // A touch shorter than 300 ms counts as a tap at pixel touchStartX + offset.
        if (elapsedTime < 300) {
            if (isPlaying) {
                // While playing, a tap inside the play range seeks there (minus playStartOffset,
                // since the player counts from the start of its subset); a tap outside stops
                // playback.
                int seekTime = (int) (touchStartX + offset);
                seekTime = waveform.pixelsToMillisecs(seekTime);
                if (seekTime >= playStartPos && seekTime < playEndPos) {
                    player.seekTo(seekTime - playStartOffset);
                } else {
                    stopPlayback();
                }
            } else {
                // When stopped, the tap's pixel position is passed as is; startPlayback converts
                // pixels to milliseconds itself.
                int seekTime = (int) (touchStartX + offset);
                startPlayback(seekTime);
            }
        }
    }

    @Override
    public void waveformFling(float velocity) {
        isTouchDragging = false;
        offsetGoal = offset;
        // The sign is flipped because a finger moving right should scroll the offset down, the
        // same direction as a drag.
        flingVelocity = (int) (-velocity);
        refreshMarkers();
    }

    // MarkerListener

    @Override
    public void markerTouchStart(float x) {
        isTouchDragging = true;
        touchStartX = x;
        // Both marker positions are saved so a drag is measured from where it started and not
        // summed event by event.
        touchStartStartPos = startPos;
        touchStartEndPos = endPos;
    }

    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        float delta = x - touchStartX;
        // Dragging the start marker shifts both ends by the same delta, moving the range while
        // keeping its length unless clamping stops an end; dragging the end marker moves only the
        // end and never past the start.
        if (marker == startMarker) {
            startPos = clampOffset((int) (touchStartStartPos + delta));
            endPos = clampOffset((int) (touchStartEndPos + delta));
        } else {
            endPos = clampOffset((int) (touchStartEndPos + delta));
            if (endPos < startPos) {
                endPos = startPos;
            }
        }
        refreshMarkers();
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        isTouchDragging = false;
        if (marker == startMarker) {
            // After a drag the view scrolls to centre the marker that was moved.
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    @Override
    public void markerLeft(MarkerView marker, int step) {
        // Marks a key step in progress; waveformDraw then keeps redrawing only while playing or
        // flinging, until markerKeyUp clears it.
        isTouchActive = true;
        if (marker == startMarker) {
            // step is the move in pixels. The end marker follows by the distance the start
            // actually moved after clamping, so the length shrinks only when the start is stopped
            // at 0.
            int previousStartPos = startPos;
            startPos = clampOffset(startPos - step);
            endPos = clampOffset(endPos - (previousStartPos - startPos));
            scrollToStartMarker();
        }

        if (marker == endMarker) {
            // When the range has zero length, stepping the end marker left carries both ends:
            // start 100, end 100 and step 5 give both 95.
            if (endPos == startPos) {
                startPos = clampOffset(startPos - step);
                endPos = startPos;
            } else {
                endPos = clampOffset(endPos - step);
            }
            scrollToEndMarker();
        }
        refreshMarkers();
    }

    @Override
    public void markerRight(MarkerView marker, int step) {
        isTouchActive = true;
        if (marker == startMarker) {
            int previousStartPos = startPos;
            startPos += step;
            if (startPos > maxOffset)
                startPos = maxOffset;
            endPos += (startPos - previousStartPos);
            if (endPos > maxOffset)
                endPos = maxOffset;
            scrollToStartMarker();
        }

        if (marker == endMarker) {
            endPos += step;
            if (endPos > maxOffset)
                endPos = maxOffset;
            scrollToEndMarker();
        }
        refreshMarkers();
    }

    @Override
    public void markerKeyUp() {
        // Ends the key step so waveformDraw resumes easing toward the scroll goal.
        isTouchActive = false;
        refreshMarkers();
    }

    @Override
    public void markerFocus(MarkerView marker) {
        isTouchActive = false;
        if (marker == startMarker) {
            clampOffsetGoal(startPos - markerWidth / 2);
        } else {
            clampOffsetGoal(endPos - markerWidth / 2);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMarkers();
            }
        }, 100);
    }

    /**
     * Scroll state in pixels: offset is the waveform's current left edge, offsetGoal is where
     * refreshMarkers eases it toward, and maxOffset is the waveform's maxPos, the limit for marker
     * and scroll positions.
     */
    private Handler handler;
    private boolean isTouchActive;
    private int startMarkerOffset;
    private int endMarkerOffset;
    /**
     * Vertical placement: the start marker sits this far below the top, the end marker this far
     * above the waveform's bottom.
     */
    private int startMarkerTopMargin;
    private int endMarkerBottomMargin;
    private int maxOffset;
    private int offset;
    private int offsetGoal;

    /**
     * Last times written into the text fields; -1 forces the first write after a load.
     */
    private int displayedStartTime;
    private int displayedEndTime;
    //loading and cancel dialog
    ProgressDialog progressDialog;
    SoundFile soundFile;
    /**
     * Refreshes each time field only when its value changed and the user is not typing in it, then
     * reschedules itself before doing the seekbar sync.
     */
    final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (startPos != displayedStartTime && !startText.hasFocus()) {
                startText.setText(formatTime(startPos));
                displayedStartTime = startPos;
            }
            if (endPos != displayedEndTime && !endText.hasFocus()) {
                endText.setText(formatTime(endPos));
                displayedEndTime = endPos;
            }
            handler.postDelayed(updateTask, 100);

            // After a list click, waits until the end text differs from the value captured at
            // click time, meaning the new file's range is on screen, and only then pushes the
            // range into the seekbar once.
            if (hasPendingSeekbarUpdate && !previousEndText.equalsIgnoreCase(endText.getText().toString())) {
                hasPendingSeekbarUpdate = false;
                savedStartPos = startPos;
                savedEndPos = endPos;
                rangeSeekbar.setMinStartValue(savedStartPos);
                rangeSeekbar.apply();
                rangeSeekbar.setMaxStartValue(savedEndPos);
                rangeSeekbar.apply();
            }
        }
    };
    private String previousEndText;
    private boolean hasPendingSeekbarUpdate = false;

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveSelection();
        }
    };

    /**
     * The same button plays and stops, because startPlayback toggles when already playing.
     */
    private final View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                startPlayback(startPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Zooming changes the pixel scale, so the range, the limit and the scroll are read back from
     * the waveform rather than kept.
     */
    private final View.OnClickListener zoomInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            waveform.zoomIn();
            startPos = waveform.getStart();
            endPos = waveform.getEnd();
            maxOffset = waveform.maxPos();
            offset = waveform.getOffset();
            offsetGoal = offset;
            enableZoomButtons();
            refreshMarkers();
        }
    };

    private final View.OnClickListener zoomOutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            waveform.zoomOut();
            startPos = waveform.getStart();
            endPos = waveform.getEnd();
            maxOffset = waveform.maxPos();
            offset = waveform.getOffset();
            offsetGoal = offset;
            enableZoomButtons();
            refreshMarkers();
        }
    };

    /**
     * With a subset from 10 000 ms and player position 3 000, the file time is 13 000, minus 5 000
     * gives 8 000, clamped to 10 000, so the player seeks to 0. When stopped, the start marker is
     * focused and centred instead.
     */
    private final View.OnClickListener rewindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isPlaying) {
                // The player's position is relative to the loaded subset; playStartOffset makes it
                // file time, as playStartPos is.
                int newPos = player.getCurrentPosition() + playStartOffset - 5000;
                if (newPos < playStartPos)
                    newPos = playStartPos;
                player.seekTo(newPos - playStartOffset);
            } else {
                startMarker.requestFocus();
                markerFocus(startMarker);
            }
        }
    };

    private final View.OnClickListener forwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isPlaying) {
                // Skips 5 seconds ahead of the player's position, capped at playEndPos; when
                // stopped, the end marker is focused and centred instead.
                int newPos = player.getCurrentPosition() + 5000;
                if (newPos > playEndPos)
                    newPos = playEndPos;
                player.seekTo(newPos);
            } else {
                endMarker.requestFocus();
                markerFocus(endMarker);
            }
        }
    };

    private final View.OnClickListener markStartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isPlaying) {
                // Converts the playing position to file time, then to pixels, so the marker lands
                // on the playhead.
                startPos = waveform.millisecsToPixels(player.getCurrentPosition() + playStartOffset);
                refreshMarkers();
            }
        }
    };

    private final View.OnClickListener markEndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isPlaying) {
                endPos = waveform.millisecsToPixels(player.getCurrentPosition() + playStartOffset);
                refreshMarkers();
                stopPlayback();
            }
        }
    };

    // Called with the synchronized lock on this activity
    private synchronized void updateDisplay() {
        int now = 0;

        if (isPlaying) {
            // Player position plus playStartOffset gives file time; the scroll goal keeps the
            // playhead centred, and playback stops once it reaches playEndPos.
            int nowInMs = player.getCurrentPosition() + playStartOffset;
            now = waveform.millisecsToPixels(nowInMs);
            waveform.setPlayback(now);
            clampOffsetGoal(now - markerWidth / 2);
            if (nowInMs >= playEndPos) {
                stopPlayback();
            }
        }

        if (!isTouchDragging) {
            int offsetDelta;
            // Fling steps decay: velocity 400 moves 13 px and becomes 320, then 10 px to 240, 8 to
            // 160, 5 to 80, then 2 px and it becomes 0; hitting either end of the range stops it
            // at once.
            if (flingVelocity != 0) {
                offsetDelta = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }
                offset += offsetDelta;
                if (offset + markerWidth / 2 > maxOffset) {
                    offset = maxOffset - markerWidth / 2;
                    flingVelocity = 0;
                }
                if (offset < 0) {
                    offset = 0;
                    flingVelocity = 0;
                }
                offsetGoal = offset;
            } else {
                // Eases toward the goal by a tenth of the distance, at least 1 px: with goal 300
                // and offset 100 the step is 20, then 18, and so on.
                offsetDelta = offsetGoal - offset;

                if (offsetDelta > 10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta > 0) {
                    offsetDelta = 1;
                } else if (offsetDelta < -10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta < 0) {
                    offsetDelta = -1;
                } else {
                    offsetDelta = 0;
                }
                offset += offsetDelta;
            }
        }

        waveform.setParameters(startPos, endPos, offset);
        waveform.invalidate();

        startMarker.setContentDescription(getResources().getText(R.string.start_marker) + " " + formatTime(startPos));
        endMarker.setContentDescription(getResources().getText(R.string.end_marker) + " " + formatTime(endPos));

        // The start marker sits startMarkerOffset pixels left of its position; once it is entirely
        // off the left edge it is made transparent and pinned at x 0.
        int startX = startPos - offset - startMarkerOffset;
        if (startMarker.getWidth() + startX < 0) {
            if (isStartMarkerVisible) {
                startMarker.setAlpha(0);
                isStartMarkerVisible = false;
            }
            startX = 0;
        } else {
            if (!isStartMarkerVisible) {
                // Restoring alpha is posted with delay 0, so it runs after the current pass
                // instead of inside it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isStartMarkerVisible = true;
                        startMarker.setAlpha(255);
                    }
                }, 0);
            }
        }

        // The end marker is placed with its right side near its position: its width is subtracted
        // and endMarkerOffset added back.
        int endX = endPos - offset - endMarker.getWidth() + endMarkerOffset;
        if (endMarker.getWidth() + endX < 0) {
            if (isEndMarkerVisible) {
                endMarker.setAlpha(0);
                isEndMarkerVisible = false;
            }
            endX = 0;
        } else {
            if (!isEndMarkerVisible) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isEndMarkerVisible = true;
                        endMarker.setAlpha(255);
                    }
                }, 0);
            }
        }
        // Markers are children of an AbsoluteLayout, so new layout params with explicit x and y
        // are how they move.
        startMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                startX, startMarkerTopMargin));

        endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                endX, waveform.getMeasuredHeight() - endMarker.getHeight() - endMarkerBottomMargin));

        // The seekbar limits are reset to the current range on this pass only.
        rangeSeekbar.setMinValue(startPos);
        rangeSeekbar.setMaxValue(endPos);
    }

    // Called with the synchronized lock on this activity
    private synchronized void refreshMarkers() {
        int now = 0;

        if (isPlaying) {
            // Same playhead tracking and stop rule as in updateDisplay.
            int nowInMs = player.getCurrentPosition() + playStartOffset;
            now = waveform.millisecsToPixels(nowInMs);
            waveform.setPlayback(now);
            clampOffsetGoal(now - markerWidth / 2);
            if (nowInMs >= playEndPos) {
                stopPlayback();
            }
        }

        // A finger drag owns the offset, so neither fling nor easing touches it until the drag
        // ends.
        if (!isTouchDragging) {
            int offsetDelta;
            if (flingVelocity != 0) {
                offsetDelta = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }
                offset += offsetDelta;
                if (offset + markerWidth / 2 > maxOffset) {
                    offset = maxOffset - markerWidth / 2;
                    flingVelocity = 0;
                }
                if (offset < 0) {
                    offset = 0;
                    flingVelocity = 0;
                }
                offsetGoal = offset;
            } else {
                offsetDelta = offsetGoal - offset;

                if (offsetDelta > 10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta > 0) {
                    offsetDelta = 1;
                } else if (offsetDelta < -10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta < 0) {
                    offsetDelta = -1;
                } else {
                    offsetDelta = 0;
                }
                offset += offsetDelta;
            }
        }

        waveform.setParameters(startPos, endPos, offset);
        waveform.invalidate();

        startMarker.setContentDescription(getResources().getText(R.string.start_marker) + " " + formatTime(startPos));
        endMarker.setContentDescription(getResources().getText(R.string.end_marker) + " " + formatTime(endPos));

        // Same marker hiding and placement rules as in updateDisplay, without the seekbar update.
        int startX = startPos - offset - startMarkerOffset;
        if (startMarker.getWidth() + startX < 0) {
            if (isStartMarkerVisible) {
                startMarker.setAlpha(0);
                isStartMarkerVisible = false;
            }
            startX = 0;
        } else {
            if (!isStartMarkerVisible) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isStartMarkerVisible = true;
                        startMarker.setAlpha(255);
                    }
                }, 0);
            }
        }

        int endX = endPos - offset - endMarker.getWidth() + endMarkerOffset;
        if (endMarker.getWidth() + endX < 0) {
            if (isEndMarkerVisible) {
                endMarker.setAlpha(0);
                isEndMarkerVisible = false;
            }
            endX = 0;
        } else {
            if (!isEndMarkerVisible) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isEndMarkerVisible = true;
                        endMarker.setAlpha(255);
                    }
                }, 0);
            }
        }

        startMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                startX, startMarkerTopMargin));

        endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                endX, waveform.getMeasuredHeight() - endMarker.getHeight() - endMarkerBottomMargin));
    }

    @SuppressLint("ResourceType")
    private void updatePlayButton() {
        if (isPlaying) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_icon_profilkey));
            playButton.setContentDescription(getResources().getText(R.string.stop));
        } else {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_bavck_bg));
            playButton.setContentDescription(getResources().getText(R.string.play));
        }
    }

    /**
     * Limits a pixel position to 0..maxOffset; it is used for marker positions as well as the
     * scroll, so -5 becomes 0 and maxOffset + 3 becomes maxOffset.
     */
    private int clampOffset(int offset) {
        if (offset < 0)
            return 0;
        if (offset > maxOffset)
            return maxOffset;
        return offset;
    }

    /**
     * Sets the goal so the marker ends up centred in the view; refreshMarkers then eases toward
     * it.
     */
    private void scrollToStartMarker() {
        int newOffset = startPos - markerWidth / 2;
        scrollToOffset(newOffset);
    }

    private void scrollToEndMarker() {
        int newOffset = endPos - markerWidth / 2;
        scrollToOffset(newOffset);
    }

    private void scrollToOffset(int newOffset) {
        clampOffsetGoal(newOffset);
        refreshMarkers();
    }

    /**
     * Ignored during a drag. Otherwise the goal is capped so offset plus half the view stays
     * within maxOffset, then floored at 0: with width 1080 and maxOffset 3000, a goal of 2700
     * becomes 2460.
     */
    private void clampOffsetGoal(int newOffset) {
        if (!isTouchDragging) {
            offsetGoal = newOffset;
            if (offsetGoal + markerWidth / 2 > maxOffset) {
                offsetGoal = maxOffset - markerWidth / 2;
            }
            if (offsetGoal < 0)
                offsetGoal = 0;
        }
    }

    /**
     * Returns an empty string until the waveform has been given a sound file, since pixels have no
     * time value before that.
     */
    private String formatTime(int pixels) {
        if (waveform != null && waveform.initialized) {
            return formatSeconds(waveform.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }

    /**
     * Prints seconds with two decimals, rounding to the nearest hundredth: 12.346 gives 12 and 35,
     * so "12.35"; 3.999 rounds to 100 hundredths, which carries to "4.00"; 5.07 gives "5.07".
     */
    private static String formatSeconds(double time) {
        int seconds = (int) time;

        int remainder = (int) (100.0 * (time - seconds) + 0.5);
        if (remainder >= 100) {
            seconds++;
            remainder -= 100;
            if (remainder < 10) remainder *= 10;
        }

        if (remainder < 10)
            return seconds + ".0" + remainder;

        else
            return seconds + "." + remainder;
    }

    /**
     * Pauses rather than stops, so the player stays prepared for the next startPlayback; -1
     * removes the playhead from the waveform.
     */
    final synchronized void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        waveform.setPlayback(-1);
        isPlaying = false;
        updatePlayButton();
    }

    /**
     * Despite its name, seekMsec is a waveform pixel position. A call while playing only stops; -1
     * or a missing player starts nothing, which is how a list click stops the current playback.
     */
    private synchronized void startPlayback(int seekMsec) {
        if (audioFile != null) musicNameText.setText("" + audioFile.getName());
        if (isPlaying) {
            stopPlayback();
            return;
        }
        if (player != null && seekMsec != -1) {
            try {
                playStartPos = waveform.pixelsToMillisecs(seekMsec);

                // Where playback ends depends on where it starts: before the range it plays up to
                // startPos, after the range up to the end of the file, inside it up to endPos.
                // With range 100..500 px, a start at 50 plays 50..100.
                if (seekMsec < startPos) {
                    playEndPos = waveform.pixelsToMillisecs(startPos);

                } else if (seekMsec > endPos) {
                    playEndPos = waveform.pixelsToMillisecs(maxOffset);
                } else {
                    playEndPos = waveform.pixelsToMillisecs(endPos);
                }

                playStartOffset = 0;
                // Milliseconds become frames and frames become byte offsets in the file; a
                // negative offset means the sound file has no byte position for that frame, and
                // the subset is skipped.
                int startFrame = waveform.secondsToFrames(playStartPos * 0.001);
                int endFrame = waveform.secondsToFrames(playEndPos * 0.001);
                int startByte = soundFile.getFrameByteOffset(startFrame);
                int endByte = soundFile.getFrameByteOffset(endFrame);
                if (seekTestPassed && startByte >= 0 && endByte >= 0) {
                    try {
                        player.reset();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // The player gets only the bytes from startByte to endByte, so its
                        // position 0 is playStartPos; the descriptor can be closed once
                        // setDataSource returns.
                        FileInputStream subset = new FileInputStream(audioFile.getAbsolutePath());
                        player.setDataSource(subset.getFD(),
                                startByte,
                                endByte - startByte);
                        subset.close();
                        player.prepare();
                        playStartOffset = playStartPos;
                    } catch (Exception e) {
                        System.out.println("Exception trying to play file subset");
                        player.reset();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setDataSource(audioFile.getAbsolutePath());
                        player.prepare();
                        playStartOffset = 0;
                    }
                }

                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public synchronized void onCompletion(MediaPlayer arg0) {
                        stopPlayback();
                    }
                });
                isPlaying = true;

                // Only a whole-file player needs a seek; a subset player already starts at
                // playStartPos.
                if (playStartOffset == 0) {
                    player.seekTo(playStartPos);
                }
                player.start();
                refreshMarkers();
                updatePlayButton();
            } catch (Exception e) {
                showErrorDialog(e, R.string.play_error);
            }
        }
    }

    /**
     * An error also sets a cancelled result. The dialog cannot be dismissed, and its OK button
     * finishes the activity.
     */
    private void showResultDialog(Exception error, CharSequence finalMessage) {
        CharSequence title;
        if (error != null) {
            title = getResources().getText(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            title = getResources().getText(R.string.alert_title_success);
        }
        new AlertDialog.Builder(this,
                R.style.Theme_MovieMaker_AlertDialog)
                .setTitle(title)
                .setMessage(finalMessage).setPositiveButton(
                R.string.alert_ok_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int arg1) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    private void showErrorDialog(Exception error, int message) {
        showResultDialog(error, getResources().getText(message));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        if (releaseOnBack) player.release();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Runs on the main thread after the sound file has decoded. The seekbar listener is registered
     * only here, so the seekbar has no effect before the first load. Scroll and fling are reset,
     * the range is set to start at 0 and end no later than maxOffset, and a list-click load starts
     * playing.
     */
    private void initWaveform() {
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(this);
        waveform.setSoundFile(soundFile);
        waveform.applyDensity(density);
        maxOffset = waveform.maxPos();
        displayedStartTime = -1;
        displayedEndTime = -1;
        isTouchDragging = false;
        offset = 0;
        offsetGoal = 0;
        flingVelocity = 0;
        startPos = waveform.secondsToPixels(0.0);
        endPos = waveform.secondsToPixels(maxOffset);
        if (endPos > maxOffset) endPos = maxOffset;
        updateDisplay();
        if (startPlaybackOnLoad) startPlayback(startPos);
    }

    private void onSaveFinished(CharSequence title, String outPath, File outFile, int duration) {
        // Output of 512 bytes or less is deleted and reported; the activity stays open in that
        // case.
        if (outFile.length() <= 512) {
            outFile.delete();
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_failure)
                    .setMessage(R.string.too_small_error)
                    .setPositiveButton(R.string.alert_ok_button, null)
                    .setCancelable(false)
                    .show();
            return;
        }
        long fileSize = outFile.length();
        String artistName = "" + getResources().getText(R.string.artist_name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, artistName);
        // duration is whole seconds rounded by saveSelection, stored as milliseconds: 7.6 s
        // becomes 8 and then 8000.
        values.put(MediaStore.Audio.Media.DURATION, duration * 1000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // The result intent carries the URI of the new media-store row.
        setResult(RESULT_OK, new Intent().setData(getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(outPath), values)));

        // The shared MusicItem now points at the clip instead of the source file before it is
        // published and the activity closes.
        selectedMusic.path = outPath;
        selectedMusic.duration = duration * 1000;
        FUllScrClasStatus.getInstance().setCurrentMusic(selectedMusic);
        finish();
    }


    /**
     * Lists rows flagged as music, ordered by title, and keeps only paths ending in ".mp3"
     * (case-sensitive); a null cursor yields an empty list.
     */
    private ArrayList <MusicItem> queryMusicFiles() {
        ArrayList <MusicItem> musics = new ArrayList <>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST
        };

        String[] proj = {
                BaseColumns._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION};
        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, where, null, "title ASC");

        if (cursor != null) {
            final int ID_COLUMN_INDEX = cursor.getColumnIndex(BaseColumns._ID);
            final int TITLE_COLUMN_INDEX = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            final int DISPLAY_NAME_COLUMN_INDEX = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            final int PATH_COLUMN_INDEX = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            final int DURATION_COLUMN_INDEX = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

            // Column indexes are looked up once, outside the loop, and reused for every row.
            while (cursor.moveToNext()) {
                String path = cursor.getString(PATH_COLUMN_INDEX);
                if (!TextUtils.isEmpty(path) && path.endsWith(".mp3")) {
                    MusicItem music = new MusicItem();
                    music.id = cursor.getLong(ID_COLUMN_INDEX);
                    music.title = cursor.getString(TITLE_COLUMN_INDEX);
                    music.path = path;
                    music.duration = cursor.getLong(DURATION_COLUMN_INDEX);
                    music.displayName = cursor.getString(DISPLAY_NAME_COLUMN_INDEX);
                    musics.add(music);
                }
            }
            cursor.close();
        }
        return musics;
    }

    /**
     * Formats milliseconds as minutes and zero-padded seconds, with an hours field when there is
     * one: 65 000 gives "1:05", and 3 725 000 gives "1:2:05" because minutes are not padded.
     */
    private static String formatDuration(long duration) {
        try {
            long hour = duration / (1000 * 60 * 60);

            duration %= 1000 * 60 * 60;

            long min = duration / (1000 * 60);

            duration %= 1000 * 60;

            String mms = String.valueOf(min);

            if (mms.equals(0)) {
                mms = "00";
            }

            long second = duration / 1000;

            String sms = String.valueOf(second);


            if (sms.length() < 2) {
                sms = "0" + sms;
            }

            if (hour > 0) {
                return hour + ":" + mms + ":" + sms;
            } else {
                return mms + ":" + sms;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private final TextWatcher timeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Acts only on the focused field, so the setText calls from updateTask, which skip focused
        // fields, never feed back here; typed seconds become pixels, and input that does not parse
        // is ignored.
        @Override
        public void afterTextChanged(Editable s) {

            if (startText.hasFocus()) {
                try {
                    startPos = waveform.secondsToPixels(Double.parseDouble(startText.getText().toString()));
                    refreshMarkers();
                } catch (NumberFormatException e) {
                }
            }

            if (endText.hasFocus()) {
                try {
                    endPos = waveform.secondsToPixels(
                            Double.parseDouble(endText.getText().toString()));
                    refreshMarkers();
                } catch (NumberFormatException e) {
                }
            }
        }
    };

    /**
     * Builds the list from musicList, so it has to run after LoadMusicTask has filled it.
     */
    private void setupMusicList() {
        musicAdapter = new MusicListAdapter(musicList);
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        musicRecyclerView.setItemAnimator(new DefaultItemAnimator());
        musicRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        musicRecyclerView.setAdapter(musicAdapter);
    }

    private void saveSelection() {
        if (isPlaying) {
            stopPlayback();
        }
        // The extension comes from the file being edited, so the output keeps its format.
        String extension = fileExtension;
        FfmpegFiles.musicTmpDir.mkdirs();
        // Always the same name, "tmp" plus the source extension, inside musicTmpDir. Any earlier file
        // is deleted first, so each save replaces the last one.
        File outFile = new File(FfmpegFiles.musicTmpDir, "tmp" + extension);
        if (outFile.exists()) {
            FfmpegFiles.deleteRecursively(outFile);
        }
        String outPath = outFile.getAbsolutePath();
        if (outPath == null) {
            showErrorDialog(new Exception(), R.string.no_unique_filename);
            return;
        }
        if (waveform == null) {
            showErrorDialog(new Exception(), R.string.no_unique_filename);
            return;
        }
        // Pixels become seconds for the duration, and seconds become frames for writeRange.
        double startTime = waveform.pixelsToSeconds(startPos);
        double endTime = waveform.pixelsToSeconds(endPos);
        int startFrame = waveform.secondsToFrames(startTime);
        int endFrame = waveform.secondsToFrames(endTime);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.progress_dialog_saving));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The clip is written on a background thread behind a blocking spinner; its title is "tmp"
        // and its duration is the range length rounded to whole seconds.
        new SaveAudioThread(outPath, startFrame, endFrame, "tmp", (int) (endTime - startTime + 0.5)).start();
    }

    /**
     * Lets the waveform decide whether each zoom direction is still possible.
     */
    private void enableZoomButtons() {
        zoomInButton.setEnabled(waveform.canZoomIn());
        zoomOutButton.setEnabled(waveform.canZoomOut());
    }

    // Load errors are not reported to the user.
    private void showFinalAlert(CharSequence title, CharSequence message, Exception e) {
    }

    /**
     * Shows each music item's display name and duration; item 0 starts as selected, matching the
     * file LoadMusicTask loads first.
     */
    public final class MusicListAdapter extends RecyclerView.Adapter {

        private final ArrayList <MusicItem> musicItems;
        int selectedPosition = 0;
        final SparseBooleanArray selectedItems = new SparseBooleanArray();

        public final class MusicViewHolder extends RecyclerView.ViewHolder {

            final TextView titleView;
            final TextView durationView;
            final LinearLayout itemLayout;

            MusicViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.music_name);
                durationView = itemView.findViewById(R.id.music_duration);
                itemLayout = itemView.findViewById(R.id.musci_layout);
            }
        }

        MusicListAdapter(ArrayList <MusicItem> musics) {
            this.musicItems = musics;
            selectedItems.put(0, true);
        }

        @Override
        public final int getItemCount() {
            return musicItems.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.status_music_list_items_screen, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MusicViewHolder musicHolder = (MusicViewHolder) holder;

            musicHolder.titleView.setText(musicItems.get(position).displayName);
            musicHolder.durationView.setText("" + formatDuration(musicItems.get(position).duration));
            musicHolder.itemLayout.setOnClickListener(new MusicItemClickListener(position));
        }

        final class MusicItemClickListener implements View.OnClickListener {

            private final int position;

            MusicItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public final void onClick(View view) {
                selectedItems.clear();
                selectedItems.put(position, true);
                startPlayback(-1);

                if (selectedPosition != position) {
                    selectedMusic = musicList.get(position);
                    selectedPath = selectedMusic.path;
                    loadAudioFile();
                }

                selectedPosition = position;
                // The end text is captured before the reload so updateTask can tell when the new
                // file's range appears.
                previousEndText = endText.getText().toString();
                hasPendingSeekbarUpdate = true;
                startPlaybackOnLoad = true;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Queries music on a background thread and then, on the main thread, builds the list and loads
     * the first file.
     */
    final class LoadMusicTask extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityAudioStatusEdit.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Loading ukulele_song...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadMusicFiles();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // selectedPath is no longer "record" only when at least one MP3 was found.
            if (!selectedPath.equals("record")) {
                setupMusicList();
                loadAudioFile();
                supportInvalidateOptionsMenu();
            } else {
                if (musicList.size() == 0)
                    VideoShareUtils.showToast("No Music found in device!", ActivityAudioStatusEdit.this);
            }
        }

        /**
         * Picks the first item as the initial selection, or resets to "record" when the list is
         * empty.
         */
        private Void loadMusicFiles() {

            musicList = queryMusicFiles();
            try {
                if (musicList.size() > 0) {

                    selectedMusic = musicList.get(0);
                    selectedPath = selectedMusic.path;
                } else {
                    selectedPath = "record";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Starts an asynchronous load of selectedPath. The path must contain a '.', otherwise
     * substring(-1) throws; the media query only returns ".mp3" paths.
     */
    private void loadAudioFile() {
        audioFile = new File(selectedPath);
        fileExtension = selectedPath.substring(selectedPath.lastIndexOf('.'));

        MetadataReader metadata = new MetadataReader(this, selectedPath);
        title = metadata.title;
        artistName = metadata.artist;

        // The window title is the file's title, followed by " - " and the artist when there is
        // one.
        String titleLabel = title;
        if (artistName != null && artistName.length() > 0) {
            titleLabel += " - " + artistName;
        }
        setTitle(titleLabel);

        lastProgressUpdate = System.currentTimeMillis();
        isLoading = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.progress_dialog_loading);
        progressDialog.setCancelable(true);
        // Cancelling only clears isLoading; the progress listener then returns false, and the
        // decode thread finishes the activity instead of showing the waveform.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isLoading = false;
            }
        });
        progressDialog.show();

        SoundFile.ProgressListener listener =
                new SoundFile.ProgressListener() {
                    @Override
                    public boolean onProgress(double fractionComplete) {
                        long now = System.currentTimeMillis();
                        if (now - lastProgressUpdate > 100) {
                            progressDialog.setProgress(
                                    (int) (progressDialog.getMax() * fractionComplete));
                            lastProgressUpdate = now;
                        }
                        return isLoading;
                    }
                };

        seekTestPassed = false;
        // Runs the seek test and prepares a fresh player alongside the decode thread; any earlier
        // player is released first so it does not keep its resources.
        new Thread() {
            @Override
            public void run() {
                seekTestPassed = SeekTest.check(getPreferences(MODE_PRIVATE));
                System.out.println("Seek test done, creating media player.");
                try {
                    if (player != null) {
                        player.release();
                    }
                    player = new MediaPlayer();
                    player.setDataSource(audioFile.getAbsolutePath());
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        player.prepareAsync();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return;
                    }
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showFinalAlert("ReadError", getResources().getText(R.string.read_error), e);
                        }
                    });
                }
            }
        }.start();
        // Decodes the file for the waveform; initWaveform runs only after this thread reports
        // success.
        new LoadSoundFileThread(listener).start();
    }

    /**
     * Decodes the file through SoundFile.create and passes the result to the main thread through
     * the handler.
     */
    final class LoadSoundFileThread extends Thread {

        private final SoundFile.ProgressListener listener;

        LoadSoundFileThread(SoundFile.ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                soundFile = SoundFile.create(audioFile.getAbsolutePath(), listener);
                if (soundFile == null) {
                    progressDialog.dismiss();
                    if (audioFile != null) {
                        // Builds the error text from the last dotted part of the name: "song.xyz"
                        // gives the bad-extension message followed by " xyz", and a name without a
                        // dot gives the no-extension message.
                        String[] components = audioFile.getName().toLowerCase().split("\\.");
                        String err;
                        if (components.length < 2) {
                            err = getResources().getString(R.string.no_extension_error);
                        } else {
                            err = getResources().getString(R.string.bad_extension_error) +
                                    " " +
                                    components[components.length - 1];
                        }
                        handler.post(new UnsupportedExtensionRunnable(err));
                    }
                    return;
                }
                progressDialog.dismiss();
                // A cancelled load leaves the activity; a completed one shows the waveform on the
                // main thread.
                if (isLoading) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initWaveform();
                        }
                    });
                } else {
                    finish();
                }

            } catch (final Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                handler.post(new ReadErrorRunnable(e));
            }
        }

        final class ReadErrorRunnable implements Runnable {
            private final Exception e;

            ReadErrorRunnable(Exception e) {
                this.e = e;
            }

            @Override
            public void run() {
                showFinalAlert("ReadError", getResources().getText(R.string.read_error), e);
            }
        }

        final class UnsupportedExtensionRunnable implements Runnable {
            private final String err;

            UnsupportedExtensionRunnable(String err) {
                this.err = err;
            }

            @Override
            public void run() {
                showFinalAlert("UnsupportedExtension", err, new Exception());
            }
        }
    }

    /**
     * Writes the chosen frame range of the loaded sound to the output path and then reports back
     * on the main thread.
     */
    final class SaveAudioThread extends Thread {

        private final String outputPath;
        private final int startFrame;
        private final int endFrame;
        private final CharSequence title;
        private final int duration;

        SaveAudioThread(String outputPath, int startFrame, int endFrame, CharSequence title, int duration) {
            this.outputPath = outputPath;
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.title = title;
            this.duration = duration;
        }

        @Override
        public void run() {
            File outputFile = new File(outputPath);

            try {
                // The third argument is a frame count, endFrame minus startFrame.
                soundFile.writeRange(outputFile, startFrame, endFrame - startFrame);

                SoundFile.ProgressListener listener = new SoundFile.ProgressListener() {
                            @Override
                            public boolean onProgress(double frac) {
                                return true;
                            }
                        };

                // Opens the written file again; its progress listener always returns true, and the
                // returned object is not kept.
                SoundFile.create(outputPath, listener);

                progressDialog.dismiss();
                SaveResultRunnable runnable = new SaveResultRunnable(title, outputPath, outputFile, duration);
                handler.post(runnable);
            } catch (final Exception e) {

                // On failure the dialog is dismissed and nothing is posted, so the activity stays
                // open.
                progressDialog.dismiss();
            }
        }

        /**
         * Carries the save results to the main thread, where onSaveFinished checks the file and
         * registers it.
         */
        final class SaveResultRunnable implements Runnable {

            private final CharSequence title;
            private final String outPath;
            private final File outFile;
            private final int duration;

            SaveResultRunnable(CharSequence title, String outputPath, File outputFile, int duration) {
                this.title = title;
                this.outPath = outputPath;
                this.outFile = outputFile;
                this.duration = duration;
            }

            @Override
            public void run() {
                onSaveFinished(title, outPath, outFile, duration);
            }
        }
    }
}
