/*
 * Converts between seconds, frames, milliseconds and on-screen pixels for the current zoom level,
 * and draws only the window that begins at offset. The owner hands over a SoundFile with
 * setSoundFile, which the frame-based conversions and maxPos need before they can run. It then
 * stores positions with setParameters and setPlayback and redraws; zoomIn and zoomOut rescale
 * those stored pixels themselves. Touches reach the listener as view-relative x after the
 * GestureDetector has had a chance to report a fling. Each onDraw ends with waveformDraw.
 */
package zenteren.folderclasses.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import zenteren.folderclasses.audio.soundfile.SoundFile;

/**
 * Draws a SoundFile's frame gains as a waveform, with the selection between start and end shaded
 * and the playback position as a line. Positions are pixels of the whole waveform at the current
 * zoom level; offset is the pixel at the left edge of the view.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void waveformDraw();

        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float velocity);
    }

    /** Zoom levels in dp per second of audio; level 2 shows 30 s on a 360 dp wide screen. */
    private static final int[] ZOOM_DP_PER_SECOND = {3, 6, 12, 24, 48, 96};

    /**
     * Set true only by setSoundFile and never cleared in this class.
     */
    public boolean initialized;
    private SoundFile soundFile;
    /**
     * An empty array and a maxGain of 1 keep the drawing arithmetic defined before any file is
     * set.
     */
    private int[] gains = new int[0];
    private int maxGain = 1;
    private WaveformListener listener;
    private float density = 1;
    /**
     * Index into ZOOM_DP_PER_SECOND; setSoundFile puts it back to 2.
     */
    private int zoomLevel = 2;
    private int start, end, offset;
    /**
     * Pixel position at the current zoom, or -1 for no line.
     */
    private int playback = -1;
    private final GestureDetector gestureDetector;
    private final Paint backgroundPaint = paint(0xFF202020);
    private final Paint selectedBackgroundPaint = paint(0xFF3A3A3A);
    private final Paint wavePaint = paint(0xFF8A8A8A);
    private final Paint selectedWavePaint = paint(0xFFFFC107);
    private final Paint borderPaint = paint(0xFFFFFFFF);
    private final Paint playbackPaint = paint(0xFFFF1744);

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every event passes through this detector first; only horizontal fling velocity is
        // forwarded.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) listener.waveformFling(velocityX);
                return true;
            }
        });
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        gains = soundFile.getFrameGains();
        maxGain = 1;
        // Starting at 1 keeps the height division in onDraw from dividing by zero when all gains
        // are 0 or there are none.
        for (int gain : gains) maxGain = Math.max(maxGain, gain);
        zoomLevel = 2;
        initialized = true;
    }

    public void applyDensity(float density) {
        this.density = density;
        borderPaint.setStrokeWidth(2 * density);
        playbackPaint.setStrokeWidth(2 * density);
    }

    private double pixelsPerSecond() {
        // Example: level 2 at density 3 gives 12 * 3 = 36 pixels per second.
        return ZOOM_DP_PER_SECOND[zoomLevel] * density;
    }

    private double framesPerSecond() {
        return (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
    }

    /** The width of the whole waveform in pixels. */
    public int maxPos() {
        // Example: 3828 frames at about 38.28 frames per second is 100 s, which at 36 px/s is 3600
        // pixels.
        return soundFile == null ? 0 : secondsToPixels(soundFile.getNumFrames() / framesPerSecond());
    }

    public int secondsToFrames(double seconds) {
        // Adding 0.5 before truncating rounds non-negative values to the nearest whole number.
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds * pixelsPerSecond() + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / pixelsPerSecond();
    }

    public int millisecsToPixels(int msecs) {
        // Example: 1500 ms at 36 px/s is 54 pixels; pixelsToMillisecs turns 54 back into 1500.
        return (int) (msecs * pixelsPerSecond() / 1000.0 + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * 1000.0 / pixelsPerSecond() + 0.5);
    }

    /**
     * Stored as given, with no clamping or ordering; onDraw clips the shaded part to the view.
     */
    public void setParameters(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    /** -1 hides the playback line. */
    public void setPlayback(int pos) {
        playback = pos;
    }

    public boolean canZoomIn() {
        return zoomLevel < ZOOM_DP_PER_SECOND.length - 1;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    public void zoomIn() {
        if (canZoomIn()) setZoomLevel(zoomLevel + 1);
    }

    public void zoomOut() {
        if (canZoomOut()) setZoomLevel(zoomLevel - 1);
    }

    /** Rescales the positions to the new level, keeping the time at the view's centre in place. */
    private void setZoomLevel(int level) {
        double ratio = (double) ZOOM_DP_PER_SECOND[level] / ZOOM_DP_PER_SECOND[zoomLevel];
        // Half the view width, so the pixel under the centre maps to the same time after
        // rescaling.
        int half = getMeasuredWidth() / 2;
        start = (int) (start * ratio + 0.5);
        end = (int) (end * ratio + 0.5);
        // Example: offset 100, half 180, ratio 2 gives 280 * 2 - 180 = 380; at ratio 0.5 it would
        // be -40 and is clamped to 0.
        offset = Math.max(0, (int) ((offset + half) * ratio) - half);
        // A hidden line (-1) stays hidden.
        if (playback >= 0) playback = (int) (playback * ratio + 0.5);
        zoomLevel = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile == null) return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int centre = height / 2;
        // The waveform can end inside the view, so the background and columns stop at its last
        // pixel; past the end this is negative and nothing is drawn.
        int right = Math.min(width, maxPos() - offset);
        canvas.drawRect(0, 0, right, height, backgroundPaint);
        canvas.drawRect(Math.max(0, start - offset), 0, Math.min(right, end - offset), height, selectedBackgroundPaint);
        // Each pixel column shows the loudest frame it covers.
        double framesPerPixel = framesPerSecond() / pixelsPerSecond();
        for (int x = 0; x < right; x++) {
            int pos = offset + x;
            int first = (int) (pos * framesPerPixel);
            // At least one frame per column, even when zoomed in so far that a column covers less
            // than one frame.
            int last = Math.max(first + 1, (int) ((pos + 1) * framesPerPixel));
            int gain = 0;
            for (int f = first; f < last && f < gains.length; f++) gain = Math.max(gain, gains[f]);
            // The long product avoids int overflow; h runs from 0 to centre - 1, so the loudest
            // frame nearly fills the height.
            int h = (int) ((long) gain * (centre - 1) / maxGain);
            // The extra pixel makes a silent column a one-pixel line; columns inside [start, end)
            // take the selected colour.
            canvas.drawLine(x, centre - h, x, centre + 1 + h, pos >= start && pos < end ? selectedWavePaint : wavePaint);
        }
        canvas.drawLine(start - offset, 0, start - offset, height, borderPaint);
        canvas.drawLine(end - offset, 0, end - offset, height, borderPaint);
        if (playback >= 0) canvas.drawLine(playback - offset, 0, playback - offset, height, playbackPaint);
        // Called after every draw, so the listener can react to each redraw.
        if (listener != null) listener.waveformDraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onFling returns true, so for a fling's final event this returns early and
        // waveformTouchEnd is not called.
        if (gestureDetector.onTouchEvent(event)) return true;
        if (listener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // View-relative x, unlike the raw screen x that MarkerView reports.
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.waveformTouchEnd();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
