/*
 * Lists every StatusTheme constant in the theme picker of the preview screen, giving each position
 * a label, artwork and a highlighted image for the selected one. Choosing a different theme
 * deletes the old theme's sub-directory on a worker thread and clears frame lists, caches and temp
 * files. It then saves the theme name in shared preferences, resets the activity's playback and
 * starts ServiceImageStatusGenerator with the new theme. Every third change also shows an ad with
 * this adapter as the callback, and onAdResult reloads ads when that ad reports request code 9.
 */
package zenteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import selmedor.fullscreen.videostatus.video_maker.status_saver.FUllScrClasStatus;
import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

import java.util.ArrayList;
import java.util.Arrays;

import ads.AdActionListener;
import zenteren.activity.ActivityVideoPreview;
import zenteren.theme.StatusTheme;
import zenteren.libffmpeg.FfmpegFiles;
import zenteren.service.ServiceImageStatusGenerator;

public final class ThemeAdapter extends RecyclerView.Adapter implements AdActionListener {
    /**
     * Built from StatusTheme.values(), so list positions follow the order in which the constants
     * are declared.
     */
    final ArrayList<StatusTheme> themes;
    final FUllScrClasStatus appState;
    final ActivityVideoPreview activity;
    private final LayoutInflater inflater;
    /**
     * Passed to showAdWithCallback so the ad's result comes back to onAdResult.
     */
    AdActionListener callback = this;
    /**
     * Position that gets the highlighted artwork; starts at 0, changes only when the theme is
     * switched, and is kept apart from appState.currentTheme.
     */
    int selectedIndex = 0;
    /**
     * Counts only clicks that change the theme; clicks on the active theme don't count.
     */
    int clickCount = 0;

    public ThemeAdapter(ActivityVideoPreview act){
        this.activity = act;
        this.themes = new ArrayList<>(Arrays.asList(StatusTheme.values()));
        this.appState = FUllScrClasStatus.getInstance();
        this.inflater = LayoutInflater.from(act);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
        final StatusTheme theme = themes.get(position);
        // Labels and artwork are chosen by position, so they rely on the declaration order of the
        // StatusTheme constants.
        if (position == 0) {
            holder.nameView.setText("Shuffle");
        }
        if (position == 1) {
            holder.nameView.setText("Fade");
        }

        if (position == 2) {
            holder.nameView.setText("Circle In-Out");
        }
        if (position == 3) {
            holder.nameView.setText("Drawer");
            holder.thumbView.setImageResource(R.drawable.ic_drower_large);
        }
        if (position == 4) {
            holder.nameView.setText("Push");
            holder.thumbView.setImageResource(R.drawable.ic_push_large);
        }
        if (position == 5) {
            holder.nameView.setText("Fence");
            holder.thumbView.setImageResource(R.drawable.ic_fence_user_bg);
        }
        if (position == 6) {
            holder.thumbView.setImageResource(R.drawable.ic_slice_short);
            holder.nameView.setText("Slice");
        }
        // This pass sets the normal artwork for positions 0 to 6; for 3 to 6 it repeats the images
        // the label block already set.
        Integer themeIndex = position;
        ImageView imageview = holder.thumbView;
        if (themeIndex == 0)
            imageview.setImageResource(R.drawable.btn_shine_img);
        if (themeIndex == 1)
            imageview.setImageResource(R.drawable.ic_fade_profilkey);
        if (themeIndex == 2)
            imageview.setImageResource(R.drawable.ic_circle_user_bg);
        if (themeIndex == 3)
            imageview.setImageResource(R.drawable.ic_drower_large);
        if (themeIndex == 4)
            imageview.setImageResource(R.drawable.ic_push_large);
        if (themeIndex == 5)
            imageview.setImageResource(R.drawable.ic_fence_user_bg);
        if (themeIndex == 6)
            imageview.setImageResource(R.drawable.ic_slice_short);
        // The selected theme gets the highlighted artwork
        if (position == selectedIndex) {
            // themeIndex already equals position here, so this block picks the highlighted image
            // for the same theme.
            themeIndex = selectedIndex;
            imageview = holder.thumbView;
            if (themeIndex == 0)
                imageview.setImageResource(R.drawable.btn_shine_seleted_image_large);
            if (themeIndex == 1)
                imageview.setImageResource(R.drawable.ic_fade_selected_bavck_bg);
            if (themeIndex == 2)
                imageview.setImageResource(R.drawable.ic_circle_selected_bavck_bg);
            if (themeIndex == 3)
                imageview.setImageResource(R.drawable.ic_drower_selected_security);
            if (themeIndex == 4)
                imageview.setImageResource(R.drawable.ic_push_selected_security);
            if (themeIndex == 5)
                imageview.setImageResource(R.drawable.ic_fence_selected_short);
            if (themeIndex == 6)
                imageview.setImageResource(R.drawable.ic_slice_selected_large);
        }
        // The check box follows the app-wide currentTheme, not selectedIndex.
        holder.checkBox.setChecked(theme == this.appState.currentTheme);
        // A new listener on every bind keeps the clicked position in step with the recycled
        // holder.
        holder.rowLayout.setOnClickListener(new ThemeClickListener(position));
    }

