/*
 * create rejects unknown extensions and then runs decode, which starts ffmpeg writing raw PCM to
 * stdout while a second thread drains stderr, keeps its tail and parses the stream duration into
 * durationSecs. decode reads stdout one fixed-size frame at a time, stores each frame's RMS as its
 * gain, and uses durationSecs to estimate progress. finish then waits for ffmpeg to exit and for
 * the stderr thread to end, and turns a nonzero exit into an IOException that carries the tail.
 * writeRange starts a separate ffmpeg run that turns a frame range into seconds and encodes that
 * span.
 */
package zenteren.folderclasses.audio.soundfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import zenteren.libffmpeg.FfmpegFiles;

/**
 * An audio file decoded through the app's ffmpeg into one gain per frame. The file is decoded as
 * mono 16-bit PCM at 11025 Hz, and a frame is 288 of those samples: 1152/44100 s, the length of an
 * mp3 frame at 44.1 kHz. Frame numbers therefore stand for times, and writeRange cuts by time.
 */
public class SoundFile {

    /**
     * Called every 16 frames during decode, and once more with 1.0 after a decode that was not
     * cancelled.
     */
    public interface ProgressListener {
        /** Gets the fraction decoded, 0 to 1; returning false stops the decode. */
        boolean onProgress(double fractionComplete);
    }

    /**
     * Matched against the lower-cased text after the last dot, without the dot.
     */
    private static final String[] EXTENSIONS = {"mp3", "wav", "m4a", "aac", "3gp", "3gpp", "amr", "ogg", "flac"};
    private static final int SAMPLE_RATE = 11025;
    private static final int SAMPLES_PER_FRAME = 288;
    /**
     * For example, "Duration: 00:03:25.47" gives 0·3600 + 3·60 + 25.47 = 205.47 seconds.
     */
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");

    private final File file;
    private int numFrames;
    private int[] frameGains = new int[0];
    /**
     * It is volatile because the stderr thread writes it while the decode loop reads it.
     */
    private volatile double durationSecs;

    private SoundFile(File file) {
        this.file = file;
    }

