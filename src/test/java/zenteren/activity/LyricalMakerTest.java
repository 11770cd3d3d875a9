/*
 * Robolectric tests that walk the lyrical video maker end to end: picking gallery photos,
 * arranging them, previewing generated frames, cutting a song from the device, encoding, and the
 * result screen. MediaStoreProvider stands in for the device media store with an in-memory SQLite
 * database, and the photo and song helpers write real files and insert matching rows so the app's
 * queries find them. setUp resets the app's static flags and the ffmpeg manager singleton, then
 * runs the application's onCreate again, so each test starts fresh while sharing one storage
 * folder. Real ffmpeg and ffprobe processes on the host make the songs and measure outputs. Input
 * reaches the screens as dispatched MotionEvents, and time passes only through frames, until and
 * AppHost.waitFor.
 */
package zenteren.activity;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import selmedor.fullscreen.videostatus.video_maker.status_saver.ActivitySelectVideoLyricalClassData;
import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;
import testsupport.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lyrical video maker, from the gallery photos to the saved video. */
@RunWith(RobolectricTestRunner.class)
public class LyricalMakerTest {
    /**
     * The application singleton; tests seed and read its items, framePaths and currentMusic
     * directly.
     */
    private FUllScrClasStatus app;
    /**
     * Maps an mp3's absolute path to its length in ms as ffprobe measured it. It is static so the
     * media-player info provider set in setUp sees entries that song adds later; any other source
     * is given 3000 ms.
     */
    private static final java.util.Map<String, Integer> SONGS = new java.util.HashMap<>();

