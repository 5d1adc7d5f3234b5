/*
 * Runs the whole app in Robolectric against a local ApiServer. launch drives LaunchActivity until
 * its sync starts the next activity, and LaunchActivityTest reuses it. run takes its data folder
 * from the data system property, else stubs/data. It then opens MapActivity with the started
 * intent and prints any toast and every marker.
 */
package eu.teltatec.bikemaplecce;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RunApp {
    /** Launches the app and waits for its sync, until it opens the next activity. */
    static Intent launch() throws InterruptedException {
        ShadowActivity launch = shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        // Polls up to 100 times, 100 ms apart, which is about 10 seconds. peek leaves the intent
        // queued for the final get.
        for (int i = 0; i < 100 && launch.peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            // Runs the tasks queued on the main looper, so work posted back by the sync can go on.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null if nothing was started within the wait.
        return launch.getNextStartedActivity();
    }

    @Test
    public void run() throws Exception {
        HttpServer server = ApiServer.start(System.getProperty("data", "stubs/data"));
        Intent map = launch();
        // The server can stop before the map opens, because MapActivity reads only stored places.
        server.stop(0);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        for (Marker marker : ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap().markers) {
            System.out.println(marker.title + " (" + marker.snippet + ") " + marker.position.latitude + "," + marker.position.longitude);
        }
    }
}