    /** Returns null when the extension is not an audio format this class reads. */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        String name = path.toLowerCase(Locale.US);
        int dot = name.lastIndexOf('.');
        // "song.MP3" passes as "mp3"; a path with no dot, or with a dot only in a folder name such
        // as "/a.b/file", returns null.
        if (dot < 0 || !Arrays.asList(EXTENSIONS).contains(name.substring(dot + 1))) {
            return null;
        }
        SoundFile soundFile = new SoundFile(new File(path));
        soundFile.decode(listener);
        return soundFile;
    }

    private static String ffmpeg() {
        return FfmpegFiles.getFfmpegPath(FUllScrClasStatus.getInstance());
    }

    /** Reads stderr on its own thread so that ffmpeg never blocks on it; keeps its last lines. */
    private Thread drainErrors(final Process process, final StringBuilder tail) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Matcher m = DURATION.matcher(line);
                        // Only the first Duration line counts; later matches are ignored once the
                        // value is nonzero.
                        if (durationSecs == 0 && m.find()) {
                            durationSecs = Integer.parseInt(m.group(1)) * 3600
                                    + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
                        }
                        synchronized (tail) {
                            tail.append(line).append('\n');
                            // Keeps only the last 2000 characters, so a long error log cannot grow
                            // without bound.
                            if (tail.length() > 2000) tail.delete(0, tail.length() - 2000);
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        };
        thread.start();
        return thread;
    }

    private static void finish(Process process, Thread errors, StringBuilder tail) throws IOException {
        try {
            int code = process.waitFor();
            // Joining after the exit makes sure the whole tail has been read before it goes into
            // the message.
            errors.join();
            if (code != 0) {
                synchronized (tail) {
                    throw new IOException("ffmpeg exited with " + code + ": " + tail);
                }
            }
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException(e);
        }
    }

    private void decode(ProgressListener listener) throws IOException {
        // -vn drops any video, -ac 1 and -ar 11025 give mono at the class rate, and "-f s16le -"
        // sends raw little-endian 16-bit samples to stdout.
        Process process = new ProcessBuilder(ffmpeg(), "-nostdin", "-hide_banner", "-v", "info", "-nostats",
                "-i", file.getAbsolutePath(), "-vn", "-ac", "1", "-ar", String.valueOf(SAMPLE_RATE),
                "-f", "s16le", "-").start();
        StringBuilder tail = new StringBuilder();
        Thread errors = drainErrors(process, tail);
        InputStream in = process.getInputStream();
        // 288 samples of 2 bytes each make a 576-byte frame.
        byte[] frame = new byte[SAMPLES_PER_FRAME * 2];
        int[] gains = new int[1024];
        int frames = 0;
        boolean cancelled = false;
        try {
            while (true) {
                int read = 0;
                // Keeps reading until the frame is full or read returns 0 or -1 at end of stream,
                // because one pipe read can return fewer bytes.
                for (int n; read < frame.length && (n = in.read(frame, read, frame.length - read)) > 0; ) {
                    read += n;
                }
                if (read == 0) break;
                // Root mean square of the frame's samples (little-endian 16 bit).
                double sum = 0;
                // i + 1 < read skips an odd trailing byte that has no partner.
                for (int i = 0; i + 1 < read; i += 2) {
                    // The low byte is masked to 0..255, and the high byte keeps its sign; the
                    // bytes 0x00, 0xFF give -256.
                    int sample = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8));
                    sum += (double) sample * sample;
                }
                if (frames == gains.length) gains = Arrays.copyOf(gains, frames * 2);
                // A partial last frame is averaged over its own samples only; a silent frame gives
                // 0.
                gains[frames++] = (int) Math.sqrt(sum / (read / 2));
                if (listener != null && frames % 16 == 0) {
                    // Expected frame count: 205.47 s × 11025 / 288 ≈ 7866, so frame 1600 reports
                    // about 0.20. Until the duration is parsed, 0 is reported.
                    double total = durationSecs * SAMPLE_RATE / SAMPLES_PER_FRAME;
                    if (!listener.onProgress(total > 0 ? Math.min(1.0, frames / total) : 0)) {
                        cancelled = true;
                        break;
                    }
                }
                // A short read means the stream ended inside this frame, which has already been
                // counted.
                if (read < frame.length) break;
            }
        } finally {
            in.close();
        }
        // The gains read so far are stored even when the decode was cancelled.
        numFrames = frames;
        frameGains = Arrays.copyOf(gains, frames);
        if (cancelled) {
            // After a cancel the exit code is not checked, and the listener gets no final 1.0.
            process.destroy();
            return;
        }
        // A nonzero exit throws here, after the gains have already been stored.
        finish(process, errors, tail);
        if (listener != null) listener.onProgress(1.0);
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    /** Frames have no byte offsets in the file here, so this is always -1 (play the whole file). */
    public int getFrameByteOffset(int frame) {
        return -1;
    }

    /** Encodes numFrames frames from startFrame to out as mp3. */
    public void writeRange(File out, int startFrame, int numFrames) throws IOException {
        // One frame is 288 / 11025 ≈ 0.026122 s, so startFrame 1000 starts at 26.122 s and
        // numFrames 500 lasts 13.061 s.
        double frameSecs = (double) SAMPLES_PER_FRAME / SAMPLE_RATE;
        // -ss before -i seeks in the input, -y overwrites out, and Locale.US keeps a dot as the
        // decimal separator.
        Process process = new ProcessBuilder(ffmpeg(), "-nostdin", "-hide_banner", "-y", "-v", "error",
                "-ss", String.format(Locale.US, "%.3f", startFrame * frameSecs),
                "-t", String.format(Locale.US, "%.3f", numFrames * frameSecs),
                "-i", file.getAbsolutePath(), "-vn", "-c:a", "libmp3lame", "-q:a", "2", "-f", "mp3",
                out.getAbsolutePath()).start();
        StringBuilder tail = new StringBuilder();
        finish(process, drainErrors(process, tail), tail);
    }
}
