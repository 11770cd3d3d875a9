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

/**
 * Lists every StatusTheme value in enum order. The row position doubles as the index for names,
 * artwork and the highlighted row. The adapter is also its own ad callback.
 */
public final class ThemeAdapter extends RecyclerView.Adapter implements AdActionListener {
    final ArrayList<StatusTheme> themes;
    final FUllScrClasStatus appState;
    final ActivityVideoPreview activity;
    private final LayoutInflater inflater;
    AdActionListener callback = this;
    /**
     * Drives only the highlighted artwork. It starts at 0 no matter which theme is current, while
     * the check box follows appState.currentTheme.
     */
    int selectedIndex = 0;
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
        final StatusTheme theme = (StatusTheme) themes.get(position);
        // Names are tied to positions 0 to 6, so they depend on the declaration order of
        // StatusTheme. Rows past 6 get no name and keep whatever a recycled holder last showed.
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
        // Base artwork is set for every position 0 to 6, overwriting a recycled holder. The
        // selected branch below then replaces it.
        Integer ani = (Integer) position;
        ImageView imageview = holder.thumbView;
        if (ani == 0)
            imageview.setImageResource(R.drawable.btn_shine_img);
        if (ani == 1)
            imageview.setImageResource(R.drawable.ic_fade_profilkey);
        if (ani == 2)
            imageview.setImageResource(R.drawable.ic_circle_user_bg);
        if (ani == 3)
            imageview.setImageResource(R.drawable.ic_drower_large);
        if (ani == 4)
            imageview.setImageResource(R.drawable.ic_push_large);
        if (ani == 5)
            imageview.setImageResource(R.drawable.ic_fence_user_bg);
        if (ani == 6)
            imageview.setImageResource(R.drawable.ic_slice_short);
        // The selected theme gets the highlighted artwork
        if (position == selectedIndex) {
            ani = selectedIndex;
            imageview = holder.thumbView;
            if (ani == 0)
                imageview.setImageResource(R.drawable.btn_shine_seleted_image_large);
            if (ani == 1)
                imageview.setImageResource(R.drawable.ic_fade_selected_bavck_bg);
            if (ani == 2)
                imageview.setImageResource(R.drawable.ic_circle_selected_bavck_bg);
            if (ani == 3)
                imageview.setImageResource(R.drawable.ic_drower_selected_security);
            if (ani == 4)
                imageview.setImageResource(R.drawable.ic_push_selected_security);
            if (ani == 5)
                imageview.setImageResource(R.drawable.ic_fence_selected_short);
            if (ani == 6)
                imageview.setImageResource(R.drawable.ic_slice_selected_large);
        }
        // The check mark follows the theme held in shared state, not selectedIndex.
        holder.checkBox.setChecked(theme == this.appState.currentTheme);
        holder.rowLayout.setOnClickListener(new ThemeAdapter.ThemeClickListener(position));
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
     * Runs FfmpegFiles.deleteSubDir off the UI thread with the string given. The click handler
     * passes the previous theme's name.
     */
    final class ThemeThread extends Thread {
        private final String command;

        ThemeThread(String command) {
            this.command = command;
        }

        public final void run() {
            FfmpegFiles.deleteSubDir(this.command);
        }
    }

    final class ThemeClickListener implements View.OnClickListener {
        private final int position;

        ThemeClickListener(int position) {
            this.position = position;
        }

        public final void onClick(View view) {
            // Clicking the theme that is already current does nothing.
            if (themes.get(position) != appState.currentTheme) {
                clickCount++;
                // Every third theme change shows an ad
                if (clickCount % 3 == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FUllScrClasStatus.getInstance().showAdWithCallback(9, callback);
                        }
                    }, 100);
                }
                // Started with the old theme name before currentTheme is reassigned below. Moving
                // it later would pass the new theme instead.
                new ThemeAdapter.ThemeThread(appState.currentTheme.toString()).start();
                appState.selectedPaths.clear();
                Object theme = themes.get(position);
                appState.currentTheme = (StatusTheme) theme;
                FUllScrClasStatus status = appState;
                String themeName = appState.currentTheme.toString();
                // Stores the theme name so the choice survives a restart. apply() writes
                // asynchronously.
                android.content.SharedPreferences ShPrefrances = status.getSharedPreferences("theme", Context.MODE_PRIVATE);
                SharedPreferences.Editor shEditor = ShPrefrances.edit();
                shEditor.putString("current_theme", themeName);
                shEditor.apply();
                ActivityVideoPreview activityData = activity;
                FUllScrClasStatus.stopGenerator = false;
                activityData.appStatus.selectedPaths.clear();
                // Playback callbacks are removed and playback stopped before the preview thread
                // and temp-file deletion start over.
                activityData.handler.removeCallbacks(activityData.playbackController);
                activityData.playbackController.reset();
                com.bumptech.glide.Glide.get(activityData).clearMemory();
                activityData.new CacheClearThread().start();
                FfmpegFiles.deleteTmpFiles();
                activityData.glideManager = com.bumptech.glide.Glide.with(activityData);
                activityData.loader.setVisibility(View.VISIBLE);
                activityData.prepareAudio();
                // The generator service receives the newly chosen theme as an extra.
                Intent serviceIntent = new Intent(appState, ServiceImageStatusGenerator.class);
                serviceIntent.putExtra("selected_theme", appState.getCurrentTheme());
                appState.startService(serviceIntent);
                selectedIndex = position;
                // A full refresh moves both the highlight and the check mark.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Ignored once the activity is gone or finishing. Only opt 9, the code passed to
     * showAdWithCallback above, reloads ads, and it does so on the UI thread.
     */
    @Override
    public void onAdResult(int opt, int status_saver) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (opt == 9) {
                    FUllScrClasStatus.getInstance().loadAds();
                }
            }
        });
    }
}
