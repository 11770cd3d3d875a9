/*
 * For the theme name passed in the intent, the service walks consecutive pairs of images from the
 * shared holder. Each image is scaled and cropped to the holder's maximum size, and a cycling
 * theme layer renders the frames between each pair. The service posts progress to the main thread
 * and to a notification. While the holder reports editing it spins, and it can rewind its output
 * to holder.maxItems before continuing. The static finished flag is cleared at the start of each
 * intent and set when generation ends or is stopped during editing.
 */
package zenteren.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import zenteren.model.StatusItem;
import zenteren.util.BitmapUtils;
import zenteren.common.ProgressCallback;
import zenteren.folderclasses.theme.ThemeFolder;
import zenteren.libffmpeg.FfmpegFiles;

/**
 * Renders theme transition frames for the chosen images as JPEGs and records their paths in the
 * shared holder. Work stops when the current theme changes or FUllScrClasStatus.stopGenerator is set.
 */
public class ServiceImageStatusGenerator extends IntentService {

    /**
     * Static so that other classes can poll it without a reference to the service.
     */
    public static boolean finished = false;

    private FUllScrClasStatus statusHolder;
    private static final Object lock = new Object();
    private String themeName;
    private ArrayList<StatusItem> imageItems;
    private  NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Set when generation starts and used as the progress denominator.
     */
    private int imageCount;

    /**
     * Names the worker thread after this class.
     */
    public ServiceImageStatusGenerator() {
        super(ServiceImageStatusGenerator.class.getName());
    }

    public ServiceImageStatusGenerator(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The holder is the shared state: it supplies the input items and current theme and
        // receives framePaths, while editing flags and callbacks come from elsewhere.
        statusHolder=FUllScrClasStatus.getInstance();
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // onHandleIntent runs on IntentService's single worker thread, so intents are processed
        // one at a time.
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26. The channel id must equal the one given to
        // the builder below, or notifications on those versions have no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel = "3dcamerapro";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channel, "channel" + channel, importance);
            // Configure the notification channel.
            if (notificationManager != null) {
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        notificationBuilder = new NotificationCompat.Builder(this, "3dcamerapro");
        notificationBuilder.setContentTitle("Making Video")
                .setContentText("Processing video...").setSmallIcon(R.drawable.ic_play_button);
        themeName =intent.getStringExtra("selected_theme");
        imageItems=statusHolder.items;
        notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));
        // A fresh list each run keeps paths from an earlier run out of the output and the progress
        // count.
        statusHolder.framePaths=new ArrayList<String>();
        finished=false;

