package zenteren.d;

import android.content.Context;

/**
 * Keeps the context that runtime permission checks are made against.
 */
public final class PermissionHelper {
    public final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }
}
