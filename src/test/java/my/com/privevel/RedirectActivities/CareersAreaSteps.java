package my.com.privevel.RedirectActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import my.com.privevel.MainActivity;
import my.com.privevel.R;
import my.com.privevel.testing.Backend;

/**
 * What the services, downloads and careers tests do as a user would: open the app's tab for a
 * menu id, tap a row of the list it shows, and open the screen that a tap started.
 */
final class CareersAreaSteps {

    private CareersAreaSteps() {
    }

    /** MainActivity with one tab, the merchant's menu entry for the id. */
    static MainActivity openTab(String menuId, String label) throws Exception {
        // The tab list is replaced with this single entry before the activity is built, so
        // MainActivity's first load sees exactly one tab. Its "url" carries the menu id that picks
        // the screen.
        Backend.put("tabs", new JSONArray().put(new JSONObject().put("label", label).put("icon", "more.png").put("url", menuId)));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the screen's list shows row i, then taps it. */
    static void tapRow(Activity screen, int i) {
        // The list fills after setup returns. A view holder exists only once row i is laid out, so
        // a tap without this wait would fail with a null holder.
        Backend.waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.recyclerView_item_list);
            return list != null && list.findViewHolderForAdapterPosition(i) != null;
        });
        RecyclerView list = screen.findViewById(R.id.recyclerView_item_list);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** The screen that the last tap started, built from the intent the app made. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each start can be followed
        // only once. If nothing was started, this fails with a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the app's own intent gives the screen the extras the app put in it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void type(Dialog sheet, int id, String text) {
        ((TextView) sheet.findViewById(id)).setText(text);
    }

    /** Waits for the app's notice dialog and returns its message. */
    static String notice() {
        // The wait also covers the message view, because that view is looked up by id right after.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_message)).getText().toString();
    }
}