    /** The device's media store: one table per media kind, as MediaStore's columns name them. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;
        static Cursor lastQuery;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, and Robolectric.setupContentProvider in
            // setUp makes a new provider each test, so rows never carry over between tests.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                    + " bucket_id TEXT, datetaken INTEGER)");
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                    + " duration INTEGER, is_music INTEGER, artist TEXT, _size INTEGER, mime_type TEXT)");
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT)");
            return true;
        }

        private static String table(Uri uri) {
            // MediaStore content URIs such as the images EXTERNAL_CONTENT_URI have the path
            // segments external, images, media, so segment 1 names the table: images, audio or
            // video.
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor is also kept in lastQuery so a test can check afterwards that the app
            // closed it.
            return lastQuery = db.query(table(uri), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI the app passed in; a failed insert gives id
            // -1.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are reported for any URI.
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The API stub and the FileProvider cache reset must come before the app's onCreate below.
        AppHost.server();
        // One device for all tests: the app keeps its folders' paths for the process's life.
        File storage = zenteren.libffmpeg.FfmpegFiles.lyricalVideosDir.getParentFile();
        storage.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        // Registered under MediaStore's authority so the app's MediaStore URIs resolve to the fake
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        app = FUllScrClasStatus.getInstance();
        // Started as a new process would be: the ffmpeg manager is one a process, so the app's
        // install then goes to this test's files and not to an earlier test's.
        org.robolectric.util.ReflectionHelpers.setStaticField(zenteren.libffmpeg.FfmpegManager.class, "instance", null);
        app.onCreate();
        // These statics survive between tests: the cancel and remove tests set stopGenerator, and
        // the preview test sets finished.
        FUllScrClasStatus.stopGenerator = false;
        zenteren.service.ServiceImageStatusGenerator.finished = false;
        zenteren.data.PendingEdit.hasPendingEdit = false;
        api.AppData.musicCategories.clear();
        // The device's player knows each song's length (the bundled one is 3 s).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(
                SONGS.getOrDefault(org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"), 3000), 0));
    }

    /** A photo the user took: a real JPEG (or GIF) in a camera folder, listed in the media store. */
    private String photo(String album, String name, int rgb) throws Exception {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), album);
        dir.mkdirs();
        File file = new File(dir, name);
        // The left half holds rgb and the right half its complement; for 0xff0000 that is red on
        // the left and cyan on the right. A frame's colour at a quarter width then tells which
        // photo it shows.
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, x < 160 ? rgb : ~rgb);
            }
        }
        // The writer format comes from the extension, so "c.gif" is written as GIF and "a.jpg" as
        // JPEG.
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        // Camera rows get bucket id "1" and every other album gets "2"; the tests look up
        // getImagesByBucket with these keys.
        values.put(MediaStore.Images.Media.BUCKET_ID, album.equals("Camera") ? "1" : "2");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Lets a few display frames pass: layout, drawing and what waits for them (image loads). */
    private static void frames() {
        // Five 20 ms steps move the main looper's clock 100 ms in all.
        for (int i = 0; i < 5; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** A finger put down on the view's middle, moved by dy pixels, and lifted: a tap when dy is 0. */
    private static void touch(View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Coordinates are window-relative and the events go to the root view, so parents can
        // intercept them the way they would a real finger.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves are sent only when dy is non-zero, in ten steps of dy/10; for dy = 100 the finger
        // goes to y+10, y+20 and so on up to y+100.
        for (int i = 1; dy != 0 && i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            frames();
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 300, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        frames();
    }

    /** A long press on the view, then a move by dx pixels and a release: a drag. */
    private static void drag(View view, float dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the finger down for 1000 ms of clock is longer than the platform's long-press
        // timeout, so the long press fires before any move.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        for (int i = 1; i <= 10; i++) {
            // Event times use the current uptime, which idling has moved on, so each move is dated
            // after the long press.
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
            frames();
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        frames();
    }

    /** Waits, display frames passing, while the app's threads and processes work. */
    private static void until(java.util.function.BooleanSupplier condition) {
        // Each poll runs frames, 100 ms of clock, on top of waitFor's own 25 ms step; the test
        // fails if the condition has not held after 400 polls.
        assertTrue(AppHost.waitFor(() -> {
            frames();
            return condition.getAsBoolean();
        }));
    }

    /** Taps a grid image once its thumbnail has loaded (the picker refuses images that show none). */
    private static void tapImage(RecyclerView grid, int position) {
        // Lays out the grid first, so the view holder at that position exists before the loop
        // reads its thumbnail.
        frames();
        until(() -> {
            View item = grid.findViewHolderForAdapterPosition(position).itemView;
            return ((android.widget.ImageView) item.findViewById(R.id.imageView1)).getDrawable() != null;
        });
        tap(grid, position, R.id.clickableView);
    }

    private static void tap(RecyclerView list, int position, int viewId) {
        frames();
        // The holder is null if the position has not been laid out, which is why frames runs
        // first.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        holder.itemView.findViewById(viewId).performClick();
        frames();
    }

    @Test
    public void picksPhotosFromTheGallery() throws Exception {
        // Camera gets two JPEGs and a GIF, and Trips gets one JPEG, so the album and grid counts
        // below can tell the GIF was dropped.
        photo("Camera", "a.jpg", 0xff0000);
        photo("Camera", "b.jpg", 0x00ff00);
        photo("Camera", "c.gif", 0x0000ff);
        String trip = photo("Trips", "d.jpg", 0xffff00);
        // loadImages queries the fake provider; the last cursor it got must already be closed.
        app.loadImages();
        assertTrue(MediaStoreProvider.lastQuery.isClosed());
        ImgStatusSelectActivity picker = Robolectric.buildActivity(ImgStatusSelectActivity.class).setup().get();
        RecyclerView albums = picker.findViewById(R.id.rvAlbum);
        RecyclerView grid = picker.findViewById(R.id.rvImageAlbum);
        TextView count = picker.findViewById(R.id.tvImageCount);
        TextView next = picker.findViewById(R.id.toolbar_next);
        frames();
        // Two albums; the gif is left out of the camera's grid.
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
        // The row shows its album's first photo (4:3), not the layout's square icon.
        until(() -> {
            android.graphics.drawable.Drawable cover = ((android.widget.ImageView) albums.getChildAt(0).findViewById(R.id.imageView1)).getDrawable();
            return cover != null && cover.getIntrinsicWidth() > cover.getIntrinsicHeight();
        });
        // The Camera grid holds only a.jpg and b.jpg, because the GIF is excluded.
        assertEquals(2, grid.getAdapter().getItemCount());
        tapImage(grid, 0);
        tapImage(grid, 1);
        assertEquals("2", count.getText().toString());
        assertEquals("Next (2)", next.getText().toString());
        // Two images fall below the minimum, so Next shows the warning toast and the picker stays
        // open.
        next.performClick();
        assertEquals("Please Select more then 2 Images to create status video", toastText());
        assertFalse(picker.isFinishing());

        // Opens the Trips album, whose grid holds only d.jpg.
        tap(albums, 1, R.id.clickableView);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Tapping the same image twice picks it twice; its badge reads "02" and the total reaches
        // four: a, b, d, d.
        tapImage(grid, 0);
        tapImage(grid, 0);
        assertEquals("02", ((TextView) grid.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
        // The strip shows the four picks; removing the first leaves three.
        RecyclerView strip = picker.findViewById(R.id.rvSelectedImagesList);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rv_selected).getVisibility());
        assertEquals(4, strip.getAdapter().getItemCount());
        // Removing strip position 0 drops a.jpg and leaves b, d, d, so items index 2 is the Trips
        // photo.
        tap(strip, 0, R.id.ivRemove);
        assertEquals("3", count.getText().toString());
        assertEquals(trip, app.items.get(2).path);

        // A tap on the panel's header opens it; back closes it before leaving.
        touch(picker.findViewById(R.id.tvImageCount), 0);
        assertTrue(((zenteren.folderclasses.view.VerticalSlidingPanel) picker.findViewById(R.id.overview_panel)).isExpanded());
        assertEquals(View.GONE, picker.findViewById(R.id.default_home_screen_panel).getVisibility());
        picker.onBackPressed();
        assertFalse(((zenteren.folderclasses.view.VerticalSlidingPanel) picker.findViewById(R.id.overview_panel)).isExpanded());
        assertFalse(picker.isFinishing());

        // Three picks are enough: the arrange screen starts, the picker finishes, and the picks
        // stay in app.items.
        next.performClick();
        assertEquals(ActivityImgStatusEdit.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
        assertEquals(3, app.items.size());

        // Another visit: Clear empties the choice, and back returns home with nothing chosen.
        ImgStatusSelectActivity again = Robolectric.buildActivity(ImgStatusSelectActivity.class).setup().get();
        again.findViewById(R.id.btnClear).performClick();
        assertEquals("0", ((TextView) again.findViewById(R.id.tvImageCount)).getText().toString());
        assertTrue(app.items.isEmpty());
        // A fresh pick made after Clear is discarded by back, which goes to the home screen.
        tapImage((RecyclerView) again.findViewById(R.id.rvImageAlbum), 0);
        again.onBackPressed();
        assertEquals(ActivitySelectVideoLyricalClassData.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.items.isEmpty());
        // The buckets hold 2 Camera JPEGs and 1 Trips photo; the GIF is not counted.
        assertEquals(3, app.getImagesByBucket().get("1").size() + app.getImagesByBucket().get("2").size());
    }

    /**
     * Paths of app.items in list order, for comparing orders in one assertion.
     */
    private java.util.List<String> paths() {
        java.util.List<String> paths = new java.util.ArrayList<>();
        for (zenteren.model.StatusItem item : app.items) {
            paths.add(item.path);
        }
        return paths;
    }

    /** Three photos the user picked, as the picker leaves them. */
    private void pick3() throws Exception {
        // Seeds app.items directly, skipping the picker. Each colour is the name's hashCode, so
        // frames can later be matched to their photo. The photo helper also inserts every file as
        // a Camera row.
        for (String name : new String[]{"a.jpg", "b.jpg", "d.jpg"}) {
            zenteren.model.StatusItem item = new zenteren.model.StatusItem();
            item.path = photo("Camera", name, name.hashCode());
            item.count = 1;
            app.items.add(item);
        }
    }

    @Test
    public void arrangesThePickedPhotos() throws Exception {
        pick3();
        String a = app.items.get(0).path;
        String b = app.items.get(1).path;
        String d = app.items.get(2).path;
        ActivityController<ActivityImgStatusEdit> controller = Robolectric.buildActivity(ActivityImgStatusEdit.class).setup();
        ActivityImgStatusEdit arrange = controller.get();
        RecyclerView grid = arrange.findViewById(R.id.rvVideoAlbum);
        frames();
        // Three columns and four items: the three photos plus the trailing add-more card.
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getAdapter().getItemCount());
        // A long press on the first photo picks it up; dropped on the second, the two change places.
        View from = grid.findViewHolderForAdapterPosition(0).itemView;
        View to = grid.findViewHolderForAdapterPosition(1).itemView;
        // Dragging 1.5 times the horizontal gap between the first two cells carries the first
        // photo past the second cell, so the two swap to b, a, d.
        drag(from, 1.5f * (to.getLeft() - from.getLeft()));
        assertEquals(java.util.Arrays.asList(b, a, d), paths());

        // A photo edited elsewhere takes its place when the screen comes back.
        zenteren.data.PendingEdit.hasPendingEdit = true;
        zenteren.data.PendingEdit.editedIndex = 1;
        zenteren.data.PendingEdit.editedPath = "/edited.jpg";
        // Pausing and resuming makes the screen apply the pending edit at index 1 and clear the
        // flag.
        controller.pause().resume();
        assertEquals("/edited.jpg", app.items.get(1).path);
        assertFalse(zenteren.data.PendingEdit.hasPendingEdit);

        android.view.ViewGroup header = (android.view.ViewGroup) arrange.findViewById(R.id.tv_header).getParent();
        // The preview button is the third child of the header row that holds tv_header.
        header.getChildAt(2).performClick();
        assertEquals(ActivityVideoPreview.class.getName(), shadowOf(arrange).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.isEditing);
        // Back from arranging returns to the picker and closes this screen.
        arrange.onBackPressed();
        assertEquals(ImgStatusSelectActivity.class.getName(), shadowOf(arrange).getNextStartedActivity().getComponent().getClassName());
        assertTrue(arrange.isFinishing());
    }

    /** Runs the service that the screen last started, as the system would. */
    private void runStartedService(Class<? extends android.app.Service> type) {
        // Robolectric only records started services, so the intent is taken and the service is
        // created and given a start command (flags 0, start id 1) by hand.
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private static android.app.Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** A media file's length in seconds, as ffprobe reads it. */
    private static double length(String path) {
        try {
            // Needs ffprobe on the host's PATH; with csv=p=0 it prints only the duration, for
            // example "2.000000".
            return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Presses a button of the dialog on screen. */
    private static void press(int button) {
        ((android.support.v7.app.AlertDialog) dialog()).getButton(button).performClick();
        // Lets the work the click posts, such as dismissing or a follow-up dialog, run.
        frames();
    }

    /** Two colours alike but for a lossy encoding. */
    private static boolean near(int rgb1, int rgb2) {
        // Compares blue, green and red (shifts 0, 8, 16) and allows a difference of 40 per
        // channel; 0xff0000 against 0xf01010 differs by 15, 16 and 16, so they count as near.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((rgb1 >> shift & 0xff) - (rgb2 >> shift & 0xff)) > 40) return false;
        }
        return true;
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor so the child cannot block on a full pipe; stderr is
        // merged in, and the output becomes the failure message if the exit code is not 0.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the frames are drawn for real
    public void previewsSavesAndShowsTheVideo() throws Exception {
        pick3();
        ActivityVideoPreview preview = Robolectric.buildActivity(ActivityVideoPreview.class).setup().get();
        TextView end = preview.findViewById(R.id.tvEndTime);
        android.widget.SeekBar bar = preview.findViewById(R.id.sbPlayTime);
        // Two gaps of two seconds each.
        assertEquals("00:04", end.getText().toString());
        // The seek bar counts frames: 60 in all across the two gaps.
        assertEquals(60, bar.getMax());
        // The generator writes the frames, and the static finished flag marks when it is done.
        runStartedService(zenteren.service.ServiceImageStatusGenerator.class);
        until(() -> zenteren.service.ServiceImageStatusGenerator.finished);
        assertEquals(60, app.framePaths.size());
        File shine = new File(zenteren.libffmpeg.FfmpegFiles.tmpDir, "Shine3/Image_001/tmp-img-21.jpg");
        // Index 59 is the last frame; it sits under the Shine3 theme folder and the second gap's
        // folder Image_001.
        assertEquals(shine.getAbsolutePath(), app.framePaths.get(59));
        // The first gap ends on the second photo, not on the first.
        BufferedImage last = ImageIO.read(new File(zenteren.libffmpeg.FfmpegFiles.tmpDir, "Shine3/Image_000/tmp-img-21.jpg"));
        // Sampling at a quarter of the width lands in the left half, which holds each photo's own
        // colour; the hex value is the failure message.
        int endColour = last.getRGB(last.getWidth() / 4, last.getHeight() / 2);
        assertTrue(Integer.toHexString(endColour), near(endColour, "b.jpg".hashCode()) && !near(endColour, "a.jpg".hashCode()));
        // The frames play as they come, with the bundled song.
        until(() -> bar.getProgress() > 10);
        assertEquals(View.GONE, preview.loader.getVisibility());
        // Before any song is chosen, currentMusic is the bundled song copied to tmp.mp3, 24494
        // bytes long.
        assertTrue(app.currentMusic.path.endsWith("tmp.mp3"));
        assertEquals(new File(app.currentMusic.path).length(), 24494);
        // A tap pauses (the tick already on its way still lands).
        preview.findViewById(R.id.video_clicker).performClick();
        frames();
        // The progress is read after one more round of frames, then must stay the same through
        // another.
        int paused = bar.getProgress();
        frames();
        assertEquals(paused, bar.getProgress());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ivPlayPause).getVisibility());

        // Another theme: remembered, and its frames are made anew.
        tap((RecyclerView) preview.findViewById(R.id.rvThemes), 1, R.id.rv_main);
        // The chosen theme's name is stored in the "theme" preferences under current_theme.
        assertEquals("Fade", preview.getSharedPreferences("theme", 0).getString("current_theme", null));
        runStartedService(zenteren.service.ServiceImageStatusGenerator.class);
        // Both must hold: the generator finished, and the list holds all 60 frames again.
        until(() -> zenteren.service.ServiceImageStatusGenerator.finished && app.framePaths.size() == 60);
        assertTrue(app.framePaths.get(0).contains("/Fade/"));
        // A frame overlay, written for the encoder.
        preview.findViewById(R.id.ibThemes).performClick();
        tap((RecyclerView) preview.findViewById(R.id.rvFrame), 2, R.id.clickableView);
        // Overlay position 2 selects frme_02, and the overlay file for the encoder must be
        // non-empty.
        assertEquals(R.drawable.frme_02, app.selectedFrameId);
        assertTrue(zenteren.libffmpeg.FfmpegFiles.lyricFrameFile.length() > 0);
        // One second a photo.
        preview.findViewById(R.id.ibAddDuration).performClick();
        tap((RecyclerView) preview.findViewById(R.id.rvDuration), 0, android.R.id.text1);
        // The first duration entry is 1 second. It is saved as "second" in service_validation, and
        // the end time drops to 00:02, two gaps of 1 s each.
        assertEquals(1.0f, preview.getSharedPreferences("service_validation", 0).getFloat("second", 0), 0);
        assertEquals(1.0f, app.secondsPerSlide, 0);
        assertEquals("00:02", end.getText().toString());
        // Play, pause and play again at once: one frame every 50 ms, not two.
        View clicker = preview.findViewById(R.id.video_clicker);
        clicker.performClick();
        clicker.performClick();
        clicker.performClick();
        // 50 steps of 10 ms is 500 ms; one ticker at 50 ms a frame gives about 10. A second ticker
        // started by the quick clicks would give about 20.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertEquals(10, bar.getProgress(), 1);

        // Back asks first; staying keeps the preview.
        preview.onBackPressed();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) dialog();
        assertEquals("Are you sure ? \nYour status video is not done yet!",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the user on the preview.
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertFalse(preview.isFinishing());

        // Save: with ads off, encoding starts at once behind the progress screen.
        until(() -> new File(zenteren.libffmpeg.FfmpegFiles.getFfmpegPath(app)).canExecute());
        preview.findViewById(R.id.tv_save).performClick();
        // Runs the work posted by the save click so the progress screen's intent is recorded.
        AppHost.idle();
        android.content.Intent progressIntent = shadowOf(preview).getNextStartedActivity();
        assertEquals(ActivityVideoStatusProgress.class.getName(), progressIntent.getComponent().getClassName());
        assertTrue(preview.isFinishing());
        ActivityVideoStatusProgress progress = Robolectric.buildActivity(ActivityVideoStatusProgress.class, progressIntent).setup().get();
        TextView percent = progress.findViewById(R.id.txtProg);
        runStartedService(zenteren.service.ServiceVideoStatusGenerator.class);
        float[] shown = {0};
        android.content.Intent[] result = {null};
        // While polling for the next started activity, shown keeps the highest percentage seen in
        // text ending with "%".
        until(() -> {
            String text = percent.getText().toString();
            if (text.endsWith("%")) {
                shown[0] = Math.max(shown[0], Float.parseFloat(text.substring(0, text.length() - 1)));
            }
            return (result[0] = shadowOf(progress).getNextStartedActivity()) != null;
        });
        // The progress screen must have reported at least 25% on the way.
        assertTrue(shown[0] >= 25);
        assertEquals(ActivityStatusShow.class.getName(), result[0].getComponent().getClassName());
        String path = result[0].getStringExtra("path");
        File video = new File(path);
        assertEquals(zenteren.libffmpeg.FfmpegFiles.savedDir, video.getParentFile());
        // Saved videos go to savedDir and are named Lyrical- followed by digits.
        assertTrue(video.getName().matches("Lyrical-\\d+\\.mp4"));
        // 60 frames at 30 a second, each slowed to the chosen second per photo.
        assertEquals(60 / 30f * app.secondsPerSlide, length(path), 0.1);
        // The file must hold exactly one video stream and one audio stream, in that order.
        assertEquals("video\naudio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", path));

        // The result: its name, a tap plays it, back goes home.
        ActivityStatusShow show = Robolectric.buildActivity(ActivityStatusShow.class, result[0]).setup().get();
        // The title is the file name without its .mp4 extension.
        assertEquals(video.getName().replace(".mp4", ""),
                ((TextView) show.findViewById(R.id.list_item_video_title)).getText().toString());
        show.findViewById(R.id.list_item_video_clicker).performClick();
        android.content.Intent play = shadowOf(show).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        show.onBackPressed();
        assertEquals(ActivitySelectVideoLyricalClassData.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
    }

    /** A song on the device: an mp3 made with ffmpeg, listed in the media store as music. */
    private void song(String title, int seconds) throws Exception {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        File file = new File(dir, title + ".mp3");
        // Writes a 440 Hz sine tone of the given length, encoded as MP3 at VBR quality 9; ffmpeg
        // must be on the host's PATH.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:a", "libmp3lame", "-q:a", "9", file.getAbsolutePath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Audio.Media.DURATION, seconds * 1000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The player is given the length ffprobe measures, not the requested one, so the screen
        // and the file agree.
        SONGS.put(file.getAbsolutePath(), (int) (1000 * length(file.getAbsolutePath())));
    }

    private static double seconds(TextView field) {
        // Parses the field's text as seconds.
        return Double.parseDouble(field.getText().toString());
    }

    @Test
    public void cutsASongFromTheDevice() throws Exception {
        pick3();
        ActivityVideoPreview preview = Robolectric.buildActivity(ActivityVideoPreview.class).setup().get();
        // The add-music button opens the audio editor; the intent is kept so it can be replayed
        // and answered.
        preview.findViewById(R.id.ibAddMusic).performClick();
        android.content.Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(ActivityAudioStatusEdit.class.getName(), open.getComponent().getClassName());
        // No music yet.
        Robolectric.buildActivity(ActivityAudioStatusEdit.class, open).setup();
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Music found in device!", toastText());

        song("Drums", 2);
        song("Beach", 3);
        // The editor needs ffmpeg ready, since the cut below uses it.
        until(() -> new File(zenteren.libffmpeg.FfmpegFiles.getFfmpegPath(app)).canExecute());
        ActivityController<ActivityAudioStatusEdit> screen = Robolectric.buildActivity(ActivityAudioStatusEdit.class, open).setup();
        ActivityAudioStatusEdit music = screen.get();
        RecyclerView list = music.findViewById(R.id.rvMusicList);
        TextView start = music.findViewById(R.id.starttext);
        TextView end = music.findViewById(R.id.endtext);
        // The songs by title; the first one's waveform is drawn with all of it chosen.
        until(() -> list.getAdapter() != null && end.length() > 0);
        frames();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Beach.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.music_name)).getText().toString());
        assertEquals("0:03", ((TextView) list.getChildAt(0).findViewById(R.id.music_duration)).getText().toString());
        // The whole song is chosen at first: start 0 s, end 3 s.
        assertEquals(3.0, seconds(end), 0.1);
        assertEquals(0.0, seconds(start), 0);

        // Another song: loaded and played; the first one's player is let go.
        until(() -> music.player != null);
        // Beach's player is kept to check later that switching songs releases it.
        android.media.MediaPlayer beach = music.player;
        tap(list, 1, R.id.musci_layout);
        // The Drums row loads a 2-second song; the end marker follows, and the play button's
        // description turns to "Stop".
        until(() -> Math.abs(seconds(end) - 2.0) < 0.1);
        until(() -> "Stop".contentEquals(music.findViewById(R.id.play).getContentDescription()));
        assertEquals("Drums.mp3", ((TextView) music.findViewById(R.id.tvmusic_name)).getText().toString());
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(beach).getState());
        // Forward jumps to the end marker, where playing stops.
        music.findViewById(R.id.ffwd).performClick();
        until(() -> "Play".contentEquals(music.findViewById(R.id.play).getContentDescription()));
        // Playback stops at the 2000 ms end marker, within 100 ms.
        assertEquals(2000, music.player.getCurrentPosition(), 100);

        // Zooming in spreads the same seconds over more of the screen.
        int wide = music.endPos;
        music.findViewById(R.id.zoom_in).performClick();
        // endPos is a pixel position; zooming in doubles it for the same time, and zooming out
        // restores it, within 1 pixel for rounding.
        assertEquals(2 * wide, music.endPos, 1);
        music.findViewById(R.id.zoom_out).performClick();
        assertEquals(wide, music.endPos, 1);

        // The range bar's left thumb dragged to the middle: the second half is chosen.
        View range = music.findViewById(R.id.rangeSeekbar5);
        int[] at = new int[2];
        range.getLocationInWindow(at);
        float y = at[1] + range.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // The touch starts 1 pixel inside the range bar's left edge, where the left thumb sits,
        // and ends at the middle; for the 2 s song that chooses 1 s to 2 s.
        range.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + 1, y, 0));
        range.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, at[0] + range.getWidth() / 2f, y, 0));
        range.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, at[0] + range.getWidth() / 2f, y, 0));
        frames();
        assertEquals(1.0, seconds(start), 0.1);
        assertEquals(2.0, seconds(end), 0.1);

        // Next cuts that range and hands it back as the current track.
        music.findViewById(R.id.toolbar_next).performClick();
        // The cut runs in the background, so the test waits for the editor to finish.
        until(music::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(music).getResultCode());
        String cut = app.currentMusic.path;
        assertEquals(new File(zenteren.libffmpeg.FfmpegFiles.musicTmpDir, "tmp.mp3").getAbsolutePath(), cut);
        // The cut is the chosen 1 second, allowing 0.15 s for MP3 frame padding.
        assertEquals(1.0, length(cut), 0.15);
        // Closed, the screen lets its player go and stops keeping its times up.
        android.media.MediaPlayer last = music.player;
        screen.pause().stop().destroy();
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(last).getState());
        String shown = end.getText().toString();
        // Changing endPos and passing 300 ms shows that no periodic updater rewrites the end text
        // after destroy.
        music.endPos = 0;
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(shown, end.getText().toString());
        // The preview plays the cut in place of the bundled song, whose player it lets go.
        android.media.MediaPlayer bundled = org.robolectric.util.ReflectionHelpers.getField(preview, "mediaPlayer");
        shadowOf(preview).receiveResult(open, android.app.Activity.RESULT_OK, shadowOf(music).getResultIntent());
        assertTrue(app.isMusicChosen);
        assertEquals(cut, app.currentMusic.path);
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(bundled).getState());

        // Back from arranging with a photo fewer: the frames are made anew.
        app.items.remove(2);
        // Request code 102 is the arrange screen's result; with a photo fewer, the preview stops
        // the running generator service and sets the stop flag.
        preview.onActivityResult(102, android.app.Activity.RESULT_OK, null);
        assertTrue(FUllScrClasStatus.stopGenerator);
        assertEquals(zenteren.service.ServiceImageStatusGenerator.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void arrangeRemovesAndAddsPhotos() throws Exception {
        pick3();
        // A photo's cross removes it, and the last card opens the picker for more.
        ActivityController<ActivityImgStatusEdit> controller = Robolectric.buildActivity(ActivityImgStatusEdit.class).create();
        com.google.android.gms.ads.AdListener banner = bannerListener();
        ActivityImgStatusEdit arrange = controller.start().postCreate(null).resume().visible().get();
        RecyclerView grid = arrange.findViewById(R.id.rvVideoAlbum);
        frames();
        // A banner that loads, and loads again when it refreshes, is shown once next to the placeholder.
        banner.onAdLoaded();
        banner.onAdLoaded();
        // The container holds two children, banner and placeholder, even after two loads.
        assertEquals(2, ((android.view.ViewGroup) arrange.findViewById(R.id.smartad)).getChildCount());
        String kept = app.items.get(1).path;
        String first = app.items.get(0).path;
        // Removes d.jpg at position 2; b stays at index 1, and the generator is told to stop since
        // the frames no longer match.
        touch(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgView_remove), 0);
        assertEquals(2, app.items.size());
        assertEquals(kept, app.items.get(1).path);
        assertTrue(FUllScrClasStatus.stopGenerator);
        // The last photo keeps no cross.
        touch(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgView_remove), 0);
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgView_remove).getVisibility());
        // Position 1 is now the add-more card; it opens the picker and flags it to refresh its
        // choices.
        tap(grid, 1, R.id.rv_addmore);
        assertEquals(ImgStatusSelectActivity.class.getName(), shadowOf(arrange).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ImgStatusSelectActivity.needsRefresh);
        assertEquals(java.util.Collections.singletonList(first), paths());
    }

    /** The listener a screen gave its banner, found through the load the banner has posted. */
    private static com.google.android.gms.ads.AdListener bannerListener() {
        // Walks the main queue's pending messages through MessageQueue's private mMessages and
        // Message's next fields. It takes the first callback whose class is nested in AdView, then
        // reads that callback's enclosing instance (the synthetic this$0 field) and its listener.
        for (android.os.Message m = org.robolectric.util.ReflectionHelpers.getField(android.os.Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = org.robolectric.util.ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() != null && m.getCallback().getClass().getEnclosingClass() == com.google.android.gms.ads.AdView.class) {
                return org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(m.getCallback(), "this$0"), "listener");
            }
        }
        throw new AssertionError("no banner load");
    }

    @Test
    public void cancellingTheSaveStopsTheEncoder() throws Exception {
        pick3();
        // Frames and the finished flag are seeded directly, so the encoder has input without
        // running the generator.
        for (zenteren.model.StatusItem item : app.items) {
            app.framePaths.add(item.path);
        }
        zenteren.service.ServiceImageStatusGenerator.finished = true;
        zenteren.libffmpeg.FfmpegFiles.savedDir.mkdirs();
        // The saved folder's listing is kept to prove that cancelling adds no video.
        java.util.List<String> before = java.util.Arrays.asList(zenteren.libffmpeg.FfmpegFiles.savedDir.list());
        ActivityVideoStatusProgress progress = Robolectric.buildActivity(ActivityVideoStatusProgress.class).setup().get();
        // The encoder is only created here; its start command comes after the cancel, so it must
        // see the cancel on start.
        org.robolectric.android.controller.ServiceController<zenteren.service.ServiceVideoStatusGenerator> encoder =
                Robolectric.buildService(zenteren.service.ServiceVideoStatusGenerator.class).create();
        // Back is held; only the cancel dialog leaves.
        assertTrue(progress.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK)));
        assertFalse(progress.isFinishing());
        progress.findViewById(R.id.cancel_action).performClick();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) dialog();
        assertEquals("Are you sure want to cancel this process ?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Confirming the cancel returns to the arrange screen and closes the progress screen.
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(ActivityImgStatusEdit.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        assertTrue(progress.isFinishing());
        // The gallery is read again for the picker: the three photos are in their album.
        until(() -> app.getImagesByBucket().get("1") != null && app.getImagesByBucket().get("1").size() == 3);
        // The encoder heard the cancel: it makes no video of the frames.
        encoder.startCommand(0, 1);
        // The encoder stops itself instead of encoding, and the saved folder is unchanged.
        until(() -> shadowOf(encoder.get()).isStoppedBySelf());
        assertEquals(before, java.util.Arrays.asList(zenteren.libffmpeg.FfmpegFiles.savedDir.list()));
    }

    @Test
    public void resultScreenSharesRenamesAndDeletes() throws Exception {
        File dir = zenteren.libffmpeg.FfmpegFiles.savedDir;
        dir.mkdirs();
        // The three 1 KB zero-filled files are not playable videos; the screen's actions only need
        // the files to exist.
        File[] videos = {new File(dir, "Lyrical-1.mp4"), new File(dir, "Lyrical-2.mp4"), new File(dir, "Lyrical-3.mp4")};
        for (File video : videos) {
            java.nio.file.Files.write(video.toPath(), new byte[1024]);
        }
        ActivityStatusShow show = result(videos[0]);
        show.findViewById(R.id.imgWhatsap).performClick();
        // With no WhatsApp package installed, sharing to it only shows this toast.
        assertEquals("Installed app first", toastText());
        android.content.pm.PackageInfo whatsapp = new android.content.pm.PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package named com.whatsapp in the shadow package manager makes the same
        // button send straight to it.
        shadowOf(show.getPackageManager()).installPackage(whatsapp);
        show.findViewById(R.id.imgWhatsap).performClick();
        android.content.Intent send = shadowOf(show).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        // The stream URI is built from the file's path and ends with the saved folder and file
        // name.
        assertTrue(send.getParcelableExtra(android.content.Intent.EXTRA_STREAM).toString().endsWith("/LyricalVideos/saved/Lyrical-1.mp4"));
        show.findViewById(R.id.imgShare).performClick();
        // The general share button wraps its intent in a chooser.
        assertEquals(android.content.Intent.ACTION_CHOOSER, shadowOf(show).getNextStartedActivity().getAction());
        menu(show, R.id.action_detail);
        assertEquals("Title: Lyrical-1", ((TextView) dialog().findViewById(R.id.video_title)).getText().toString());
        // A long press asks (and plays nothing), then deletes and closes.
        frames();
        // A drag with dx 0 is a long press, which opens the delete dialog and starts nothing.
        drag(show.findViewById(R.id.list_item_video_clicker), 0);
        assertEquals(null, shadowOf(show).getNextStartedActivity());
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertFalse(videos[0].exists());
        assertTrue(show.isFinishing());

        ActivityStatusShow second = result(videos[1]);
        menu(second, R.id.action_delete);
        // Deleting from the menu goes back to the home screen after removing the file.
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertFalse(videos[1].exists());
        assertEquals(ActivitySelectVideoLyricalClassData.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        ActivityStatusShow third = result(videos[2]);
        menu(third, R.id.action_rename);
        ((TextView) dialog().findViewById(R.id.new_file_name)).setText("party");
        dialog().findViewById(R.id.ok_button).performClick();
        assertFalse(videos[2].exists());
        assertTrue(new File(dir, "party.mp4").exists());
        // The screen now holds the renamed file: delete asks for it by name and removes it.
        menu(third, R.id.action_delete);
        assertEquals("Are you sure to delete party ?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(dir, "party.mp4").exists());

        // A video in a folder whose name has a dot is titled by its file name.
        File kept = new File(dir.getParentFile(), "app.files/Lyrical-4.mp4");
        kept.getParentFile().mkdirs();
        java.nio.file.Files.write(kept.toPath(), new byte[1024]);
        assertEquals("Lyrical-4", ((TextView) result(kept).findViewById(R.id.list_item_video_title)).getText().toString());
    }

    private static ActivityStatusShow result(File video) {
        // The screen takes the video's absolute path from the "path" extra.
        return Robolectric.buildActivity(ActivityStatusShow.class,
                new android.content.Intent().putExtra("path", video.getAbsolutePath())).setup().get();
    }

    private static void menu(ActivityStatusShow show, int item) {
        ((android.support.v7.widget.Toolbar) show.findViewById(R.id.list_item_video_toolbar)).getMenu().performIdentifierAction(item, 0);
        // Runs the work the menu action posts, such as showing its dialog, before the caller reads
        // it.
        AppHost.idle();
    }
}