        generateImages();
    }

    /**
     * Pair i uses images i and i+1, so n images give n-1 pairs; for example, 4 images give indices
     * 0, 1 and 2. Fewer than two images skip the loop and go straight to cleanup.
     */
    private void generateImages() {
        imageCount = imageItems.size();
        Bitmap image1=null,image2=null;

        int imageIndex=0;
        while (imageIndex<imageItems.size()-1 && isSelectionCurrent() && !FUllScrClasStatus.stopGenerator) {

            // Each pair writes into its own folder, .tmp/<theme>/Image_NNN, named by the pair
            // index.
            File imageFile = FfmpegFiles.getImageFile(statusHolder.currentTheme.toString(),imageIndex);
            // Only the first pair decodes both images. Later pairs reuse the previous image2 as
            // image1 and decode it again only if it is null or recycled.
            if (imageIndex == 0) {
                Bitmap tmpBitmap = BitmapUtils.decodeFile(imageItems.get(imageIndex).path);

                if (tmpBitmap != null) {
                    Bitmap resizedBitmap = BitmapUtils.scaleBitmap(tmpBitmap, FUllScrClasStatus.maxWidth, FUllScrClasStatus.maxHeight);
                    image1 = BitmapUtils.cropBitmap(tmpBitmap, resizedBitmap, FUllScrClasStatus.maxWidth, FUllScrClasStatus.maxHeight);
                    // Both intermediates are recycled once cropBitmap has produced image1, freeing
                    // native pixel memory early.
                    resizedBitmap.recycle();
                    tmpBitmap.recycle();
                    System.gc();
                } else {
                    image1 = null;
                }

            } else {
                image1 = image2;
               if(image1==null || image1.isRecycled()) {
                   Bitmap tmpBitmap = BitmapUtils.decodeFile(imageItems.get(imageIndex).path);

                   if (tmpBitmap != null) {
                       Bitmap resizedBitmap = BitmapUtils.scaleBitmap(tmpBitmap, FUllScrClasStatus.maxWidth, FUllScrClasStatus.maxHeight);
                       image1 = BitmapUtils.cropBitmap(tmpBitmap, resizedBitmap, FUllScrClasStatus.maxWidth, FUllScrClasStatus.maxHeight);
                       resizedBitmap.recycle();
                       tmpBitmap.recycle();
                   }
               }
               // If the next image fails to decode below, image2 keeps this value, and the pair
               // shows the same picture on both sides.
               image2 = image1;
            }

            Bitmap tmpBitmap = BitmapUtils.decodeFile(imageItems.get(imageIndex + 1).path);

            if (tmpBitmap != null) {
                Bitmap resizedBitmap = BitmapUtils.scaleBitmap(tmpBitmap, FUllScrClasStatus.maxWidth, FUllScrClasStatus.maxHeight);
                image2 = BitmapUtils.cropBitmap(tmpBitmap, resizedBitmap, FUllScrClasStatus.maxWidth, FUllScrClasStatus.maxHeight);
                resizedBitmap.recycle();
                tmpBitmap.recycle();
            }
            System.gc();

            // Layers are used in rotation; with 3 layers, pair 4 uses layer 4 % 3 = 1.
            ThemeFolder.ThemeLayer layer =
                    statusHolder.currentTheme.getLayers().get(
                            imageIndex % statusHolder.currentTheme.getLayers().size());

            layer.setImages(image1, image2);

            for (int index = 0; index < ThemeFolder.FRAME_COUNT && isSelectionCurrent() && !FUllScrClasStatus.stopGenerator; index++) {

                Bitmap imageBitmap = layer.renderFrame(image1,image2,index);

                // Skipping here ends the frame loop, because its condition fails on the next
                // check.
                if(!isSelectionCurrent()){
                    continue;
                }
                // Frame names are tmp-img-00.jpg, tmp-img-01.jpg and so on; an older file with the
                // same name is deleted first.
                File frameFile = new File(imageFile,String.format("tmp-img-%02d.jpg", index));
                try {
                    if (frameFile.exists()) {
                        frameFile.delete();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(frameFile);
                    // JPEG quality 50. Write errors are only printed, so the path is still
                    // recorded below.
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                    fileOutputStream.close();
                } catch (FileNotFoundException e){
                    e.printStackTrace();
                } catch (IOException e){
                    e.printStackTrace();
                }

                // Waits while editing; a set maxItems moves generation to that image
                boolean movedToMaxItems = false;
                // Busy-waits while editing. If maxItems is set, imageIndex takes that value, so
                // the outer loop resumes at maxItems + 1. A set stop flag ends the service at
                // once.
                while(statusHolder.isEditing) {
                    if(statusHolder.maxItems!=Integer.MAX_VALUE){
                        imageIndex=statusHolder.maxItems;
                        movedToMaxItems = true;
                    }

                    if(FUllScrClasStatus.stopGenerator){
                        finished = true;
                        stopSelf();
                        return;
                    }
                }

                if(movedToMaxItems){
                    ArrayList<String> oldImages = new ArrayList<>(statusHolder.framePaths);
                    statusHolder.framePaths.clear();

                    // The paths of the first maxItems images (30 each) are kept, and maxItems
                    // returns to its unset value.
                    int count = Math.min(oldImages.size(), Math.max(0, statusHolder.maxItems) * 30);
                    for(int i=0;i<count;i++){
                        statusHolder.framePaths.add(oldImages.get(i));
                    }
                    statusHolder.maxItems=Integer.MAX_VALUE;
                }

                // The final frame of each pair has its path added 8 more times, and progress is
                // posted after each addition.
                if(isSelectionCurrent() && !FUllScrClasStatus.stopGenerator) {
                    statusHolder.framePaths.add(frameFile.getAbsolutePath());
                    postProgress();
                    if(index==ThemeFolder.FRAME_COUNT-1) {
                        for (int i=0;i<8 && isSelectionCurrent() && !FUllScrClasStatus.stopGenerator;i++) {
                            statusHolder.framePaths.add(frameFile.getAbsolutePath());
                            postProgress();
                        }
                    }
                } else {
                    // A theme change or stop request ends the frame loop; the outer loop then
                    // fails its own check.
                    break;
                }

            }
            imageIndex++;
        }

        // Glide's clearDiskCache must run off the main thread, which holds here on the worker
        // thread.
        Glide.get(this).clearDiskCache();
        finished=true;
        stopSelf();
        isSelectionCurrent();
    }

    /**
     * Any change of the holder's current theme away from the intent's name makes every loop stop
     * at its next check.
     */
    private boolean isSelectionCurrent() {
        return themeName.equals(statusHolder.getCurrentTheme());
    }

    /**
     * Progress assumes 30 paths per pair: 5 images give a denominator of 120, so 60 paths report
     * 50%. With one image the loop never runs, so the zero denominator is never reached.
     */
    private void postProgress() {
        new Handler(Looper.getMainLooper()).post(new ProgressRunnable(statusHolder.framePaths.size() * 100f / ((imageCount -1 ) * 30)));
    }

    /**
     * The progress value is captured when the runnable is posted, so paths added before it runs do
     * not change it.
     */
    final class ProgressRunnable implements Runnable {
        private final float progress;
        ProgressRunnable(float progress) {
            this.progress = progress;
        }
        @Override
        public final void run() {
            ProgressCallback callback = statusHolder.progressCallback;
            if (null != callback) {
                callback.onFirstStageProgress(progress);
                // This stage fills the first quarter of the notification bar; a progress of 80
                // shows as 20.
                float overall=progress*25f/100;
                notificationBuilder.setProgress(100, (int) overall, false);
                notificationManager.notify(978, notificationBuilder.build());
            }
        }
    }


    @Override
    public void onDestroy() {
        // Uses the same id 978 as notify, so the progress notification is removed when the service
        // ends.
        notificationManager.cancel(978);
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
