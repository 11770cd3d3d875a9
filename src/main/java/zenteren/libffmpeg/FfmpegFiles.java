/*
 * Fixes a directory layout under external storage and creates its temp folders when the class
 * loads. It hands out per-image folders below the temp folder, deletes files and folder trees, and
 * formats millisecond durations. It also computes a file's SHA-1 and copies assets into the app's
 * private files folder. FfmpegInstallTask uses getFfmpegPath, getFileSha1 and copyAsset to check
 * and install the binary. bytesDeleted is a static counter that is only ever added to.
 */
package zenteren.libffmpeg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public final class FfmpegFiles {

    // Path variables
    private static final String externalStorage = System.getenv("EXTERNAL_STORAGE");
    private static final String secondaryStorage = System.getenv("SECONDARY_STORAGE");
    private static long bytesDeleted = 0;

    private static final File externalDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    private static final File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    /**
     * These two folders are public and not final, so other code can reassign them; tmpDir and the
     * paths below are fixed when the class loads.
     */
    public static File lyricalVideosDir = new File(externalDir, "LyricalVideos" );
    public static File savedDir = new File(externalDir, "LyricalVideos/saved" );
    /**
     * The resulting layout is LyricalVideos/.tmp with .video-tmp inside it, while .music-tmp and
     * .lyricframe.png sit directly under LyricalVideos.
     */
    public static final File tmpDir = new File(lyricalVideosDir, ".tmp");
    private static final File videoTmpDir = new File(tmpDir, ".video-tmp");
    public static final File musicTmpDir = new File(lyricalVideosDir, ".music-tmp");
    public static final File lyricFrameFile = new File(lyricalVideosDir, ".lyricframe.png");

    static {
        // Create expected directories
        if (!tmpDir.exists()) {
            // The boolean result of mkdirs is ignored here and in the helpers below, so a folder
            // can still be missing after these calls.
            tmpDir.mkdirs();
        }
        if (!videoTmpDir.exists()) {
            videoTmpDir.mkdirs();
        }
   }

    /**
     * Creates the folder on first request, so callers get a File under tmpDir without checking
     * whether it exists.
     */
    private static File getTmpSubDir(String subDir) {
        File dir = new File(tmpDir, subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Builds a zero-padded name and creates it as a directory rather than a file; the service
     * writes its frame JPEGs inside it. For example, subDir "t" with image 7 gives
     * .tmp/t/Image_007, and 1000 gives Image_1000.
     */
    public static File getImageFile(String subDir, int imageNumber) {
        File dir = getTmpSubDir(subDir);
        File imageFile = new File(dir, String.format("Image_%03d", imageNumber));
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        return imageFile;
    }

    /**
     * getTmpSubDir creates the folder first, so a name with no folder still goes through creation
     * and then deletion.
     */
    public static boolean deleteSubDir(String name) {
        File dir = getTmpSubDir(name);
        return deleteRecursively(dir);
    }

    /**
     * Each top-level entry gets its own thread, and the method returns before they finish.
     * listFiles returns null when tmpDir is missing or unreadable, and then nothing is deleted.
     */
    public static void deleteTmpFiles() {
        // Delete files in temp directory recursively
        File[] tmpFileArray = tmpDir.listFiles();
        if (tmpFileArray != null) {
            for (final File file : tmpFileArray) {
                new Thread() {
                    @Override
                    public final void run() {
                        deleteRecursively(file);
                    }
                }.start();
            }
        }

    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty folder. Only the top file's
     * delete result is returned. A child that fails to delete is not reported directly, but it
     * leaves its parent non-empty, so the top delete then fails. Returns false for null or a path
     * that does not exist.
     */
    public static boolean deleteRecursively(File file) {
        if (null == file) {
            return false;
        }

        boolean result = false;
        if (file.exists()) {
	    if (file.isDirectory()) {
            File[] filesInDir = file.listFiles();
            // listFiles can return null when the folder cannot be read; the folder itself is still
            // attempted below.
            if (filesInDir != null && filesInDir.length > 0) {
                for (File f : filesInDir) {
                    bytesDeleted += f.length();
                    deleteRecursively(f);
                }
            }
            bytesDeleted += file.length();
            result = file.delete();
        } else {
            bytesDeleted += file.length();
            result = file.delete();
        }
        }

        return result;
    }

    public static boolean deleteFile(String filePath) {
        return deleteRecursively(new File(filePath));
    }

    /**
     * Converts time expressed in milliseconds to a more readable string.
     */
    @SuppressLint("DefaultLocale")
    public static String formatTime(long time) {
        // Anything under one second shows as "00:00".
        if (time < 1000) {
            return String.format("%02d:%02d", 0 , 0);
        }
        time /= 1000;
        // Worked example: 3,725,000 ms becomes 3725 s, so h=1, m=2, s=5 and the result is
        // "01:02:05". 65,000 ms has h=0 and gives "01:05". Leftover milliseconds are truncated.
        long h = time / 3600;
        long m = (time - (h * 3600)) / 60;
        long s = time - ((h * 3600) + (m * 60));

        String result;
        if (0 == h) {
            result = String.format("%02d:%02d", m, s);
        } else {
            result = String.format("%02d:%02d:%02d", h, m, s);
        }
        return result;
    }


    /**
     * This is the same file that copyAsset writes when dstFileName is "ffmpeg".
     */
    public static String getFfmpegPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "ffmpeg";
    }

    /**
     * Returns null if the file cannot be opened or the digest fails.
     */
    static String getFileSha1(String file) {
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            return digest(is);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * Reads the stream in 4096-byte chunks and writes each digest byte as two lowercase hex
     * digits, giving a 40-character string for SHA-1. Returns null if the algorithm is unavailable
     * or a read fails.
     */
    private static String digest(InputStream is) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            Formatter f = new Formatter();
            for (byte b : md.digest()) {
                f.format("%02x", b);
            }
            result = f.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (IOException e) {
        } finally {
            IoUtils.closeQuietly(is);
        }
        return result;
    }

    /**
     * Overwrites any existing destination file and returns false on any IOException, including a
     * missing asset. On failure the streams are closed, but the destination file is not removed
     * here.
     */
    static boolean copyAsset(Context context, String srcFilePath, String dstFileName) {
        File filesDir = context.getFilesDir();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(srcFilePath);
            out = new FileOutputStream(new File(filesDir, dstFileName));
            byte[] buf = new byte[4096];
            int read;
            while (true) {
                read = in.read(buf);
                if (-1 == read) {
                    break;
                }
                out.write(buf, 0, read);
            }
            IoUtils.flushAndClose(out);
            IoUtils.closeQuietly(in);
        } catch (IOException e) {
            IoUtils.closeQuietly(in);
            // The null check is needed because flushAndClose does not test for null, and out is
            // still null when opening the asset fails.
            if (out != null) IoUtils.flushAndClose(out);
            return false;
        }
        return true;
    }
}
