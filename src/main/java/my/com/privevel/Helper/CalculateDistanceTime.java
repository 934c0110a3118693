package my.com.privevel.Helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import my.com.privevel.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Google Directions web service for the driving route between two points and hands the
 * route's distance and duration texts, for example {"12.3 km", "18 mins"}, to the load listener.
 * The download runs in the background and the listener is called on the main thread, so it may be
 * set after getDirectionsUrl has started the request.
 */
public class CalculateDistanceTime {

    private Context context;
    private taskListener loadListener;

    public interface taskListener {
        void taskCompleted(String[] result);
    }

    public CalculateDistanceTime(Context context) {
        this.context = context;
    }

    public void setLoadListener(taskListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Builds the directions URL from origin to dest and starts its download. Coordinates are
     * written as "lat,lng", for example origin=3.139,101.6869.
     */
    public void getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String parameters = str_origin + "&" + str_dest + "&sensor=false&mode=driving&key=" + context.getResources().getString(R.string.current_map_api_key);

        // Each call starts its own task, and results from several calls reach the same listener in
        // whatever order they finish.
        new DirectionsTask().execute("https://maps.googleapis.com/maps/api/directions/json?" + parameters);
    }

    /**
     * Downloads the route with a GET and reads routes[0].legs[0].distance.text and duration.text on
     * the UI thread. A failed download or an answer without a route leaves the listener uncalled.
     */
    private class DirectionsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                // 15 s each to connect and to read. A timeout throws and comes back as an
                // "Exception" result.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    // readLine drops the line breaks, which the JSON parser does not need.
                    sb.append(line);
                }

                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Failures reach the UI thread as a string starting with "Exception", which
                // onPostExecute checks for.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.startsWith("Exception")) {
                Log.i("directions", result);
                return;
            }

            try {
                // An empty routes array throws JSONException at getJSONObject(0); it is caught
                // below and the listener is not called.
                JSONObject jsonLeg = new JSONObject(result).getJSONArray("routes").getJSONObject(0)
                        .getJSONArray("legs").getJSONObject(0);

                String distance = jsonLeg.getJSONObject("distance").getString("text");
                String duration = jsonLeg.getJSONObject("duration").getString("text");

                if (loadListener != null) {
                    loadListener.taskCompleted(new String[]{distance, duration});
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