    @Override
    public final int getItemCount() {
        return this.themes.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.status_theme_items_display, parent, false);
        return new ThemeViewHolder(view);
    }

    public final class ThemeViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final LinearLayout rowLayout;
        private final View itemView;
        private final ImageView thumbView;
        private final View clickableView;
        private final TextView nameView;

        ThemeViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.checkBox = view.findViewById(R.id.cbSelect1);
            this.rowLayout = view.findViewById(R.id.rv_main);
            this.thumbView = view.findViewById(R.id.ivThumb1);
            this.nameView = view.findViewById(R.id.tvThemeName1);
            this.clickableView = view.findViewById(R.id.clickableView1);
        }
    }

    /**
     * Deletes the named theme's sub-directory off the UI thread.
     */
    final class ThemeThread extends Thread {
        private final String themeName;

        ThemeThread(String themeName) {
            this.themeName = themeName;
        }

        public final void run() {
            FfmpegFiles.deleteSubDir(this.themeName);
        }
    }

    final class ThemeClickListener implements View.OnClickListener {
        private final int position;

        ThemeClickListener(int position) {
            this.position = position;
        }

        public final void onClick(View view) {
            // Tapping the theme that is already active does nothing.
            if (themes.get(position) != appState.currentTheme) {
                clickCount++;
                // Every third theme change shows an ad
                if (clickCount % 3 == 0) {
                    // new Handler() binds to the calling thread's looper, which is the UI thread
                    // for a click, and the ad is shown 100 ms later, after the switch below has
                    // run.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FUllScrClasStatus.getInstance().showAdWithCallback(9, callback);
                        }
                    }, 100);
                }
                // Started before currentTheme changes, so the thread gets the old theme's name.
                new ThemeThread(appState.currentTheme.toString()).start();
                appState.framePaths.clear();
                appState.currentTheme = themes.get(position);
                String themeName = appState.currentTheme.toString();
                // appState serves as the Context here; the saved value is the theme's toString(),
                // and apply() writes it asynchronously.
                SharedPreferences themePrefs = appState.getSharedPreferences("theme", Context.MODE_PRIVATE);
                SharedPreferences.Editor shEditor = themePrefs.edit();
                shEditor.putString("current_theme", themeName);
                shEditor.apply();
                // Reset to false before the generator service is started below.
                FUllScrClasStatus.stopGenerator = false;
                activity.appStatus.framePaths.clear();
                // The pending playback callback is removed before the controller is reset, so it
                // can't fire after the reset.
                activity.handler.removeCallbacks(activity.playbackController);
                activity.playbackController.reset();
                // Glide's clearMemory must run on the main thread, which is where click callbacks
                // arrive.
                com.bumptech.glide.Glide.get(activity).clearMemory();
                activity.new CacheClearThread().start();
                FfmpegFiles.deleteTmpFiles();
                // A fresh Glide request manager replaces the activity's previous one once the
                // cache is cleared.
                activity.glideManager = com.bumptech.glide.Glide.with(activity);
                activity.loader.setVisibility(View.VISIBLE);
                activity.prepareAudio();
                // The service gets the new theme under the selected_theme extra and is started
                // with appState as the Context.
                Intent serviceIntent = new Intent(appState, ServiceImageStatusGenerator.class);
                serviceIntent.putExtra("selected_theme", appState.getCurrentTheme());
                appState.startService(serviceIntent);
                // Updated last, then a full rebind moves the highlight and the check mark.
                selectedIndex = position;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Ignored once the activity is gone or finishing. Only request code 9, the code passed to
     * showAdWithCallback above, reloads ads, and it does so on the UI thread.
     */
    @Override
    public void onAdResult(int requestCode, int resultCode) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestCode == 9) {
                    FUllScrClasStatus.getInstance().loadAds();
                }
            }
        });
    }
}
