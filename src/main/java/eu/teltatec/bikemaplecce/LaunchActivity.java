/*
 * Splash screen that synchronises the local categories and places with a remote API before moving
 * on to the map. On first creation it starts a background task that sends the stored "last_update"
 * value to two endpoints and parses the JSON replies; the records are then written on the main
 * thread, each keeping its server id as its local id. When both downloads and the writes succeed,
 * the task's start time becomes the new "last_update"; in every non-cancelled outcome the activity
 * waits a second, opens MapActivity and finishes. Destroying the activity cancels a task still
 * running.
 */
package eu.teltatec.bikemaplecce;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import eu.teltatec.bikemaplecce.models.Category;
import eu.teltatec.bikemaplecce.models.Place;
import eu.teltatec.bikemaplecce.utils.ServiceHandler;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends Activity
{
    /**
     * Read by the background task for "last_update" and updated after a successful sync.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Kept so onDestroy can cancel it; stays null when the activity is recreated from saved state.
     */
    private AsyncTask<Void, Void, Boolean> mDownloadAsincrono = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Only a fresh start launches the download; a recreated instance starts no task, so it
        // neither syncs nor moves on to the map by itself.
        if (savedInstanceState == null) {
            mDownloadAsincrono = new DownloadAsincrono().execute();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // cancel(true) also interrupts the worker thread, and AsyncTask then skips onPostExecute.
        if (mDownloadAsincrono != null && mDownloadAsincrono.getStatus() != AsyncTask.Status.FINISHED) {
            mDownloadAsincrono.cancel(true);
        }
    }

    // Asynchronous task getting the data from the server
    private class DownloadAsincrono extends AsyncTask<Void, Void, Boolean> {
        /**
         * Captured when the task is created, before any request, so the next sync asks for changes
         * since the start of this one.
         */
        private Timestamp nowTimestamp = new Timestamp(System.currentTimeMillis());

        private String url_categories = "http://bikemap.example/api/categories/download.php";
        private JSONArray categories = new JSONArray();
        private String url_places = "http://bikemap.example/api/places/download.php";
        private JSONArray places = new JSONArray();

        /**
         * Stays empty when no server or parse message is available, which makes the generic error
         * text appear instead.
         */
        private String mError = "";

        @Override
        protected Boolean doInBackground(Void... params) {
            ServiceHandler sh = new ServiceHandler();

            // Setting up the request parameters
            List<NameValuePair> params_ = new ArrayList<NameValuePair>(1);
            params_.add(new BasicNameValuePair(
                    "last_update",
                    mSharedPreferences.getString("last_update", "")
            ));

            // Getting the categories if possible
            String jsonStr = sh.makeServiceCall(url_categories, 2, params_);

            // A null reply counts as failure with no message, so the generic error is shown.
            if (jsonStr != null) {
                try {
                    // Expected shape: a "categories" object with a boolean "success" and either a
                    // "categories" array or an "error" object holding a "status" string.
                    JSONObject jsonObj = new JSONObject(jsonStr).getJSONObject("categories");

                    if (!jsonObj.getBoolean("success")) {
                        mError = jsonObj.getJSONObject("error").getString("status");

                        return false;
                    } else {
                        categories = jsonObj.getJSONArray("categories");
                    }
                } catch (JSONException e) {
                    mError = e.getMessage();
                    e.printStackTrace();

                    return false;
                }
            } else {
                return false;
            }

            // Getting the places if possible
            jsonStr = sh.makeServiceCall(url_places, 2, params_);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr).getJSONObject("places");

                    if (!jsonObj.getBoolean("success")) {
                        mError = jsonObj.getJSONObject("error").getString("status");

                        return false;
                    } else {
                        places = jsonObj.getJSONArray("places");
                    }
                } catch (JSONException e) {
                    mError = e.getMessage();
                    e.printStackTrace();

                    return false;
                }
            } else {
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Prevents a task cancelled after doInBackground finished from touching the database
            // or starting the map.
            if (!isCancelled()) {
                if (result) {
                    try {
                        // Categories are stored first because each place looks up its category by
                        // "cid".
                        for (int i = 0; i < categories.length(); i++) {
                            JSONObject c = categories.getJSONObject(i);
                            Category category = Category.findById(Category.class, c.getLong("cid"));

                            if (category == null) {
                                category = new Category(
                                        c.getString("name"),
                                        c.getString("drawable"),
                                        c.getInt("is_deleted")
                                );
                                // save assigns a new local id, and the UPDATE rewrites it to the
                                // server's cid, so later findById calls with that cid hit this
                                // row; e.g. a row saved as id 7 with cid 12 becomes id 12.
                                category.save();
                                Category.executeQuery("UPDATE CATEGORY SET ID = ? WHERE ID = ?", c.getString("cid"), category.getId().toString());
                            } else {
                                // Existing rows are overwritten field by field, including the
                                // deletion flag, so server-side deletions reach the local copy.
                                category.name = c.getString("name");
                                category.drawable = c.getString("drawable");
                                category.isDeleted = c.getInt("is_deleted");
                                category.save();
                            }
                        }

                        for (int i = 0; i < places.length(); i++) {
                            JSONObject p = places.getJSONObject(i);
                            Place place = Place.findById(Place.class, p.getLong("pid"));

                            if (place == null) {
                                // If no category has the given cid, the place is stored with a
                                // null category, which the details screen handles by falling back
                                // to its title.
                                place = new Place(
                                        Category.findById(Category.class, p.getLong("cid")),
                                        p.getString("name"),
                                        p.getString("address"),
                                        p.getString("tel"),
                                        p.getString("report_email"),
                                        p.getString("lat"),
                                        p.getString("lng"),
                                        p.getInt("is_deleted")
                                );
                                place.save();
                                // Same id rewrite as for categories, keyed by "pid".
                                Place.executeQuery("UPDATE PLACE SET ID = ? WHERE ID = ?", p.getString("pid"), place.getId().toString());
                            } else {
                                place.category = Category.findById(Category.class, p.getLong("cid"));
                                place.name = p.getString("name");
                                place.address = p.getString("address");
                                place.tel = p.getString("tel");
                                place.report_email = p.getString("report_email");
                                place.lat = p.getString("lat");
                                place.lng = p.getString("lng");
                                place.isDeleted = p.getInt("is_deleted");
                                place.save();
                            }
                        }

                        // Written only after every record is stored; a JSON error partway keeps
                        // the old value, so the next launch asks again from the earlier time while
                        // rows already saved stay saved.
                        mSharedPreferences.edit().putString("last_update", nowTimestamp.toString()).commit();
                    } catch (JSONException e) {
                        // Shows the parse message, but the flow still continues to the map below.
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                } else {
                    if (mError.length() > 0) {
                        Toast.makeText(getApplicationContext(), mError, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.unexpected_error, Toast.LENGTH_LONG).show();
                    }
                }

                try {
                    // Pauses the main thread one second, on success and failure alike, keeping the
                    // splash and any toast on screen before the switch.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Start the map activity
                Intent intent = new Intent(LaunchActivity.this, MapActivity.class);
                startActivity(intent);

                // Finishing removes the splash from the back stack, so back from the map does not
                // return here.
                finish();
            }
        }
    }
}
