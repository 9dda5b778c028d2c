package com.brasaren.wkzww;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher and the home screen open with every resource that their layouts need. */
@RunWith(RobolectricTestRunner.class)
public class ScreensInflateTest {

    @Test
    public void splashAndHomeInflateTheirLayouts() {
        HYSplashActivity splash = Robolectric.buildActivity(HYSplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));
        HYMainActivity home = Robolectric.buildActivity(HYMainActivity.class).setup().get();
        assertNotNull(home.findViewById(R.id.user_nickname_tv));
    }
}
