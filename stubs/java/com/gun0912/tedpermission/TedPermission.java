// Stand-in for TedPermission: checks the requested permissions and answers granted or denied on the main thread.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class TedPermission {
    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        /** The listener that hears the result. */
        public PermissionListener a;
        /** The permissions asked for. */
        public String[] b;
        /** Rationale title and message, denied title and message, settings button text. */
        public CharSequence c, d, e, f, g;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Calls onPermissionGranted when every permission asked for is held, otherwise
         * onPermissionDenied with those that are not; once, on the main thread.
         */
        public void check() {
            final List<String> denied = new ArrayList<>();
            if (b != null) {
                for (String permission : b) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        denied.add(permission);
                    }
                }
            }
            final PermissionListener listener = a;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (denied.isEmpty()) {
                        listener.onPermissionGranted();
                    } else {
                        listener.onPermissionDenied(denied);
                    }
                }
            });
        }
    }
}
