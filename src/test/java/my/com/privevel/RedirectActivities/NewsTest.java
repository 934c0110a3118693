/*
 * Drives the news screens under Robolectric against Backend's data. The helpers open a screen in
 * one of two ways, either as a MainActivity tab or through MoreMenuIntent into IntentFragActivity.
 * They then wait until the RecyclerView holds a given number of rows and read text from those
 * rows. The tests follow a story from the list to NewsFullDetail, its picture viewer dialog, and
 * its website and share buttons. They also check how the bar title and back action differ between
 * the two hosts, and how paging ends. The helpers are static package-level so other tests here
 * reuse them.
 */
package my.com.privevel.RedirectActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import my.com.privevel.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.privevel.MainActivity;
import my.com.privevel.R;
import my.com.privevel.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of every Backend.put and screen build in the test body.
        Backend.start();
    }

    /** MainActivity with the stand-in's tab menu set to that one entry, and the tab's fragment. */
    static <T extends Fragment> T tab(String menuId, String label, Class<T> type) {
        // The JSON is built by string concatenation, so label and menuId must not contain quotes
        // or backslashes; the url field carries the menu id, e.g. "ln_1", which picks the fragment
        // the tab shows.
        Backend.put("tabs", "[{\"label\":\"" + label + "\",\"icon\":\"tab.png\",\"url\":\"" + menuId + "\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Any attached fragment ends the wait, and the first one is taken as the tab's, so
        // type.cast throws ClassCastException if the menu id opened some other fragment class.
        Backend.waitFor(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
        return type.cast(main.getSupportFragmentManager().getFragments().get(0));
    }

    /** The fragment IntentFragActivity shows for the intent that MoreMenuIntent starts for the entry. */
    static <T extends Fragment> T moreMenu(String menuId, String title, Class<T> type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // MoreMenuIntent only starts an activity on host; Robolectric records the intent instead
        // of launching it, and it is read back on the next line.
        new MoreMenuIntent(host, host).onClassIntent(menuId, title);
        // Replaying the recorded intent into a real IntentFragActivity lets its extras decide
        // which fragment lands in layout_fragment.
        IntentFragActivity page = Robolectric.buildActivity(IntentFragActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        return type.cast(page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment));
    }

    /**
     * Backend.waitFor with the clock moving on too: Picasso hands its loaded pictures over after a
     * short delay on its own thread.
     */
    static void waitFor(BooleanSupplier condition) {
        // Each poll first moves the main looper's clock 200 ms forward so delayed posts run;
        // without it, a condition that waits on a Picasso hand-off would never turn true.
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** The list once it shows that many rows. */
    static RecyclerView rows(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        // The wait is for an exact count, not a minimum, so a list showing one row more (such as a
        // loading row) keeps waiting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Scrolling and idling lays out the row; findViewHolderForAdapterPosition gives null for
        // an off-screen position, which would throw NullPointerException here.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls down as a finger does until the list asks for its next page (its loading row shows). */
    static void scrollUntilMoreLoads(RecyclerView list) {
        int rows = list.getAdapter().getItemCount();
        // The loop is bounded to 100 steps of 100 px (10000 px), so a list that never asks for
        // more ends instead of hanging. It stops as soon as the item count differs from the start,
        // e.g. 10 becoming 11 when the loading row appears.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == rows; i++) {
            list.scrollBy(0, 100);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The intent wrapped in the share sheet that the activity started. */
    static Intent shared(Activity activity) {
        // The share sheet arrives as an ACTION_CHOOSER that wraps the real intent in EXTRA_INTENT;
        // the assertion fails at once if anything else was started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void newsTabListsTheStoriesAndOpensOneWithItsPictures() {
        NativeNewsList news = tab("ln_1", "Bakery News", NativeNewsList.class);
        RecyclerView list = rows(news.requireView(), R.id.recyclerView_item_list, 3);
        assertEquals("Bakery News", text(news.requireView(), R.id.textView_bar_title));
        View story = row(list, 0);
        assertEquals("Sourdough is back", text(story, R.id.textView_news_title));
        // The date is split over three lines: day, month abbreviation, year.
        assertEquals("05\nJan\n2024", text(story, R.id.textView_news_date));

        story.performClick();
        // The click only records an intent on the fragment's activity; building NewsFullDetail
        // from it is what opens the story.
        NewsFullDetail detail = Robolectric.buildActivity(NewsFullDetail.class,
                shadowOf(news.requireActivity()).getNextStartedActivity()).setup().get();
        RecyclerView subs = rows(detail.getWindow().getDecorView(), R.id.recyclerView_sub_images_list, 2);
        // The title joins a fixed label and the date and ends in a space, which exact equality
        // pins down.
        assertEquals("Latest News · 05 Jan 2024 ", text(detail.getWindow().getDecorView(), R.id.textView_bar_title));
        assertEquals("Our sourdough returns every Saturday, baked at 4 am.",
                text(detail.getWindow().getDecorView(), R.id.textView_description_full).trim());

        // The counter reads 3/3 when the second of two sub-image rows is tapped, so the viewer
        // counts one picture more than the sub-image list holds.
        row(subs, 1).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertEquals("Out of the oven 3/3", text(viewer.getWindow().getDecorView(), R.id.textView_number));

        // Both buttons use the same story URL: the website button passes it to ContentLoadWebView
        // as "intent_url", and the share button sends it as EXTRA_TEXT.
        detail.findViewById(R.id.btn_website_more_info).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(ContentLoadWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.shop.example/news/sourdough.html", web.getStringExtra("intent_url"));
        detail.findViewById(R.id.btn_share_url).performClick();
        assertEquals("https://m.shop.example/news/sourdough.html", shared(detail).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreMenuNews2ShowsItsTitleAndOpensAStory() {
        NativeNews2 news = moreMenu("ln_2", "Bakery Stories", NativeNews2.class);
        RecyclerView list = rows(news.requireView(), R.id.recyclerView_item_list, 3);
        assertEquals("Bakery Stories", text(news.requireView(), R.id.textView_bar_title));
        // Opened from the More menu the back action is VISIBLE; as a tab (next test) it is GONE.
        assertEquals(View.VISIBLE, news.requireView().findViewById(R.id.textView_back_action).getVisibility());
        assertEquals("Posted by Chef Lim", text(row(list, 0), R.id.textView_crm_news_post_author));

        row(list, 1).performClick();
        Intent open = shadowOf(news.requireActivity()).getNextStartedActivity();
        assertEquals(NewsFullDetail.class.getName(), open.getComponent().getClassName());
        // The tapped story travels as id and title extras; the second row here carries id "32".
        assertEquals("32", open.getStringExtra(NewsFullDetail.INTENT_NEWS_ID));
        assertEquals("Christmas orders open", open.getStringExtra(NewsFullDetail.INTENT_NEWS_TITLE));
    }

    @Test
    public void news2AsATabShowsTheTabLabelWithoutBack() {
        NativeNews2 news = tab("ln_2", "Stories", NativeNews2.class);
        assertEquals("Stories", text(news.requireView(), R.id.textView_bar_title));
        // As a tab the bar title comes from the tab label rather than a menu title, and the back
        // action is GONE, not merely INVISIBLE.
        assertEquals(View.GONE, news.requireView().findViewById(R.id.textView_back_action).getVisibility());
    }

    @Test
    public void newsListLoadsTheNextPageAtTheEndAndStopsAfterTheLast() throws Exception {
        // 12 stories: a full page, a page of two, then an empty page.
        JSONArray stories = Backend.data().getJSONArray("newses");
        // Appends 9 copies cycling over the first three stories: 3 + 9 = 12, i.e. one page of 10,
        // a page of 2, then an empty page.
        for (int i = 0; i < 9; i++) {
            stories.put(stories.get(i % 3));
        }
        Backend.put("newses", stories);
        NativeNewsList news = tab("ln_1", "News", NativeNewsList.class);
        RecyclerView list = rows(news.requireView(), R.id.recyclerView_item_list, 10);

        // Reaching the end asks for page two; the list then settles at 12 rows once the loading
        // row is replaced.
        scrollUntilMoreLoads(list);
        rows(news.requireView(), R.id.recyclerView_item_list, 12);
        scrollUntilMoreLoads(list);
        // While the third page is pending, the loading row is the 13th item.
        assertEquals(13, list.getAdapter().getItemCount());
        // The empty third page removes the loading row and adds nothing, so the count falls back
        // to 12.
        rows(news.requireView(), R.id.recyclerView_item_list, 12);
        assertEquals("New opening hours", text(row(list, 11), R.id.textView_news_title));
        // An empty later page does not count as an empty list, so the no-data notice stays hidden.
        assertEquals(View.GONE, news.requireView().findViewById(R.id.layout_no_data).getVisibility());
    }
}
