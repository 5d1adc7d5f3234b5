/*
 * Robolectric tests of MapActivity and of the about screen it opens. The first test saves four
 * places: a deleted one, one in a deleted category, one with no category and one live one. It then
 * reads the map's markers list and listener field to check that only the live place is shown and
 * that tapping it starts DetailsActivity with its id. The second test goes from the map's menu to
 * AboutActivity, clicks both link views and then the up button.
 */
package eu.teltatec.bikemaplecce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import eu.teltatec.bikemaplecce.models.Category;
import eu.teltatec.bikemaplecce.models.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @Test
    public void marksLivePlacesAndOpensTheirDetails() {
        Category rent = new Category("Noleggio", "ic_rent", 0);
        rent.save();
        Category closed = new Category("Chiusi", "ic_rent", 1);
        closed.save();
        // A deleted place in a live category gets no marker.
        new Place(rent, "Vecchio", "", "", "", "40.1", "18.1", 1).save();
        // A live place in a deleted category gets no marker.
        new Place(closed, "Deposito", "", "", "", "40.2", "18.2", 0).save();
        // A place with no category is skipped, since there is no category to give it a snippet.
        new Place(null, "Perso", "", "", "", "40.3", "18.3", 0).save();
        Place station = new Place(rent, "Stazione", "", "", "", "40.35", "18.17", 0);
        station.save();

        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // Only Stazione passes both checks, so exactly one marker is expected.
        assertEquals(1, map.markers.size());
        Marker marker = map.markers.get(0);
        assertEquals("Stazione", marker.title);
        assertEquals("Noleggio", marker.snippet);
        assertEquals("40.35,18.17", marker.position.latitude + "," + marker.position.longitude);

        // Calls the listener directly, as a tap on the info window would.
        map.onInfoWindowClickListener.onInfoWindowClick(marker);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // getLongExtra's default 0 would fail unless "pid" holds the saved row's id.
        assertEquals((long) station.getId(), details.getLongExtra("pid", 0));
    }

    @Test
    public void menuOpensAboutWhoseLinksOpenAndUpGoesBack() {
        ShadowActivity map = shadowOf(Robolectric.buildActivity(MapActivity.class).setup().get());
        map.clickMenuItem(R.id.menu_item_about);
        // The intent the menu started is passed to buildActivity, so AboutActivity opens as the
        // app opens it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, map.getNextStartedActivity()).setup().get();

        about.findViewById(R.id.textLink).performClick();
        // Each link view starts a view intent with its own URL, which is read from the queue after
        // each click.
        assertEquals("http://bikemap.example/dati", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.textDevelopedBy).performClick();
        assertEquals("http://bikemap.example", shadowOf(about).getNextStartedActivity().getDataString());
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
