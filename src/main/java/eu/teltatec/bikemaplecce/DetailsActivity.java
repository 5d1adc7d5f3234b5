/*
 * Displays one stored place, picked by the "pid" long extra in the launching intent, and offers
 * actions on it. onCreate loads the Place by that id, then fills the toolbar, a Street View
 * panorama at the place's coordinates, and the address and phone fields, and wires the call, route
 * and report buttons; if no place matches, the activity closes at once. onCreateOptionsMenu runs
 * after onCreate and gives the share item a plain-text summary of the same place, so mPlace must
 * already be loaded by then.
 */
package eu.teltatec.bikemaplecce;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

import eu.teltatec.bikemaplecce.models.Place;

public class DetailsActivity extends AppCompatActivity
{
    /**
     * Read from the intent extra and used directly as the database id for the lookup.
     */
    private long mPid;
    private Place mPlace;

    /**
     * Assigned only when the options menu is created, so it is null before that.
     */
    private ShareActionProvider mShareActionProvider;

    private StreetViewPanorama mStreetView;
    private TextView mPlaceAddress;
    private TextView mPlaceTel;
    private ImageButton mPlaceCall;
    private ImageButton mPlaceRoute;
    private ImageButton mPlaceAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details);

        // getLong yields 0 when the "pid" key is absent from the extras.
        mPid = getIntent().getExtras().getLong("pid");
        mPlace = Place.findById(Place.class, mPid);

        if (mPlace != null) {
            // Set the title and the subtitle on the toolbar
            getSupportActionBar().setTitle(mPlace.category != null ? mPlace.category.name : getTitle());
            getSupportActionBar().setSubtitle(mPlace.name);

            // Configure the StreetViewPanoramaFragment
            mStreetView = ((StreetViewPanoramaFragment) getFragmentManager().findFragmentById(R.id.streetView)).getStreetViewPanorama();
            // Coordinates are stored as strings and parsed here; a non-numeric value would throw
            // NumberFormatException.
            mStreetView.setPosition(new LatLng(Double.parseDouble(mPlace.lat), Double.parseDouble(mPlace.lng)));

            // Set the address if it not empty
            mPlaceAddress = (TextView) findViewById(R.id.place_address);

            // With an empty address the view keeps whatever text the layout gives it.
            if (mPlace.address.length() > 0) {
                mPlaceAddress.setText(mPlace.address);
            }

            // Set the phone number if it not empty
            mPlaceTel = (TextView) findViewById(R.id.place_tel);

            if (mPlace.tel.length() > 0) {
                mPlaceTel.setText(mPlace.tel);
            }

            // Make the call button work
            mPlaceCall = (ImageButton) findViewById(R.id.call_button);

            // A place without a phone number gets a disabled, half-transparent call button instead
            // of a listener, so no dial intent is ever built with an empty number.
            if (mPlace.tel.length() > 0) {
                mPlaceCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL only fills the number into the dialer; the user still places
                        // the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mPlace.tel, null));

                        startActivity(Intent.createChooser(intent, getString(R.string.chooser_call)));
                    }
                });
            } else {
                mPlaceCall.setEnabled(false);
                mPlaceCall.setAlpha(.5f);
            }

            // Make the route to button work
            mPlaceRoute = (ImageButton) findViewById(R.id.route_button);
            mPlaceRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The destination goes in the daddr parameter as "lat,lng", e.g. lat "40.35"
                    // and lng "18.17" give "?daddr=40.35,18.17"; the chooser lets the user pick
                    // any app that handles the URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://maps.google.com/maps" +
                            "?daddr=" + mPlace.lat + "," + mPlace.lng
                    ));

                    startActivity(Intent.createChooser(intent, getString(R.string.chooser_route)));
                }
            });

            // Make the alert button work
            mPlaceAlert = (ImageButton) findViewById(R.id.report_button);
            mPlaceAlert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The place's own report address is used only if it is non-empty and contains
                    // "@"; otherwise the app-wide address from resources is used.
                    String toEmail = (
                            mPlace.report_email.length() > 0 && mPlace.report_email.contains("@") ?
                                    mPlace.report_email :
                                    getString(R.string.report_email)
                    );

                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",
                            toEmail,
                            null
                    ));
                    // The subject is the resource prefix followed directly by the place name, with
                    // no separator added here.
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_subject) + mPlace.name);

                    startActivity(Intent.createChooser(intent, getString(R.string.chooser_alert)));
                }
            });
        } else {
            // With no matching place there is nothing to show, so the screen closes and the
            // previous one returns.
            finish();
        }
    }

    /*
     * When we create the options menu, create the share menu item too.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);

        // Find the menu item that have the ShareActionProvider.
        final MenuItem menuItemShare = menu.findItem(R.id.menu_item_share);

        // Set up the ShareActionProvider for the menu item.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItemShare);

        // We set the share action only if the place exists.
        if (mPlace != null) {
            setShareIntent(mPlace);
        }

        return true;
    }

    /*
     * Add the value to the share intent
     */
    private void setShareIntent(Place place)
    {
        // Does nothing unless the provider was found in the menu and a place is given.
        if (mShareActionProvider != null && place != null) {
            // Create an intent and fill it with the data which we want to share.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TITLE, place.name);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, place.name);

            // Starts with the name and adds a labelled line only for each non-empty field, e.g.
            // name "Officina", no category, empty address and tel "0832" give "Officina", "Tel:
            // 0832" and the coordinates line.
            String share = place.name;
            if (place.category != null) {
                share += "\nTipologia: " + place.category.name;
            }

            if (place.address.length() > 0) {
                share += "\nIndirizzo: " + place.address;
            }

            if (place.tel.length() > 0) {
                share += "\nTel: " + place.tel;
            }

            // Coordinates are always appended, since every place has them.
            share += "\nCoordinate: " + place.lat + "," + place.lng;

            shareIntent.putExtra(Intent.EXTRA_TEXT, share);
            shareIntent.setType("text/plain");

            // From now on the provider's share button sends this text/plain intent.
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    /*
     * Handle click on the back button on the toolbar.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        // Closes the details screen exactly as a back press would.
        onBackPressed();

        return true;
    }
}
