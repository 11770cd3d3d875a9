package zenteren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import zenteren.libffmpeg.IoUtils;

/**
 * Bitmap helpers for the video frames. Every method returns a new bitmap, so callers may recycle
 * the inputs right after.
 */
public final class BitmapUtils {

    private static final Paint filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Decodes the file, halving its size while it stays at least twice the frame size. Returns
     * null when the file cannot be decoded.
     */
    public static Bitmap decodeFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= FUllScrClasStatus.maxWidth
                && options.outHeight / (sample * 2) >= FUllScrClasStatus.maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodeStream(path, options);
    }

    private static Bitmap decodeStream(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Scales src to fit inside maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight) {
        float ratio = Math.min(maxWidth / (float) src.getWidth(), maxHeight / (float) src.getHeight());
        return draw(src, null, Math.round(src.getWidth() * ratio), Math.round(src.getHeight() * ratio));
    }

    /**
     * Makes a width x height frame: the scaled image centred over a blurred, darkened copy of the
     * original cropped to the frame's aspect ratio.
     */
    public static Bitmap cropBitmap(Bitmap original, Bitmap scaled, int width, int height) {
        float ratio = Math.min(original.getWidth() / (float) width, original.getHeight() / (float) height);
        int cropWidth = Math.round(width * ratio);
        int cropHeight = Math.round(height * ratio);
        int left = (original.getWidth() - cropWidth) / 2;
        int top = (original.getHeight() - cropHeight) / 2;
        // Shrinking to a small copy and stretching it back blurs the background.
        Bitmap blurred = draw(original, new Rect(left, top, left + cropWidth, top + cropHeight), width / 32, height / 32);
        Bitmap result = draw(blurred, null, width, height);
        blurred.recycle();
        Canvas canvas = new Canvas(result);
        canvas.drawColor(0x80000000);
        canvas.drawBitmap(scaled, (width - scaled.getWidth()) / 2f, (height - scaled.getHeight()) / 2f, filterPaint);
        return result;
    }

    /**
     * Stretches src to width x height; note the height comes first.
     */
    public static Bitmap resizeBitmap(Bitmap src, int height, int width) {
        return draw(src, null, width, height);
    }

    /**
     * Draws the part of src inside srcRect (all of it when null) into a new width x height bitmap.
     */
    private static Bitmap draw(Bitmap src, Rect srcRect, int width, int height) {
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(src, srcRect, new Rect(0, 0, result.getWidth(), result.getHeight()), filterPaint);
        return result;
    }
}
