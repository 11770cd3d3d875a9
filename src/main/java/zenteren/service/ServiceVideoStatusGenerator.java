/*
 * On its worker thread it polls every 100 ms until ServiceImageStatusGenerator.finished is set or
 * a cancel arrives, then snapshots the frame paths from the shared FUllScrClasStatus instance. The
 * snapshot becomes a concat list, an ffmpeg argument list is built, and ffmpeg runs as a child
 * process whose progress lines feed postProgress. The process and cancelled fields are shared with
 * the cancel receiver and onDestroy, which both stop the child. On success the holder's
 * progressCallback gets the output path; when ffmpeg fails, is cancelled mid-run or throws, the
 * output file is deleted.
 */
package zenteren.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenteren.common.ProgressCallback;
import zenteren.libffmpeg.FfmpegFiles;
import zenteren.libffmpeg.IoUtils;

/**
 * The second stage of making a video: once ServiceImageStatusGenerator has finished, the app's
 * ffmpeg encodes its frames, 30 per secondsPerSlide seconds, with the current track cut to the video's
 * length and the chosen frame overlay, into LyricalVideos/saved/Lyrical-[time].mp4. The
 * "action.MAIN" broadcast sent on cancel stops it.
 */
public class ServiceVideoStatusGenerator extends IntentService {

    private static final String TAG = "ServiceVideoStatus";
    /**
     * Shared by postProgress and the cancel in onDestroy, so each update replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 1001;
    /** A progress line such as out_time=00:00:01.500000; ffmpeg may start with a negative time. */
    private static final Pattern OUT_TIME = Pattern.compile("out_time=(\\d+):(\\d+):([\\d.]+)");

