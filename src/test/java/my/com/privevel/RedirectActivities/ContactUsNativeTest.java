/*
 * Checks the contact-us page both as a MainActivity tab for menu id cu_1 and as IntentFragActivity
 * opened with data_type "contact_us". Before touching the page, each test waits through name()
 * until the company title has text, that is, until the contact data has arrived. In map tests a
 * PlayMaps is created before the activity; its ready() hands a map to the map fragment and records
 * the calls made on it as strings. tearDown uninstalls PlayMaps after every test. The other tests
 * cover rows that dial or copy a number, the maps redirect dialog, the locations list with its
 * branch pages, and the enquiry form, whose fields must reach the Backend's "enquiries" record and
 * whose validation must keep bad input out of it.
 */
package my.com.privevel.RedirectActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import my.com.privevel.MainActivity;
import my.com.privevel.R;
import my.com.privevel.UniversalVariable;
import my.com.privevel.testing.Backend;
import my.com.privevel.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class ContactUsNativeTest {

    @Before
    public void setUp() {
        // Called before each test, ahead of the Backend.put for tabs and any Backend.kept read.
        Backend.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether or not the test created a PlayMaps.
        PlayMaps.uninstall();
    }

    /** Contact us as the More menu's cu_1 item starts it (MoreMenuIntent). */
    private static IntentFragActivity openFromMoreMenu() {
        return open(new Intent(RuntimeEnvironment.getApplication(), IntentFragActivity.class).putExtra("data_type", "contact_us"));
    }

    private static IntentFragActivity open(Intent intent) {
        IntentFragActivity activity = Robolectric.buildActivity(IntentFragActivity.class, intent).setup().get();
        // Waiting on name() here means callers always get a page whose contact data is already
        // shown.
        name(activity);
        return activity;
    }

    /** The page's name, once the contact data has come in. */
    private static String name(Activity activity) {
        // A missing title view and an empty title both count as not loaded yet.
        Backend.waitFor(() -> activity.findViewById(R.id.textView_com_full_title) != null
                && ((TextView) activity.findViewById(R.id.textView_com_full_title)).getText().length() > 0);
        return ((TextView) activity.findViewById(R.id.textView_com_full_title)).getText().toString();
    }

    @Test
    public void contactTabShowsTheCompanyAndMarksItOnTheMap() throws Exception {
        // A single tab whose url is cu_1, so MainActivity shows contact us as its only page.
        Backend.put("tabs", new JSONArray().put(new JSONObject().put("label", "Contact").put("icon", "about.png").put("url", "cu_1")));
        // As in the other map test, PlayMaps is created before the activity is built.
        PlayMaps maps = new PlayMaps();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Demo Bakery Bukit Bintang", name(main));
        // containsAll ignores the order of the texts and any extra texts the scroll view holds.
        assertTrue(Screens.texts(main.findViewById(R.id.scrollView_contact)).containsAll(List.of(
                "12 Jalan Bukit Bintang,\n55100 Kuala Lumpur", "Mon - Fri", "8:00 am - 6:00 pm", "Sunday", "Closed",
                "+60 3-2141 5678", "hello@demo-bakery.example", "https://m.shop.example", "Facebook", "Instagram")));
        // A tab has no back arrow.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textView_back_action).getVisibility());

        // Marker and camera calls are recorded only after ready() hands the map to the fragment
        // found by its id.
        maps.ready(main.getSupportFragmentManager().findFragmentById(R.id.map_fragment));
        // The marker's title is MainActivity.com_name, read after the page has loaded, so it holds
        // whatever the app set from the contact data.
        assertTrue(maps.calls.contains("addMarker(3.1466,101.7101 " + MainActivity.com_name + ")"));
        assertTrue(maps.calls.contains("moveCamera(newLatLng(3.1466,101.7101))"));
    }

    @Test
    public void routeDistanceIsTheDirectionsAnswerFromTheFix() {
        // Coarse location is granted before the page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        PlayMaps maps = new PlayMaps();
        IntentFragActivity activity = openFromMoreMenu();
        // Once the map is ready the page asks for location updates.
        maps.ready(activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment));

        // A network-provider fix is the route's start point.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(3.1579);
        fix.setLongitude(101.7123);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);

        TextView distance = activity.findViewById(R.id.textView_distance);
        // The distance text is filled only once the directions answer is in, so the test waits
        // until it is non-empty.
        Backend.waitFor(() -> distance.getText().length() > 0);
        assertEquals("1.3 km", distance.getText().toString());
    }

    @Test
    public void rowsDialCopyOrOpenTheDirections() {
        IntentFragActivity activity = openFromMoreMenu();

        // The first number's row dials: spaces and dashes are dropped, so "+60 3-2141 5678"
        // becomes tel:+60321415678.
        row(activity, "+60 3-2141 5678").performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+60321415678", dial.getDataString());

        // The row for the other number copies its text to the clipboard instead of starting an
        // activity.
        row(activity, "+60 3-2141 5600").performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("+60 3-2141 5600", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With the maps package installed, the redirect opens a dialog; its option whose id is
        // textView_send_email must start a maps.google.com.my url for the page's coordinates.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(activity.getPackageManager()).installPackage(maps);
        activity.findViewById(R.id.textView_redirect_to_map).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_send_email).performClick();
        assertEquals("https://maps.google.com.my/maps?q=3.1466,101.7101", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Only rows currently attached as children are scanned, so the wanted row must already be laid
     * out; if none matches, the AssertionError names the missing value.
     */
    private static View row(Activity activity, String value) {
        RecyclerView list = activity.findViewById(R.id.list_contact);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView mode = list.getChildAt(i).findViewById(R.id.textView_contact_mode);
            // contentEquals compares the TextView's CharSequence directly, with no toString
            // needed.
            if (mode != null && value.contentEquals(mode.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + value);
    }

    @Test
    public void locationsRowOpensTheBranchPage() {
        IntentFragActivity contact = openFromMoreMenu();
        // The locate button starts another IntentFragActivity, which the test builds from the
        // started intent.
        contact.findViewById(R.id.button_locate_us).performClick();
        IntentFragActivity locations = Robolectric.buildActivity(IntentFragActivity.class, shadowOf(contact).getNextStartedActivity()).setup().get();
        assertEquals("Our Location", ((TextView) locations.findViewById(R.id.textView_bar_title)).getText().toString());
        RecyclerView rows = locations.findViewById(R.id.recyclerView_all_location);
        // At least two rows are needed: row 0 is the head office and row 1 a branch.
        Backend.waitFor(() -> rows.getChildCount() > 1);

        rows.getChildAt(1).performClick();
        // Tapping a branch starts a third IntentFragActivity, whose name() must be the branch's
        // own.
        IntentFragActivity branch = Robolectric.buildActivity(IntentFragActivity.class, shadowOf(locations).getNextStartedActivity()).setup().get();
        assertEquals("Demo Bakery Petaling Jaya", name(branch));
        assertTrue(Screens.texts(branch.findViewById(R.id.scrollView_contact)).containsAll(List.of("Daily", "+60 3-7876 5432")));

        // The head office row goes back to the contact page instead.
        rows.getChildAt(0).performClick();
        // A finishing locations screen shows the head office row returned to the page below it.
        assertTrue(locations.isFinishing());
    }

    @Test
    public void enquiryReachesTheBackend() throws Exception {
        IntentFragActivity activity = openFromMoreMenu();
        // The button opens the enquiry form as the latest dialog.
        activity.findViewById(R.id.button_fill_enquiry_form).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // fill also copies the code shown in number_hint into the code field, so this submit
        // passes verification.
        fill(form, "Aisyah", "Kedai Aisyah", "aisyah@example.com", "012-345 6789", "Do you bake for weddings?");
        form.findViewById(R.id.button_submit_enquiry).performClick();

        // The success toast arrives asynchronously, so the test waits for it before reading what
        // was kept.
        Backend.waitFor(() -> "Enquiry is submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject enquiry = Backend.kept("enquiries").getJSONObject(0);
        assertEquals("Aisyah", enquiry.getString("name"));
        assertEquals("Kedai Aisyah", enquiry.getString("company_name"));
        assertEquals("aisyah@example.com", enquiry.getString("email"));
        assertEquals("012-345 6789", enquiry.getString("contact_no"));
        assertEquals("Do you bake for weddings?", enquiry.getString("message"));
        // The enquiry carries the app's android_device_id alongside the typed fields.
        assertEquals(UniversalVariable.android_device_id, enquiry.getString("device_id"));
        // After a successful send the form is cleared and dismissed.
        assertEquals("", ((EditText) form.findViewById(R.id.editText_bank_name)).getText().toString());
        assertFalse(form.isShowing());
    }

    @Test
    public void enquiryNeedsEveryFieldAValidEmailAndTheCode() {
        IntentFragActivity activity = openFromMoreMenu();
        activity.findViewById(R.id.button_fill_enquiry_form).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText name = form.findViewById(R.id.editText_bank_name), email = form.findViewById(R.id.editText_payment_ref_no);
        View submit = form.findViewById(R.id.button_submit_enquiry);

        // A name of one space counts as empty; the email here is valid and so carries no error.
        fill(form, " ", "Kedai Aisyah", "aisyah@example.com", "012-345 6789", "Hello");
        submit.performClick();
        assertEquals("Please fill in name", String.valueOf(name.getError()));
        assertNull(email.getError());

        // "aisyah@example" has no dot after the @ and is rejected with the
        // email_in_no_valid_notice string.
        fill(form, "Aisyah", "Kedai Aisyah", "aisyah@example", "012-345 6789", "Hello");
        submit.performClick();
        assertEquals(activity.getString(R.string.email_in_no_valid_notice), String.valueOf(email.getError()));

        fill(form, "Aisyah", "Kedai Aisyah", "aisyah@example.com", "012-345 6789", "Hello");
        ((EditText) form.findViewById(R.id.editText_verification_code)).setText("wrong");
        submit.performClick();
        // A wrong code is reported as a toast, not as a field error.
        assertEquals("Verification Code is incorrect, please retry", ShadowToast.getTextOfLatestToast());
        // None of the three refused submits left an enquiry in the Backend.
        assertEquals(0, Backend.kept("enquiries").length());
    }

    /** Types the form's fields and the code it shows. */
    private static void fill(Dialog form, String name, String company, String email, String contact, String enquiry) {
        ((EditText) form.findViewById(R.id.editText_bank_name)).setText(name);
        ((EditText) form.findViewById(R.id.editText_bank_acc)).setText(company);
        ((EditText) form.findViewById(R.id.editText_payment_ref_no)).setText(email);
        ((EditText) form.findViewById(R.id.editText_contact_number)).setText(contact);
        ((EditText) form.findViewById(R.id.editText_enquiry)).setText(enquiry);
        ((EditText) form.findViewById(R.id.editText_verification_code)).setText(((TextView) form.findViewById(R.id.number_hint)).getText());
    }
}
