/*
 * Tests the record list that IntentFragActivity shows for data_type "record_list_intent". Mode 1
 * lists this device's recent searches and mode 2 lists the enquiries in Backend's data. The
 * searches test first sees the empty notice. It then runs a search through
 * SearchProductsTest.search so Backend keeps it, and reopens the list to find that search. Finally
 * it taps the search and checks that running it again stores nothing new.
 */
package my.com.privevel.RedirectActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import my.com.privevel.R;
import my.com.privevel.testing.Backend;
import my.com.privevel.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class RecordGetListPageTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Opens the records as the More menu's rsl_1 (mode 1) and ril_1 (mode 2) items do. */
    private static IntentFragActivity open(int mode, String title) {
        // record_list chooses the mode, and record_title sets the bar title.
        return Robolectric.buildActivity(IntentFragActivity.class, new Intent().putExtra("data_type", "record_list_intent")
                .putExtra("record_list", mode).putExtra("record_title", title)).setup().get();
    }

    @Test
    public void recentSearchesListThisDevicesSearchesAndRunOneAgain() throws Exception {
        View noData = open(1, "Recent Searches").findViewById(R.id.layout_no_data);
        // No search has been kept yet at this point, so the no-data notice shows.
        Backend.waitFor(() -> noData.getVisibility() == View.VISIBLE);

        SearchProductsTest.search("croissant");
        // The list reads kept searches when it is built, so it is reopened only after Backend has
        // stored the search.
        Backend.waitFor(() -> Backend.kept("searches").length() == 1);
        IntentFragActivity records = open(1, "Recent Searches");
        RecyclerView list = records.findViewById(R.id.recyclerView_item_list);
        Backend.waitFor(() -> list.getChildCount() == 1);
        List<String> row = Screens.texts(list);
        assertEquals("croissant", row.get(0));
        // The second text of the row ends with "Product", labelling what kind of search it was.
        assertTrue(row.get(1).endsWith("Product"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a search row starts the search screen again, with the keyword as intent_query.
        Intent again = shadowOf(records).getNextStartedActivity();
        assertEquals("search_pro_intent", again.getStringExtra("data_type"));
        assertEquals("croissant", again.getStringExtra("intent_query"));
        RecyclerView results = Robolectric.buildActivity(IntentFragActivity.class, again).setup().get()
                .findViewById(R.id.recyclerView_item_list);
        Backend.waitFor(() -> results.getChildCount() == 3);
        // Still one kept search: a rerun started from the record list is not stored a second time.
        assertEquals(1, Backend.kept("searches").length());
    }

    @Test
    public void recentEnquiriesListTheEnquiriesSent() {
        RecyclerView list = open(2, "Recent Enquiries").findViewById(R.id.recyclerView_item_list);
        Backend.waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertTrue(Screens.texts(first).containsAll(List.of("Do you take orders for birthday cakes?", "Aina Rahman", "2024-04-20 11:02")));
        // The first enquiry has no company, so its company block is GONE, while the second shows
        // one.
        assertEquals(View.GONE, first.findViewById(R.id.layout_company).getVisibility());
        assertTrue(Screens.texts(second).containsAll(List.of("Lim Wei", "Lim Catering", "wei@lim-catering.example", "60123000222")));
    }
}
