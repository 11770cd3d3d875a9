package selmedor.fullscreen.videostatus.video_maker.status_saver;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SplashHomeTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    @Test
    public void splashOpensHomeWithServerSettings() throws Exception {
        SplashHome splash = Robolectric.buildActivity(SplashHome.class).setup().get();
        Intent next = AppHost.nextStarted(splash);
        assertNotNull(next);
        assertEquals(ActivitySelectVideoLyricalClassData.class.getName(), next.getComponent().getClassName());
        assertEquals(3, splash.getSharedPreferences("fullscrstorage", 0).getInt("ad_limit_count", 0));
        Robolectric.buildActivity(ActivitySelectVideoLyricalClassData.class, next).setup();
    }
}
