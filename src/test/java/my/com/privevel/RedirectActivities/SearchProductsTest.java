/*
 * Exercises product search through IntentFragActivity with data_type "search_pro_intent". search()
 * submits a keyword through the SearchView. The list then shows a "Total result: n" header row
 * followed by the product titles. The tests check the kept search record, two-word matching, and a
 * fresh header after a failed load. They also check the no-result notice and paging by ten, using
 * Backend.put to change the products between and within tests.
 */
package my.com.privevel.RedirectActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import my.com.privevel.R;
import my.com.privevel.UniversalVariable;
import my.com.privevel.testing.Backend;
import my.com.privevel.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class SearchProductsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Opens the search as the More menu's item and magnifier do, and submits a typed keyword. */
    static IntentFragActivity search(String keyword) {
        // setQuery with submit true fires the query listener at once, as pressing search on the
        // keyboard would.
        IntentFragActivity activity = Robolectric.buildActivity(IntentFragActivity.class,
                new Intent().putExtra("data_type", "search_pro_intent")).setup().get();
        ((SearchView) activity.findViewById(R.id.searchView_keyword)).setQuery(keyword, true);
        return activity;
    }

    @Test
    public void aTypedSearchListsTheMatchingProductsAndIsKept() throws Exception {
        IntentFragActivity activity = search("croissant");
        RecyclerView list = activity.findViewById(R.id.recyclerView_item_list);
        // Three children: the header plus the two croissants.
        Backend.waitFor(() -> list.getChildCount() == 3);
        List<String> texts = Screens.texts(list);
        assertEquals(List.of("Total result: 2", "Butter Croissant", "Chocolate Croissant"), texts);

        JSONArray searches = Backend.kept("searches");
        assertEquals(1, searches.length());
        assertEquals("croissant", searches.getJSONObject(0).getString("keywords"));
        // Each kept search stores both the keywords and the device id from UniversalVariable.
        assertEquals(UniversalVariable.android_device_id, searches.getJSONObject(0).getString("device_id"));

        // Position 0 is the header, so position 2 is the second product; its url arrives with a
        // product query parameter added.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentLoadWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.shop.example/about.html?product=203", page.getStringExtra("intent_url"));
    }

    @Test
    public void aTwoWordKeywordListsTheProductThatMatchesIt() {
        RecyclerView list = search("butter croissant").findViewById(R.id.recyclerView_item_list);
        // Both words must match, so only one product remains: header plus one row.
        Backend.waitFor(() -> list.getChildCount() == 2);
        assertEquals(List.of("Total result: 1", "Butter Croissant"), Screens.texts(list));
    }

    @Test
    public void aSearchAfterAFailedOneShowsOneHeaderAndItsOwnTotal() throws Exception {
        JSONArray products = Backend.data().getJSONArray("products");
        // Replacing the products array with an object makes the load fail, which shows the
        // disconnected layout.
        Backend.put("products", new JSONObject());
        IntentFragActivity activity = search("croissant");
        Backend.waitFor(() -> activity.findViewById(R.id.layout_disconnected).getVisibility() == View.VISIBLE);

        // With the data restored, the same keyword is submitted again on the same screen.
        Backend.put("products", products);
        ((SearchView) activity.findViewById(R.id.searchView_keyword)).setQuery("croissant", true);
        RecyclerView list = activity.findViewById(R.id.recyclerView_item_list);
        // At least three, so that a leftover second header would still end the wait and then fail
        // the exact comparison below.
        Backend.waitFor(() -> list.getChildCount() >= 3);
        assertEquals(List.of("Total result: 2", "Butter Croissant", "Chocolate Croissant"), Screens.texts(list));
    }

    @Test
    public void aSearchWithoutMatchesShowsTheNoResultNotice() {
        IntentFragActivity activity = search("baguette");
        View noData = activity.findViewById(R.id.layout_no_data);
        Backend.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // With no matches, the list itself is GONE, not just empty.
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView_item_list).getVisibility());
    }

    @Test
    public void resultsComeTenAtATimeAsTheListScrolls() throws Exception {
        JSONArray buns = new JSONArray();
        // Twelve products all titled with "bun", with ids "31" to "312".
        for (int i = 1; i <= 12; i++) {
            buns.put(new JSONObject().put("promotion_id", "3" + i).put("title", "Bun " + i)
                    .put("pic", "https://www.portal-two.example/images/croissant.png").put("url", "https://m.shop.example/about.html"));
        }
        Backend.put("products", buns);
        RecyclerView list = search("bun").findViewById(R.id.recyclerView_item_list);
        // The first page of 10 plus the header gives 11 items.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);

        list.scrollToPosition(10);
        // Reaching the last row loads page two: 11 + 2 = 13 items, i.e. the header and all 12
        // buns.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        Backend.waitFor(() -> Screens.texts(list).contains("Bun 12"));
        // Both products of the second page are shown, not only the last one.
        assertTrue(Screens.texts(list).contains("Bun 11"));
    }
}
