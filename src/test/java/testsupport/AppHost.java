package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.ApiStubServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part in tests: the API stand-in on a local port, and waiting for the app's work. */
public final class AppHost {
    private static ApiStubServer server;

    private AppHost() {
    }

    /** Starts the API stand-in once and points the app's base-URL setting at it. */
    public static ApiStubServer server() throws IOException {
        if (server == null) {
            server = ApiStubServer.start(0);
            System.setProperty("api.base.url", server.getBaseUrl());
        }
        // The splash logo pulses forever; frames then only come when a test advances the clock.
        ShadowChoreographer.setPaused(true);
        // FileProvider keeps its roots in a static cache, and each test has another external storage folder.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Runs the main looper until the condition holds, giving network and worker threads time. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            // The app's time moves with the waiting, so frames and posted work come as on a device.
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** The next activity the given one starts, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
