package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppHost;

import static org.junit.Assert.assertEquals;

/**
 * Interstitials are off, capped or not ready (HomeTest: the waiting screens go on). The
 * stand-in networks never fill, so 74 (an ad closed) can't come here.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        FUllScrClasStatus.adShownCount = 0;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fullscrstorage", 0);
    }

    @Test
    public void adResultIsOffNoneReadyOrCapped() {
        List<Integer> results = new ArrayList<>();
        FUllScrClasStatus app = FUllScrClasStatus.getInstance();
        app.showAdWithCallback(11, (screen, result) -> results.add(screen * 100 + result));
        prefs.edit().putInt("ad_enable_not", 1).putInt("ad_limit_count", 3).commit();
        // On, but nothing is ready.
        app.showAdWithCallback(12, (screen, result) -> results.add(screen * 100 + result));
        FUllScrClasStatus.adShownCount = 3;
        app.showAdWithCallback(13, (screen, result) -> results.add(screen * 100 + result));
        assertEquals(Arrays.asList(1119, 1278, 1319), results);
    }
}
