/*
 * Tests the video list using NewsTest's helpers. Opened from the More menu "vl_1" entry while
 * offline, it shows the disconnected layout, and retry after going back online loads the three
 * videos. As a tab, it filters by category through a NumberPicker dialog. It then opens
 * VideoDetails, whose YouTubePlayerFragment cues the tapped video. The two buttons there open a
 * vnd.youtube URI and share the watch link.
 */
package my.com.privevel.RedirectActivities;

import static my.com.privevel.RedirectActivities.NewsTest.row;
import static my.com.privevel.RedirectActivities.NewsTest.rows;
import static my.com.privevel.RedirectActivities.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import my.com.privevel.R;
import my.com.privevel.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void retryLoadsTheVideosOnceBackOnline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored; setting null makes the app see
        // no connection.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        View page = NewsTest.moreMenu("vl_1", "Videos", VideoList.class).requireView();
        // Checked without waiting, because the connectivity check happens while the page is set
        // up.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_disconnected).getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        // Retry checks the network again and loads; rows then waits for the three videos.
        page.findViewById(R.id.button_retry).performClick();
        rows(page, R.id.recyclerView_item_list, 3);
    }

    @Test
    public void videoTabFiltersByCategoryAndPlaysTheChosenVideo() {
        VideoList videos = NewsTest.tab("vl_1", "Videos", VideoList.class);
        View page = videos.requireView();
        RecyclerView list = rows(page, R.id.recyclerView_item_list, 3);
        assertEquals("Videos", text(page, R.id.textView_bar_title));

        page.findViewById(R.id.textView_selected_category).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker categories = picker.findViewById(R.id.category_picker);
        // The first choice is "All"; value 1 selects "Recipes".
        assertEquals("All,Recipes,Behind the counter", String.join(",", categories.getDisplayedValues()));
        categories.setValue(1);
        picker.findViewById(R.id.button_set_category).performClick();
        // Filtering to Recipes narrows the list from 3 rows to 2.
        rows(page, R.id.recyclerView_item_list, 2);
        assertEquals("Recipes", text(page, R.id.textView_selected_category));
        assertEquals("Scones", text(row(list, 1), R.id.textView_video_title));

        row(list, 0).performClick();
        VideoDetails details = Robolectric.buildActivity(VideoDetails.class,
                shadowOf(videos.requireActivity()).getNextStartedActivity()).setup().get();
        // The player sits in the framework fragment manager from getFragmentManager, not the
        // support one.
        YouTubePlayerFragment player = (YouTubePlayerFragment) details.getFragmentManager().findFragmentById(R.id.youtubePlayerView);
        // The tapped video's id is cued rather than played.
        assertEquals("bakeBread01", player.getPlayer().getCuedVideoId());
        assertEquals("Sourdough at home", text(details.getWindow().getDecorView(), R.id.textView_youtube_video_title));
        // The details bar title shows the video's category.
        assertEquals("Recipes", text(details.getWindow().getDecorView(), R.id.textView_bar_title));

        details.findViewById(R.id.button_action_1).performClick();
        // The first button starts an intent whose data is a vnd.youtube: URI with the video id.
        assertEquals("vnd.youtube:bakeBread01", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.button_action_2).performClick();
        // The share text holds the watch URL with the id and the title in parentheses.
        assertEquals("Check out this video: https://www.youtube.com/watch?v=bakeBread01 (Sourdough at home)",
                NewsTest.shared(details).getStringExtra(Intent.EXTRA_TEXT));
    }
}
