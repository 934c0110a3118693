/*
 * Tests the shipment list opened through MoreMenuIntent's "st_1" entry. Shipments are stored
 * through DatabaseHelper, which the test also reads directly, and no Backend is started. Shipments
 * are added through the add dialog and listed newest first. A tap made of raw touch events opens a
 * row's tracking page in ContentLoadWebView. A left swipe followed by a confirmation deletes a
 * row, and an empty list shows its notice.
 */
package my.com.privevel.RedirectActivities.ShipmentActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import my.com.privevel.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.ContentLoadWebView;

@RunWith(RobolectricTestRunner.class)
public class ShipmentListTest {

    /** Opens the list as the More menu's "st_1" item does. */
    private static ShipmentList open() {
        // A bare AppCompatActivity is enough as the launcher, since only the intent it starts is
        // used.
        AppCompatActivity more = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new MoreMenuIntent(more, more).onClassIntent("st_1", "My Shipment");
        return Robolectric.buildActivity(ShipmentList.class, shadowOf(more).getNextStartedActivity()).setup().get();
    }

    private static void add(ShipmentList list, String number, String memo) {
        // imageView_prize is the add button on this screen; it opens the dialog read back next.
        list.findViewById(R.id.imageView_prize).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_tracking_code)).setText(number);
        ((EditText) dialog.findViewById(R.id.editText_memo)).setText(memo);
        dialog.findViewById(R.id.button_submit_shipment).performClick();
        // Moves the looper a second on so the dialog's submit work and the list refresh run before
        // the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Shipments are stamped to the second: the second one comes a second later. */
    private static void nextSecond() throws InterruptedException {
        // Spins until the wall-clock second changes; two shipments stamped in the same second
        // would leave the newest-first order below undecided.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
    }

    private static void touch(RecyclerView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Rows are tapped and swiped with raw events delivered to the RecyclerView rather than
        // with performClick, so the list's own touch handling decides what happens.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Idling after each event lets work posted by the gesture run before the next event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String number(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.textView_tracking_number_value)).getText().toString();
    }

    @Test
    public void addOpenAndDeleteShipments() throws Exception {
        ShipmentList list = open();
        add(list, "EF123456789MY", "shoes");
        nextSecond();
        add(list, "RR987654321MY", "books");

        RecyclerView rows = list.findViewById(R.id.recyclerView_item_list);
        assertEquals(2, rows.getChildCount());
        // Newest first: the second shipment added is row 0.
        assertEquals("RR987654321MY", number(rows, 0));
        assertEquals("EF123456789MY", number(rows, 1));

        View second = rows.getChildAt(1);
        // Taps the vertical centre of the second row at x = 100.
        float y = second.getY() + second.getHeight() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, 100, y);
        touch(rows, MotionEvent.ACTION_UP, 100, y);
        Intent tracking = shadowOf(list).getNextStartedActivity();
        assertEquals(ContentLoadWebView.class.getName(), tracking.getComponent().getClassName());
        // The tracking page URL embeds the tapped row's tracking number.
        assertEquals("https://tracking-host.example/m_apps/tracking-results.html?trackNo=EF123456789MY&showtitle=hide",
                tracking.getStringExtra("intent_url"));

        // Swipe the first row left, tap its delete action, confirm.
        float right = rows.getWidth() - 10;
        // The swipe starts 10 px in from the right edge at the centre of the first row.
        float firstY = rows.getChildAt(0).getY() + rows.getChildAt(0).getHeight() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, right, firstY);
        // Moves left 150 px and then 400 px before lifting, so the gesture is a drag long enough
        // to reveal the row's action.
        touch(rows, MotionEvent.ACTION_MOVE, right - 150, firstY);
        touch(rows, MotionEvent.ACTION_MOVE, right - 400, firstY);
        touch(rows, MotionEvent.ACTION_UP, right - 400, firstY);
        // A tap at the right edge then hits the revealed delete action, which opens the confirm
        // dialog.
        touch(rows, MotionEvent.ACTION_DOWN, right, firstY);
        touch(rows, MotionEvent.ACTION_UP, right, firstY);
        // button_action_right confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_action_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The database count and the remaining row both show that only the newer shipment was
        // removed.
        assertEquals(1, new DatabaseHelper(list).getShipmentCount());
        assertEquals("EF123456789MY", number(rows, 0));
    }

    @Test
    public void anEmptyListSaysSo() {
        ShipmentList list = open();
        // A fresh run has no stored shipments, so the no-data notice shows with its text.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals("No Shipment Yet", ((TextView) list.findViewById(R.id.textView_data_plain)).getText().toString());
    }
}
