package eu.teltatec.bikemaplecce;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @Test
    public void marksLivePlacesAndOpensTheirDetails() {
        Category shops = new Category("Noleggio", "ic_shop", 0);
        shops.save();
        Category closed = new Category("Chiusi", "ic_shop", 1);
        closed.save();
        new Place(shops, "Vecchio noleggio", "", "", "", "40.1", "18.1", 1).save();
        new Place(closed, "Deposito", "", "", "", "40.2", "18.2", 0).save();
        Place station = new Place(shops, "Stazione", "", "", "", "40.35", "18.17", 0);
        station.save();

        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();

        assertEquals(1, map.markers.size());
        Marker marker = map.markers.get(0);
        assertEquals("Stazione", marker.getTitle());
        assertEquals("Noleggio", marker.getSnippet());
        assertEquals(40.35, marker.getPosition().latitude, 0);
        assertEquals(18.17, marker.getPosition().longitude, 0);

        map.onInfoWindowClickListener.onInfoWindowClick(marker);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals((long) station.getId(), details.getLongExtra("pid", 0));
    }

    @Test
    public void menuOpensAbout() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.menu_item_about);

        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
