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
    /** Durations: stays until dismissed, short, long. */
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    /** The bar; its message is the TextView with id R.id.snackbar_text. */
    private final View view;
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
        view = bar;
    }

    /** Makes a bar for the nearest frame at or above the view. */
    public static TSnackbar make(View view, CharSequence text, int duration) {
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
    public TSnackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    /** Shows an action button that runs the listener, then dismisses the bar. */
    public TSnackbar setAction(CharSequence text, final View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    /** The bar. */
    public View getView() {
        return view;
    }

    /** Shows the bar at the top of the frame. */
    public void show() {
        if (view.getParent() != null) {
            return;
        }
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (duration != LENGTH_INDEFINITE) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, duration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    /** Removes the bar. */
    public void dismiss() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
