/*
 * Robolectric tests of the sync that LaunchActivity runs. Each launch writes categories.tsv and
 * places.tsv into a temporary folder and serves them through ApiServer. It then drives the app
 * with RunApp.launch, which must always end at MapActivity. A test starts its server once, and the
 * server is stopped after the test. Later launches rewrite the same files, so the server sees the
 * new rows. Each row is tab-separated and ends with its updated timestamp, as in OLD.
 */
package eu.teltatec.bikemaplecce;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import eu.teltatec.bikemaplecce.models.Place;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Ends a row with a fixed updated value and a newline. The first test expects rows ending this
     * way to be left out of the second sync.
     */
    private static final String OLD = "\t2026-01-01 00:00:00\n";

    @Rule
    public TemporaryFolder mData = new TemporaryFolder();
    private HttpServer mServer;

    private void launch(String categories, String places) throws Exception {
        Path data = mData.getRoot().toPath();
        Files.writeString(data.resolve("categories.tsv"), "cid\tname\tdrawable\tis_deleted\tupdated\n" + categories);
        Files.writeString(data.resolve("places.tsv"), "pid\tcid\tname\taddress\ttel\treport_email\tlat\tlng\tis_deleted\tupdated\n" + places);
        // Only the first launch in a test starts a server, and it keeps reading the same folder.
        if (mServer == null) {
            mServer = ApiServer.start(data.toString());
        }
        // Whether the sync worked or failed, the launch must reach MapActivity.
        assertEquals(MapActivity.class.getName(), RunApp.launch().getComponent().getClassName());
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void syncStoresAllThenOnlyWhatChanged() throws Exception {
        // With no last_update stored yet, every row is sent and stored, and category 2 and place 2
        // keep their server ids.
        launch("2\tOfficine\tic_repair\t0" + OLD, "2\t2\tCiclofficina\t\t\t\t40.35\t18.17\t0" + OLD);
        assertEquals("Officine", Place.findById(Place.class, 2L).category.name);

        // The current time makes these rows newer than the first sync. The OLD rows are not, so
        // the rename to Chiuse and the deletion of category 2 must not arrive.
        String now = "\t" + new Timestamp(System.currentTimeMillis()) + "\n";
        launch("2\tChiuse\tic_repair\t1" + OLD + "1\tNoleggi\tic_rent\t0" + now,
                "2\t2\tCiclofficina Centro\t\t\t\t40.35\t18.17\t0" + now + "1\t1\tNoleggio\t\t\t\t40.36\t18.18\t0" + now);
        Place updated = Place.findById(Place.class, 2L);
        assertEquals("Ciclofficina Centro", updated.name);
        assertEquals("Officine", updated.category.name);
        assertEquals("Noleggi", Place.findById(Place.class, 1L).category.name);
    }

    @Test
    public void syncFailureToastsAndStillOpensTheMap() throws Exception {
        // is_deleted "no" cannot be read as an int, and the toast shows that JSON error message.
        launch("1\tOfficine\tic_repair\tno" + OLD, "");
        assertEquals("Value no at is_deleted of type java.lang.String cannot be converted to int", ShadowToast.getTextOfLatestToast());

        Context app = RuntimeEnvironment.getApplication();
        // An unparsable stored last_update is posted as it is, and the server's error status text
        // becomes the toast.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_update", "ieri").commit();
        launch("", "");
        assertEquals("last_update non valido: ieri", ShadowToast.getTextOfLatestToast());

        // With the server down the request fails, and the app falls back to its unexpected_error
        // string.
        mServer.stop(0);
        launch("", "");
        assertEquals(app.getString(R.string.unexpected_error), ShadowToast.getTextOfLatestToast());
    }
}
