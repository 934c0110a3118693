/*
 * Checks the notification list, opened through IntentFragActivity with data_type
 * "notification_intent" and as a MainActivity tab, using the three notifications in Backend's
 * data. Tapping a row starts either NotificationDetail, carrying push_id, or ContentLoadWebView,
 * carrying intent_url. Which one depends on whether the notification has a picture and a link. The
 * detail screen is then built from the recorded intent and checked for its header colour, texts
 * and link.
 */
package my.com.privevel.RedirectActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import my.com.privevel.MainActivity;
import my.com.privevel.R;
import my.com.privevel.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** The notification list as the More menu's item and bell open it, once its rows are shown. */
    static IntentFragActivity openList() {
        // Only the data_type extra is needed; this is the same intent the More menu item and the
        // bell send.
        IntentFragActivity activity = Robolectric.buildActivity(IntentFragActivity.class,
                new Intent().putExtra("data_type", "notification_intent")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_item_list);
        // getChildCount counts laid-out row views, so this waits until all three rows are on
        // screen, not merely in the adapter.
        Backend.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        return activity;
    }

    /** Taps row i: the screen it starts. */
    static Intent tapRow(Activity activity, int i) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_item_list);
        // Relies on openList having laid the rows out; the click only records the started intent.
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aNotificationWithAPictureOpensItsDetailAndItsLink() {
        Intent detailIntent = tapRow(openList(), 0);
        assertEquals(NotificationDetail.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("103", detailIntent.getStringExtra("push_id"));

        NotificationDetail detail = Robolectric.buildActivity(NotificationDetail.class, detailIntent).setup().get();
        View header = detail.findViewById(R.id.layout_header_menu);
        // The header colour is applied when the detail data arrives, so once it matches, the texts
        // checked below are filled.
        Backend.waitFor(() -> ((ColorDrawable) header.getBackground()).getColor() == Color.parseColor("#1E88E5"));
        assertEquals("Weekend promo: 20% off cakes", text(detail, R.id.textView_push_title));
        // substring(2) drops a two-character prefix shown before the timestamp.
        assertEquals("2024-05-10 09:00", text(detail, R.id.textView_date).substring(2));
        assertEquals("Every Saturday and Sunday this month.", text(detail, R.id.textView_desc).trim());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imageView_header_image).getVisibility());

        detail.findViewById(R.id.textView_url_redirect).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(ContentLoadWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.shop.example/about.html", page.getStringExtra("intent_url"));
    }

    @Test
    public void aNotificationWithoutAPictureOpensItsLinkOrElseItsDetail() {
        IntentFragActivity activity = openList();
        // Row 1 has no picture but has a link, so it goes straight to the web page.
        Intent page = tapRow(activity, 1);
        assertEquals(ContentLoadWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.shop.example/about.html", page.getStringExtra("intent_url"));

        // Row 2 has neither picture nor link, so it falls back to the detail screen.
        Intent detail = tapRow(activity, 2);
        assertEquals(NotificationDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("push_id"));
    }

    @Test
    public void asATabTheNotificationsListWithoutABackAction() throws Exception {
        // The "nl_1" url makes the single tab show the notification list.
        Backend.put("tabs", new JSONArray().put(new JSONObject().put("label", "Inbox").put("icon", "home.png").put("url", "nl_1")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The null check comes first because the list view exists only after the tab fragment is
        // attached.
        Backend.waitFor(() -> main.findViewById(R.id.recyclerView_item_list) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerView_item_list)).getChildCount() == 3);
        // As a tab the back action is INVISIBLE, keeping its space in the bar.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textView_back_action).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
