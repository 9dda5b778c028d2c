// The start of the app on its host (Robolectric), against the stand-in server: launches the
// launcher activity, follows the splash screen to the home screen, prints the texts that each
// screen shows and saves a picture of each under target/. Run: mvn test -Dtest=Launcher
package standin.host;

import android.app.Activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.GameServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Activity splash = Host.launch();
        show(splash, "start-1-splash");
        Host.pass(Duration.ofSeconds(2));
        Activity home = Host.next();
        String firstRoom = GameServer.state().rooms.get(0).name;
        Host.waitFor(() -> Host.texts(home.getWindow().getDecorView()).contains(firstRoom));
        show(home, "start-2-home");
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " " + Host.texts(activity.getWindow().getDecorView()));
        System.out.println("   picture: " + Host.png(activity, name));
    }
}
