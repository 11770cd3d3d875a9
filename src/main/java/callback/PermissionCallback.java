package callback;

/**
 * Told when a retry snackbar button is tapped: 0 from "Retry", 1 from "Try Again".
 */
public interface PermissionCallback {
    void onRetry(int code);
}