    private FUllScrClasStatus statusHolder;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Volatile because the worker thread writes these while the receiver and onDestroy read them
     * on the main thread.
     */
    private volatile Process process;
    private volatile boolean cancelled = false;

    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set first, so a cancel that arrives before the process starts is still
            // seen by runFfmpeg right after start.
            cancelled = true;
            IoUtils.destroyProcess(process);
        }
    };

    public ServiceVideoStatusGenerator() {
        super(ServiceVideoStatusGenerator.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        statusHolder = FUllScrClasStatus.getInstance();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Kept for the service's whole life and unregistered in onDestroy.
        registerReceiver(cancelReceiver, new IntentFilter("action.MAIN"));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The same channel as the image stage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel("3dcamerapro", "channel3dcamerapro", NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationBuilder = new NotificationCompat.Builder(this, "3dcamerapro");
        notificationBuilder.setContentTitle("Making Video").setContentText("Saving video...")
                .setSmallIcon(R.drawable.ic_play_button).setOnlyAlertOnce(true)
                .setColor(getResources().getColor(R.color.colorPrimaryDark));

        // The frames are complete only once the image stage has finished.
        while (!ServiceImageStatusGenerator.finished && !cancelled) {
            SystemClock.sleep(100);
        }
        // A copy, so changes to the shared list during encoding don't affect this run.
        ArrayList<String> frames = new ArrayList<>(statusHolder.framePaths);
        if (cancelled || frames.isEmpty()) {
            return;
        }
        postProgress(0);

        // Example: 60 frames with secondsPerSlide 2 last 60 * 2 / 30 = 4 seconds.
        float seconds = frames.size() * statusHolder.secondsPerSlide / 30f;
        FfmpegFiles.savedDir.mkdirs();
        File output = new File(FfmpegFiles.savedDir, "Lyrical-" + System.currentTimeMillis() + ".mp4");
        try {
            File list = writeFrameList(frames, statusHolder.secondsPerSlide / 30f);
            // Success needs exit code 0, no cancel, and an output file on disk.
            if (runFfmpeg(buildCommand(list, seconds, output), seconds) == 0 && !cancelled && output.exists()) {
                postProgress(100);
                ProgressCallback callback = statusHolder.progressCallback;
                if (callback != null) {
                    callback.onPathGenerated(output.getAbsolutePath());
                }
                return;
            }
        } catch (IOException e) {
            Log.e(TAG, "Encoding failed", e);
        } catch (InterruptedException e) {
            Log.e(TAG, "Encoding interrupted", e);
        }
        // Reached after any failure or cancel once encoding has begun, removing a partial file.
        FfmpegFiles.deleteRecursively(output);
    }

    /**
     * Writes an ffmpeg concat list showing each frame for frameSeconds. The last frame is named
     * twice, since some ffmpeg versions drop the last entry's duration.
     */
    private File writeFrameList(List<String> frames, float frameSeconds) throws IOException {
        // A fixed name in the cache directory, overwritten on each run.
        File list = new File(getCacheDir(), "frames.txt");
        Writer writer = new FileWriter(list);
        try {
            for (String frame : frames) {
                // A quote inside a path becomes '\'' which closes the quoted name, adds an escaped
                // quote and reopens it.
                writer.write("file '" + frame.replace("'", "'\\''") + "'\n");
                // Locale.US keeps a decimal point; secondsPerSlide 2 writes duration 0.066667.
                writer.write(String.format(Locale.US, "duration %.6f\n", frameSeconds));
            }
            writer.write("file '" + frames.get(frames.size() - 1).replace("'", "'\\''") + "'\n");
        } finally {
            writer.close();
        }
        return list;
    }

    /**
     * The list goes straight to ProcessBuilder with no shell, so paths need no escaping here.
     */
    private List<String> buildCommand(File list, float seconds, File output) throws IOException, InterruptedException {
        String ffmpeg = FfmpegFiles.getFfmpegPath(this);
        List<String> command = new ArrayList<>();
        command.add(ffmpeg);
        command.add("-y");
        command.add("-f");
        command.add("concat");
        command.add("-safe");
        // Lets the concat list name absolute paths.
        command.add("0");
        command.add("-i");
        command.add(list.getAbsolutePath());
        // Input 0 is the frame list; music, when present, takes index 1, and the overlay takes the
        // next free index.
        int inputs = 1;
        int audioInput = -1;
        // A short track loops; -t below cuts it to the video's length.
        if (statusHolder.currentMusic != null && statusHolder.currentMusic.path != null
                && new File(statusHolder.currentMusic.path).exists()) {
            command.add("-stream_loop");
            command.add("-1");
            command.add("-i");
            command.add(statusHolder.currentMusic.path);
            audioInput = inputs++;
        }
        String video = "[0:v]scale=" + FUllScrClasStatus.maxWidth + ":" + FUllScrClasStatus.maxHeight + ",setsar=1";
        if (statusHolder.selectedFrameId != -1 && FfmpegFiles.lyricFrameFile.exists()) {
            command.add("-i");
            command.add(FfmpegFiles.lyricFrameFile.getAbsolutePath());
            // With music the overlay is input 2, giving [2:v]; it is scaled to the frame size and
            // laid at the top-left corner.
            video += "[v];[" + inputs + ":v]scale=" + FUllScrClasStatus.maxWidth + ":" + FUllScrClasStatus.maxHeight
                    + "[f];[v][f]overlay=0:0";
        }
        command.add("-filter_complex");
        // Appended to whichever chain ends last, labelled [out] for the -map below.
        command.add(video + ",format=yuv420p[out]");
        command.add("-map");
        command.add("[out]");
        if (audioInput != -1) {
            command.add("-map");
            // For example "1:a", the looped track.
            command.add(audioInput + ":a");
            command.add("-c:a");
            command.add("aac");
        }
        // 30 frames per secondsPerSlide seconds.
        command.add("-r");
        // Example: secondsPerSlide 2 gives 30000/2000 = 15 fps; 0.5 gives 60 fps.
        command.add("30000/" + Math.round(statusHolder.secondsPerSlide * 1000));
        command.add("-c:v");
        // Runs ffmpeg a second time just to list its encoders.
        if (hasEncoder(ffmpeg, "libx264")) {
            command.add("libx264");
        } else {
            command.add("mpeg4");
            command.add("-q:v");
            command.add("3");
        }
        command.add("-pix_fmt");
        command.add("yuv420p");
        command.add("-t");
        // Cuts both the endlessly looped audio and the video at the computed length.
        command.add(String.format(Locale.US, "%.3f", seconds));
        command.add("-progress");
        // Writes key=value progress lines to standard output for runFfmpeg to read.
        command.add("pipe:1");
        command.add("-nostats");
        command.add(output.getAbsolutePath());
        return command;
    }

    private boolean hasEncoder(String ffmpeg, String name) throws IOException, InterruptedException {
        Process encoders = new ProcessBuilder(ffmpeg, "-hide_banner", "-encoders").redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(encoders.getInputStream()));
        boolean found = false;
        String line;
        while ((line = reader.readLine()) != null) {
            // The spaces around the name keep a longer encoder name that contains it from
            // matching.
            found |= line.contains(" " + name + " ");
        }
        // All output is read first, so the child never blocks on a full pipe before exiting.
        encoders.waitFor();
        return found;
    }

    /**
     * Runs ffmpeg, turning the out_time lines of its progress output into 0 to 100, and returns
     * its exit code.
     */
    private int runFfmpeg(List<String> command, float seconds) throws IOException, InterruptedException {
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        if (cancelled) {
            IoUtils.destroyProcess(process);
        }
        // The loop ends when the child closes its output, which includes being destroyed by a
        // cancel.
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            Matcher time = OUT_TIME.matcher(line);
            if (time.matches()) {
                // Example: out_time=00:00:01.500000 is 1.5 s, which for a 4 s video posts 37.5.
                float done = Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                        + Float.parseFloat(time.group(3));
                // Lines with a negative time fail the pattern at the minus sign and are skipped.
                postProgress(Math.min(100f, done * 100f / seconds));
            } else if (!line.contains("=")) {
                Log.d(TAG, line);
            }
        }
        return process.waitFor();
    }

    private void postProgress(float progress) {
        ProgressCallback callback = statusHolder.progressCallback;
        if (callback != null) {
            callback.onSecondStageProgress(progress);
        }
        if (notificationManager != null) {
            // Maps 0 to 100 onto 25 to 100 in the notification; 50 shows as 62.
            notificationBuilder.setProgress(100, (int) (25 + progress * 75 / 100), false);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        // Stops a running ffmpeg when the service is torn down.
        IoUtils.destroyProcess(process);
        unregisterReceiver(cancelReceiver);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding returns null.
        return null;
    }
}
