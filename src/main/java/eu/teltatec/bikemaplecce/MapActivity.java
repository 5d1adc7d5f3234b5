/*
 * Shows every live place as a marker on a Google map, and opens that place's details when its info
 * window is tapped. onCreate queries Place for rows with is_deleted 0 and skips any whose category
 * is missing or deleted. For each marker it adds, it records the place id in mMarkerPids. The
 * info-window listener reads that id back and passes it as the long "pid" extra to
 * DetailsActivity. The options menu handles only the about item.
 */
package eu.teltatec.bikemaplecce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import eu.teltatec.bikemaplecce.models.Place;

public class MapActivity extends AppCompatActivity
{
    /**
     * Keyed by the Marker instance that addMarker returned, so a tapped marker leads back to its
     * place id. It is filled only in onCreate.
     */
    private HashMap<Marker, Long> mMarkerPids = new HashMap<Marker, Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);

        // Configure the MapFragment
        GoogleMap map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

        // Add a marker for each place that is not deleted and whose category is not deleted
        for (Place place : Place.find(Place.class, "is_deleted = ?", "0")) {
            // The null check guards the snippet's place.category.name. A place with a category
            // whose isDeleted is anything but 0 also gets no marker.
            if (place.category != null && place.category.isDeleted == 0) {
                // lat and lng are kept as strings. Double.parseDouble throws NumberFormatException
                // on a malformed one, which ends onCreate before the listener is set.
                Marker marker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(place.lat), Double.parseDouble(place.lng)))
                        .title(place.name)
                        .snippet(place.category.name));
                mMarkerPids.put(marker, place.getId());
            }
        }

        // Open the details of the place when its info window is tapped
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent intent = new Intent(MapActivity.this, DetailsActivity.class);
                // Every marker the map shows was put into mMarkerPids above, so the lookup finds
                // its id, and the cast unboxes it to the long that "pid" carries.
                intent.putExtra("pid", (long) mMarkerPids.get(marker));

                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);

        return true;
    }

    /*
     * Handle click on the about menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, such as home, goes to the superclass.
        if (item.getItemId() == R.id.menu_item_about) {
            startActivity(new Intent(this, AboutActivity.class));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
