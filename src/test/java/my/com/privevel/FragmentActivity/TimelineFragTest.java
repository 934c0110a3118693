/*
 * Drives the timeline feed from the app's start as the home tab, and from the More menu inside
 * IntentFragActivity. The helpers build a screen, wait for an exact post count, scroll in small
 * steps, and bind a row before reading it. The tests cover paging to 12 posts and the end-of-feed
 * toast, the scroll-up button, a post's detail, photos and grid, one card type per post type,
 * where taps lead, an empty pull, and retry after being offline.
 */
package my.com.privevel.FragmentActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import my.com.privevel.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.privevel.Helper.HeaderGridView;
import my.com.privevel.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.privevel.MainActivity;
import my.com.privevel.ProductDetail.PhotoGrid;
import my.com.privevel.ProductDetail.PostDetail;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.Splashscreen;
import my.com.privevel.testing.Backend;
import my.com.privevel.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class TimelineFragTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** The app from its start: the splash hands over to MainActivity, whose first tab is tl_1. */
    private static MainActivity homeTab() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Six seconds of main-looper time let the splash's delayed handover run; the intent it
        // starts is then used to build MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> main.findViewById(R.id.recyclerView_timeline) != null);
        return main;
    }

    /** The timeline as the More menu's tl_1 item opens it. */
    private static IntentFragActivity fromMoreMenu() {
        // A bare Activity hosts MoreMenuIntent, and the activity it starts for tl_1 is read back
        // from the host's shadow and built.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MoreMenuIntent(host, host).onClassIntent("tl_1", "Timeline");
        return Robolectric.buildActivity(IntentFragActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView loaded(Activity activity, int posts) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_timeline);
        // Waits for an exact count, so loaded(activity, 12) only goes on once a second page has
        // joined the first 10 posts.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == posts);
        return list;
    }

    /** Scrolls as a finger does, in small steps, to the end of the list. */
    private static void scrollToEnd(RecyclerView list) {
        // Steps of 100 px with an idle after each let the list lay out and run its scroll
        // callbacks at every step, until it can scroll no further.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The row at a position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // the looper is idled after scrolling to let the row be laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabPagesThroughThePostsAndScrollsBackToTheTop() {
        MainActivity main = homeTab();
        RecyclerView list = loaded(main, 10);
        assertEquals("Demo Bakery posted 2 product(s) on Breads", text(row(list, 0), R.id.textView_activity));

        scrollToEnd(list);
        // Reaching the end brings two more posts, for 12 in all.
        loaded(main, 12);
        main.findViewById(R.id.floating_btn_up).performClick();
        // 300 ms let the scroll back to the top finish before the first visible position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        scrollToEnd(list);
        // A further scroll to the end finds nothing more: the toast shows and the count stays at
        // 12.
        Backend.waitFor(() -> "No more posts.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Demo Bakery added  a new post", text(row(list, 11), R.id.textView_activity));
    }

    @Test
    public void moreMenuTimelineOpensAProductsDetailPhotosAndGrid() {
        IntentFragActivity timeline = fromMoreMenu();
        RecyclerView list = loaded(timeline, 10);

        row(list, 0).findViewById(R.id.textView_activity).performClick();
        PostDetail detail = Robolectric.buildActivity(PostDetail.class, shadowOf(timeline).getNextStartedActivity()).setup().get();
        assertEquals("Demo Bakery", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("Demo Bakery posted 2 product(s) on Breads", ((TextView) detail.findViewById(R.id.textView_activity)).getText().toString());
        RecyclerView rows = detail.findViewById(R.id.post_detail_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Each of the post's two products gets a row with title, price and detail; the price is
        // the currency followed by two decimals.
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Baguette", text(second, R.id.title));
        assertEquals("RM 6.00", text(second, R.id.price));
        assertEquals("Crusty, baked twice a day.", text(second, R.id.detail));

        second.findViewById(R.id.image).performClick();
        // Tapping a product image shows it in an ImageDialogViewHelper dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialogViewHelper);

        detail.findViewById(R.id.photo_grid_btn).performClick();
        PhotoGrid grid = Robolectric.buildActivity(PhotoGrid.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The grid's adapter holds three entries for this post.
        assertEquals(3, ((HeaderGridView) grid.findViewById(R.id.photo_grid_view)).getAdapter().getCount());

        View back = timeline.findViewById(R.id.textView_back);
        // Opened from the More menu, the timeline shows a back view, and tapping it finishes the
        // host activity.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(timeline.isFinishing());
    }

    @Test
    public void everyPostTypeGetsItsOwnCard() {
        IntentFragActivity timeline = fromMoreMenu();
        RecyclerView list = loaded(timeline, 10);
        scrollToEnd(list);
        loaded(timeline, 12);

        // View types are read through the adapter rather than from laid-out children, so posts
        // that are off screen count too.
        int[] types = new int[12];
        for (int i = 0; i < types.length; i++) {
            types[i] = list.getAdapter().getItemViewType(i);
        }
        // product (2 images), photo (3), news, service, multi-service, video, download, career,
        // home banner, app, top banner, manual
        assertArrayEquals(new int[]{2, 9, 13, 14, 15, 16, 17, 18, 19, 21, 20, 22}, types);
        // From the third text on, the multi-service card lists three service names followed by a
        // "+ 2 More" label, and the download card lists two files followed by "+ 1 More".
        assertEquals(Arrays.asList("Wedding cakes", "Birthday cakes", "Custom cakes", "+ 2 More"), Screens.texts(row(list, 4)).subList(2, 6));
        assertEquals(Arrays.asList("Breakfast menu", "Cake catalogue", "+ 1 More"), Screens.texts(row(list, 6)).subList(2, 5));
    }

    @Test
    public void tapsOpenWhatThePostTypeLinksTo() {
        IntentFragActivity timeline = fromMoreMenu();
        RecyclerView list = loaded(timeline, 10);

        ((RecyclerView) row(list, 4).findViewById(R.id.recyclerView_service_list)).getChildAt(0).performClick();
        // Tapping the first service shows its name in a toast.
        assertEquals("Wedding cakes", ShadowToast.getTextOfLatestToast());

        row(list, 5).findViewById(R.id.imageView_1st_photo).performClick();
        // The video card's first photo opens the video's web address.
        assertEquals("https://www.youtube.com/watch?v=sourdough01", shadowOf(timeline).getNextStartedActivity().getDataString());

        ((RecyclerView) row(list, 6).findViewById(R.id.recyclerView_service_list)).getChildAt(0).performClick();
        // The download card's first file opens that file's address.
        assertEquals("https://www.portal.example/attachments/downloads/breakfast-menu.pdf", shadowOf(timeline).getNextStartedActivity().getDataString());

        row(list, 8).findViewById(R.id.textView_activity).performClick();
        // The home banner post's headline starts no activity.
        assertNull(shadowOf(timeline).getNextStartedActivity());

        row(list, 9).findViewById(R.id.button_redirect_app_store).performClick();
        Intent store = shadowOf(timeline).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The app card opens the store page for this app's package with ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=my.com.privevel", store.getDataString());
    }

    @Test
    public void aProductPostWithoutPicturesLeavesTheRestOfTheFeed() throws Exception {
        // Both picture arrays of the product post are emptied and the feed is put back, so the
        // next load serves the changed post.
        JSONArray posts = Backend.data().getJSONArray("timeline");
        JSONObject product = posts.getJSONObject(0).getJSONObject("post_data");
        product.put("images", new JSONArray()).put("more_images", new JSONArray());
        Backend.put("timeline", posts);

        RecyclerView list = loaded(fromMoreMenu(), 10);
        // Without pictures the product card still leaves the next post as type 9, the photo card,
        // and the list keeps all 10 posts.
        assertEquals(9, list.getAdapter().getItemViewType(1));
    }

    @Test
    public void aPullThatFindsNoPostsShowsTheEmptyFeed() {
        IntentFragActivity timeline = fromMoreMenu();
        RecyclerView list = loaded(timeline, 10);

        // An empty feed is put in place before the pull, so the refresh finds no posts.
        Backend.put("timeline", new JSONArray());
        ((TimelineFrag) timeline.getSupportFragmentManager().findFragmentByTag("frag_timeline")).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View empty = timeline.findViewById(R.id.layout_no_news_feed);
        Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        // An empty pull clears the adapter, shows the no-news layout and hides the swipe-refresh
        // layout.
        assertEquals(View.GONE, timeline.findViewById(R.id.layout_swipe_refresh).getVisibility());
    }

    @Test
    public void offlineOffersRetryWhichLoadsOnceOnline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The active network is saved first so it can be restored, then removed before the screen
        // opens, so the feed starts on the disconnected layout.
        shadowOf(network).setActiveNetworkInfo(null);
        IntentFragActivity timeline = fromMoreMenu();
        assertEquals(View.VISIBLE, timeline.findViewById(R.id.layout_disconnected).getVisibility());
        assertEquals(View.GONE, timeline.findViewById(R.id.layout_content).getVisibility());

        timeline.findViewById(R.id.button_retry).performClick();
        // Retrying while still offline only shows the connection toast.
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(online);
        timeline.findViewById(R.id.button_retry).performClick();
        // Once online, retry loads the first 10 posts and swaps the disconnected layout for the
        // content.
        loaded(timeline, 10);
        assertEquals(View.GONE, timeline.findViewById(R.id.layout_disconnected).getVisibility());
        assertEquals(View.VISIBLE, timeline.findViewById(R.id.layout_content).getVisibility());
    }
}
