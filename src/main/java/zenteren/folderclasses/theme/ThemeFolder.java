package zenteren.folderclasses.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;

/**
 * Draws the transition frames between two slides. Each gap gets FRAME_COUNT frames, and the
 * generator then holds the last one for 8 more, so a gap is 30 frames in all.
 */
public final class ThemeFolder {

    public static final int FRAME_COUNT = 22;

    private static final int WIDTH = FUllScrClasStatus.maxWidth;
    private static final int HEIGHT = FUllScrClasStatus.maxHeight;
    /** Number of pickets in Fence and of slices in Slice. */
    private static final int STRIPS = 8;

    public enum Transition {
        FADE, CIRCLE_IN_OUT, DRAWER, PUSH, FENCE, SLICE
    }

    /**
     * One transition kind. The frame bitmap is reused from call to call, so each frame must be
     * written out before the next one is drawn. A null or recycled image is drawn as black.
     */
    public static class ThemeLayer {
        private final Transition transition;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        private final RectF dst = new RectF();
        private final Path path = new Path();
        private Bitmap frame;
        private Canvas canvas;
        private Bitmap from;
        private Bitmap to;

        public ThemeLayer(Transition transition) {
            this.transition = transition;
        }

        public void setImages(Bitmap image1, Bitmap image2) {
            from = image1;
            to = image2;
            if (frame == null || frame.isRecycled()) {
                frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(frame);
            }
        }

        /**
         * Frame 0 is just past the first image and frame FRAME_COUNT - 1 shows the second image
         * alone.
         */
        public Bitmap renderFrame(Bitmap image1, Bitmap image2, int frameIndex) {
            if (frame == null || frame.isRecycled() || image1 != from || image2 != to) {
                setImages(image1, image2);
            }
            float t = Math.min(1f, Math.max(0f, (frameIndex + 1f) / FRAME_COUNT));
            // Eases in and out, so each move starts and ends slowly.
            t = t * t * (3 - 2 * t);
            canvas.drawColor(Color.BLACK);
            switch (transition) {
                case FADE:
                    draw(from, 0, 0, 255);
                    draw(to, 0, 0, Math.round(255 * t));
                    break;
                case CIRCLE_IN_OUT:
                    // The first image closes into a circle at the centre, then the second one
                    // opens out of it.
                    float radius = Math.abs(2 * t - 1) * (float) Math.hypot(WIDTH, HEIGHT) / 2;
                    path.reset();
                    path.addCircle(WIDTH / 2f, HEIGHT / 2f, radius, Path.Direction.CW);
                    canvas.save();
                    canvas.clipPath(path);
                    draw(t < 0.5f ? from : to, 0, 0, 255);
                    canvas.restore();
                    break;
                case DRAWER:
                    // The second image slides in from the left over the first, which stays.
                    draw(from, 0, 0, 255);
                    draw(to, -(1 - t) * WIDTH, 0, 255);
                    break;
                case PUSH:
                    // The second image pushes the first out to the left.
                    draw(from, -t * WIDTH, 0, 255);
                    draw(to, (1 - t) * WIDTH, 0, 255);
                    break;
                case FENCE:
                    // Upright pickets of the second image slide in, by turns from above and below.
                    draw(from, 0, 0, 255);
                    for (int i = 0; i < STRIPS; i++) {
                        canvas.save();
                        canvas.clipRect(i * WIDTH / (float) STRIPS, 0, (i + 1) * WIDTH / (float) STRIPS, HEIGHT);
                        draw(to, 0, (i % 2 == 0 ? -1 : 1) * (1 - t) * HEIGHT, 255);
                        canvas.restore();
                    }
                    break;
                case SLICE:
                    // Flat slices of the second image slide in by turns from left and right, each
                    // starting a little after the one above it.
                    draw(from, 0, 0, 255);
                    for (int i = 0; i < STRIPS; i++) {
                        float p = Math.min(1f, Math.max(0f, (t - i * 0.5f / (STRIPS - 1)) * 2));
                        canvas.save();
                        canvas.clipRect(0, i * HEIGHT / (float) STRIPS, WIDTH, (i + 1) * HEIGHT / (float) STRIPS);
                        draw(to, (i % 2 == 0 ? -1 : 1) * (1 - p) * WIDTH, 0, 255);
                        canvas.restore();
                    }
                    break;
            }
            return frame;
        }

        /**
         * Draws the image stretched over the whole frame, moved by (dx, dy).
         */
        private void draw(Bitmap image, float dx, float dy, int alpha) {
            dst.set(dx, dy, dx + WIDTH, dy + HEIGHT);
            paint.setColor(Color.BLACK);
            paint.setAlpha(alpha);
            if (image == null || image.isRecycled()) {
                canvas.drawRect(dst, paint);
            } else {
                canvas.drawBitmap(image, null, dst, paint);
            }
        }
    }
}
