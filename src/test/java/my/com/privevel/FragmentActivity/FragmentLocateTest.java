/*
 * Checks the branch list reached in two ways. As MainActivity's only tab, a network fix fills each
 * row's distance, and a row tap starts MapAndLocation with that branch's extras. From the More
 * menu, a refused permission or a switched-off provider leads to a dialog whose button opens the
 * matching system settings. Backend.start runs before each test and PlayMaps.uninstall after it.
 */
package my.com.privevel.FragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import my.com.privevel.MainActivity;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.RedirectActivities.MapAndLocation;
import my.com.privevel.RedirectActivities.PlayMaps;
import my.com.privevel.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class FragmentLocateTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        PlayMaps.uninstall();
    }

    /**
     * Returns the branch list once it exists and has more than one laid-out child, because the
     * tests read rows 0 and 1 by child index.
     */
    private static RecyclerView rows(Activity activity) {
        Backend.waitFor(() -> activity.findViewById(R.id.recyclerView_all_location) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerView_all_location)).getChildCount() > 1);
        return activity.findViewById(R.id.recyclerView_all_location);
    }

    private static String distance(RecyclerView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.textView_distance)).getText().toString();
    }

    /** Locations as the More menu's ll_1 item starts it (MoreMenuIntent). */
    private static IntentFragActivity openFromMoreMenu() {
        // The data_type and intent_mode extras pick the locations screen inside
        // IntentFragActivity; no location permission is held unless the test grants it first.
        return Robolectric.buildActivity(IntentFragActivity.class, new Intent(RuntimeEnvironment.getApplication(), IntentFragActivity.class)
                .putExtra("data_type", "location_intent").putExtra("intent_mode", 1)).setup().get();
    }

    @Test
    public void locationsTabShowsDistancesAndARowOpensItsMap() throws Exception {
        // Granted before MainActivity is built, so the list starts with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Network location alone, the provider that the updates come from.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // A single tab whose url is ll_1 makes the branch list MainActivity's first screen.
        Backend.put("tabs", new JSONArray().put(new JSONObject().put("label", "Outlets").put("icon", "about.png").put("url", "ll_1")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = rows(main);
        // No fix has arrived yet, so the rows show no distance.
        assertEquals("", distance(rows, 0));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(3.1579);
        fix.setLongitude(101.7123);
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
        Backend.waitFor(() -> !distance(rows, 0).isEmpty());
        // Row 1's branch at 3.1186,101.6226 lies about 0.039 degrees south and 0.090 degrees west
        // of the fix, roughly 4.4 km by 10 km, which gives the 10.88 km shown with two decimals.
        assertEquals("1.27 km", distance(rows, 0));
        assertEquals("10.88 km", distance(rows, 1));

        rows.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapAndLocation.class.getName(), intent.getComponent().getClassName());
        assertEquals("Demo Bakery Petaling Jaya", intent.getStringExtra(FragmentLocate.TAG_TITLE));
        assertEquals("3 Jalan SS 2/24,\n47300 Petaling Jaya", intent.getStringExtra(FragmentLocate.TAG_ADDRESS));
        // A delta of 0 demands the exact doubles, so the coordinates must pass through the intent
        // unrounded.
        assertEquals(3.1186, intent.getDoubleExtra(FragmentLocate.INTENT_LATITUDE, 0), 0);
        assertEquals(101.6226, intent.getDoubleExtra(FragmentLocate.INTENT_LONGITUDE, 0), 0);
        assertEquals("+60 3-7876 5432", intent.getStringExtra(FragmentLocate.TAG_TELEPHONE));

        // The map draws only with Google Play services; PlayMaps shows what MapAndLocation asks of it.
        PlayMaps maps = new PlayMaps();
        MapAndLocation map = Robolectric.buildActivity(MapAndLocation.class, intent).setup().get();
        // The int zoom 16 is recorded as 16.0 because newLatLngZoom takes a float.
        maps.ready(map.getSupportFragmentManager().findFragmentById(R.id.layout_map));
        assertTrue(maps.calls.contains("addMarker(3.1186,101.6226 Demo Bakery Petaling Jaya)"));
        assertTrue(maps.calls.contains("moveCamera(newLatLngZoom(3.1186,101.6226, 16.0))"));
        map.findViewById(R.id.text_tap_call).performClick();
        // The dialling rule turns "+60 3-7876 5432" into +60378765432: the leading plus stays, and
        // the spaces and hyphen are dropped.
        assertEquals("tel:+60378765432", shadowOf(map).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutPermissionOrLocationItOffersTheSettings() {
        // Robolectric holds no runtime permission until one is granted, so this screen asks for
        // location.
        IntentFragActivity denied = openFromMoreMenu();
        RecyclerView rows = rows(denied);
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        // The denial is fed back through onRequestPermissionsResult, as the system would do after
        // a refusal.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(denied.getString(R.string.location_rationale_prompting), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Clears everything started so far, so the next started activity read below is the one
        // from the dialog button.
        shadowOf(denied).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the settings intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(denied).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The target is this app's own details page, named by its package URI.
        assertEquals("package:my.com.privevel", settings.getDataString());
        // The list shows without the distances.
        assertEquals("", distance(rows, 0));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With the permission held but the network provider off, the other dialog shows, and its
        // positive button opens the location settings.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        IntentFragActivity off = openFromMoreMenu();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(off.getString(R.string.location_disable_notice), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(off).getNextStartedActivity().getAction());
    }
}
