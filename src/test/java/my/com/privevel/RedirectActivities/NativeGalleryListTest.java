/*
 * Tests the photo gallery reached through the More menu's pg_1 item, using NewsTest's helpers to
 * open the NativeGalleryList fragment, find list rows and read texts. One test opens an album into
 * a sheet dialog, opens a photo in a viewer dialog, shares the album's link, then reuses the same
 * sheet for a second, empty album. Two others cut the network: one removes the fragment while a
 * refresh is under way, the other opens the gallery already offline. In both, the connection
 * notice must still appear, and in the second the retry button must load the albums once the
 * network is back.
 */
package my.com.privevel.RedirectActivities;

import static my.com.privevel.RedirectActivities.NewsTest.row;
import static my.com.privevel.RedirectActivities.NewsTest.rows;
import static my.com.privevel.RedirectActivities.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import my.com.privevel.R;
import my.com.privevel.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class NativeGalleryListTest {

    @Before
    public void setUp() {
        // Called before each test, ahead of any gallery load.
        Backend.start();
    }

    @Test
    public void moreMenuGalleryOpensAnAlbumItsPhotosAndShares() {
        NativeGalleryList gallery = NewsTest.moreMenu("pg_1", "Photos", NativeGalleryList.class);
        // The album list is expected to hold two rows: row 0 with three photos, row 1 with none.
        RecyclerView albums = rows(gallery.requireView(), R.id.recyclerView_item_list, 2);
        assertEquals("Photos", text(gallery.requireView(), R.id.textView_bar_title));
        View kitchen = row(albums, 0);
        assertEquals("3 Photos", text(kitchen, R.id.textView_quantity));

        kitchen.performClick();
        // The album opens as the latest dialog; the test works on its decor view and keeps it for
        // later checks.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView photos = rows(sheet, R.id.recyclerView_photo_list, 3);
        assertEquals("Our kitchen", text(sheet, R.id.textView_album_title));
        row(photos, 1).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        // Row 1 is the second of three photos, so the viewer counts from one and reads "2/3".
        assertEquals("Kneading 2/3", text(viewer.getWindow().getDecorView(), R.id.textView_number));
        // The viewer is dismissed before sharing, leaving the album sheet on screen.
        viewer.dismiss();

        sheet.findViewById(R.id.textView_share_album).performClick();
        Intent share = NewsTest.shared(gallery.requireActivity());
        assertEquals("https://m.shop.example/album/7", share.getStringExtra(Intent.EXTRA_TEXT));

        // Another album's sheet starts afresh: this one has no photos.
        sheet.findViewById(R.id.textView_close_photo_list).performClick();
        // sheet and photos still point at the first album's views, so these checks show the same
        // sheet is filled again with the second album and its list emptied.
        row(albums, 1).performClick();
        NewsTest.waitFor(() -> sheet.findViewById(R.id.layout_no_photo).getVisibility() == View.VISIBLE);
        assertEquals("Wedding cakes", text(sheet, R.id.textView_album_title));
        assertEquals(0, photos.getAdapter().getItemCount());
    }

    @Test
    public void leavingWhileARefreshFindsNoNetworkOnlyLeavesItsNotice() {
        NativeGalleryList gallery = NewsTest.moreMenu("pg_1", "Photos", NativeGalleryList.class);
        rows(gallery.requireView(), R.id.recyclerView_item_list, 2);
        // A refresh is started, then the fragment is removed at once with commitNow while it is
        // still under way.
        gallery.onRefresh();
        gallery.getParentFragmentManager().beginTransaction().remove(gallery).commitNow();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut only after removal, so the pending refresh finds no connection when
        // the looper runs.
        shadowOf(network).setActiveNetworkInfo(null);
        // Two seconds of main-looper time let the pending refresh run out; the test expects the
        // connection notice and no exception.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineGalleryShowsTheRetryPanelAndRetryLoadsOnceBackOnline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored before the retry.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        NativeGalleryList gallery = NewsTest.moreMenu("pg_1", "Photos", NativeGalleryList.class);
        // Opened offline, the gallery shows its disconnected panel and the connection notice.
        assertEquals(View.VISIBLE, gallery.requireView().findViewById(R.id.layout_disconnected).getVisibility());
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(online);
        gallery.requireView().findViewById(R.id.button_retry).performClick();
        // After the network is restored, the retry must load the two albums and hide the panel.
        rows(gallery.requireView(), R.id.recyclerView_item_list, 2);
        assertEquals(View.GONE, gallery.requireView().findViewById(R.id.layout_disconnected).getVisibility());
    }
}
