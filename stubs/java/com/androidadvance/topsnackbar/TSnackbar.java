// Stand-in for TSnackbar (a snackbar shown at the top): a bar over the given view with a message and an optional action.
package com.androidadvance.topsnackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import selmedor.fullscreen.videostatus.video_maker.status_saver.R;

public final class TSnackbar {
    /** The bar; its message is the TextView with id R.id.snackbar_text. */
    public final View b;
    private final FrameLayout parent;
    private final Button action;
    private final int duration;

    private TSnackbar(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        LinearLayout bar = new LinearLayout(parent.getContext());
        bar.setBackgroundColor(Color.DKGRAY);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(parent.getContext());
        message.setId(R.id.snackbar_text);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding(24, 24, 24, 24);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        action = new Button(parent.getContext());
        action.setVisibility(View.GONE);
        bar.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        b = bar;
    }

    /**
     * Makes a bar for the nearest frame at or above the view. Duration -2 stays until
     * dismissed, -1 is short and 0 is long.
     */
    public static TSnackbar a(View view, CharSequence text, int duration) {
        ViewParent candidate = view instanceof ViewParent ? (ViewParent) view : view.getParent();
        while (candidate != null && !(candidate instanceof FrameLayout)) {
            candidate = candidate.getParent();
        }
        if (candidate == null) {
            throw new IllegalArgumentException("No frame to show the snackbar in");
        }
        return new TSnackbar((FrameLayout) candidate, text, duration);
    }

    /** Sets the action's text colour. */
    public TSnackbar a(int color) {
        action.setTextColor(color);
        return this;
    }

    /** Shows an action button that runs the listener, then dismisses the bar. */
    public TSnackbar a(CharSequence text, final View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                b(3);
            }
        });
        return this;
    }

    /** Shows the bar at the top of the frame. */
    public void a() {
        if (b.getParent() != null) {
            return;
        }
        parent.addView(b, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (duration != -2) {
            b.postDelayed(new Runnable() {
                @Override
                public void run() {
                    b(2);
                }
            }, duration == -1 ? 1500 : 2750);
        }
    }

    /** Removes the bar; the event (for instance 3, dismissed by the app) is not used. */
    public void b(int event) {
        if (b.getParent() != null) {
            ((ViewGroup) b.getParent()).removeView(b);
        }
    }
}
