/*
 * Checks the cold start: the activity resolved from the app's launcher intent must be the splash
 * screen, and two seconds of main-thread time later it must have opened home, whose shown texts in
 * time include the name of the server's first room.
 */
package com.brasaren.wkzww;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.Host;
import standin.server.GameServer;

/** The start: the launcher opens the splash screen, which after 2 s opens home with the server's rooms. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToHomeWithTheServersRooms() throws Exception {
        Activity splash = Host.launch();
        assertTrue(splash instanceof HYSplashActivity);
        Host.pass(Duration.ofSeconds(2));
        Activity home = Host.next();
        assertTrue(home instanceof HYMainActivity);
        String room = GameServer.state().rooms.get(0).name;
        assertTrue(Host.waitFor(() -> Host.texts(home.getWindow().getDecorView()).contains(room)));
    }
}
