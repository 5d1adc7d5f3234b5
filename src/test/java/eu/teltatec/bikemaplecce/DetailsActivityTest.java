/*
 * Robolectric tests of DetailsActivity. Each test builds the activity from a "pid" extra that
 * names a Place saved just before. open saves a category and a place and runs the activity through
 * setup. chosen clicks a button and unwraps the intent found under EXTRA_INTENT in the intent that
 * was started. The tests cover the header and fields, an unknown id, a place without a category,
 * the call, route and report buttons, the share provider's intent and the up button.
 */
package eu.teltatec.bikemaplecce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

import eu.teltatec.bikemaplecce.models.Category;
import eu.teltatec.bikemaplecce.models.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    /**
     * Only the phone and the report address vary. The place is always Ciclofficina at 40.35,18.17
     * in Officine. Each call saves new rows, so two calls in one test give two different ids.
     */
    private DetailsActivity open(String tel, String reportEmail) {
        Category category = new Category("Officine", "ic_repair", 0);
        category.save();
        Place place = new Place(category, "Ciclofficina", "Via Roma 1", tel, reportEmail, "40.35", "18.17", 0);
        place.save();
        // The id is cast to long because that is how "pid" is read back. setup drives create,
        // start and resume, so views and fragments exist when the test looks.
        return Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("pid", (long) place.getId())).setup().get();
    }

    private Intent chosen(DetailsActivity activity, int button) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity also removes the intent from Robolectric's queue, so successive
        // clicks each read their own.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsThePlaceOrClosesWhenUnknown() {
        DetailsActivity activity = open("0832123456", "");
        assertEquals("Officine", activity.getSupportActionBar().getTitle());
        assertEquals("Ciclofficina", activity.getSupportActionBar().getSubtitle());
        LatLng at = ((StreetViewPanoramaFragment) activity.getFragmentManager().findFragmentById(R.id.streetView))
                .getStreetViewPanorama().getPosition();
        // Joining both doubles checks them at once: "40.35" parsed and printed again reads 40.35.
        assertEquals("40.35,18.17", at.latitude + "," + at.longitude);
        assertEquals("Via Roma 1", ((TextView) activity.findViewById(R.id.place_address)).getText().toString());
        assertEquals("0832123456", ((TextView) activity.findViewById(R.id.place_tel)).getText().toString());

        // No saved place has id 99 here, so the activity must finish itself instead of showing
        // anything.
        assertTrue(Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("pid", 99L)).setup().get().isFinishing());

        // A place with no category must still open, and its name still becomes the subtitle.
        Place lost = new Place(null, "Senza", "", "", "", "40.3", "18.1", 0);
        lost.save();
        activity = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("pid", (long) lost.getId())).setup().get();
        assertEquals("Senza", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void callDialsThePhoneOrIsDisabledWithoutOne() {
        Intent dial = chosen(open("0832123456", ""), R.id.call_button);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0832123456", dial.getDataString());

        // An empty phone leaves the call button disabled and drawn at half opacity. A delta of 0
        // asks for exactly .5f.
        View call = open("", "").findViewById(R.id.call_button);
        assertFalse(call.isEnabled());
        assertEquals(.5f, call.getAlpha(), 0);
    }

    @Test
    public void routeGoesToThePlace() {
        // daddr is lat,lng taken from the place's stored strings.
        assertEquals("http://maps.google.com/maps?daddr=40.35,18.17", chosen(open("", ""), R.id.route_button).getDataString());
    }

    @Test
    public void reportMailsThePlaceOrTheApp() {
        Intent report = chosen(open("", "info@officina.example"), R.id.report_button);
        // The scheme-specific part of the data Uri is the recipient, which is the place's own
        // report_email here.
        assertEquals("info@officina.example", report.getData().getSchemeSpecificPart());
        assertEquals("Segnalazione: Ciclofficina", report.getStringExtra(Intent.EXTRA_SUBJECT));

        // A report_email that is not an address makes the mail go to the app's fallback address
        // instead.
        report = chosen(open("", "nessuna"), R.id.report_button);
        assertEquals("segnalazioni@bikemap.example", report.getData().getSchemeSpecificPart());
    }

    @Test
    public void shareCarriesThePlace() throws Exception {
        Context activity = open("", "");
        // ShareActionProvider keeps its share intent in ActivityChooserModel, which is not public
        // API. It is reached by reflection under the provider's default history file name.
        Object model = ReflectionHelpers.callStaticMethod(Class.forName("android.support.v7.widget.ActivityChooserModel"), "get",
                from(Context.class, activity), from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
        assertEquals("text/plain", share.getType());
        // Four lines joined by \n: the name, then category, address and lat,lng.
        assertEquals("Ciclofficina\nTipologia: Officine\nIndirizzo: Via Roma 1\nCoordinate: 40.35,18.17",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upGoesBack() {
        DetailsActivity activity = open("", "");
        // Dispatching android.R.id.home acts like tapping the action bar's up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
