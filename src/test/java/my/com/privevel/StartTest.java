package my.com.privevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import my.com.privevel.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Runs the splash as a launcher does, until it hands over to the next screen. */
    static Splashscreen launch() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void startShowsTheMerchantsSettingsAndTabs() {
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).getMenu();
        Backend.waitFor(() -> tabs.getItem(0).getTitle().toString().equals("Home"));
        assertEquals("Demo Bakery", MainActivity.com_name);
        assertEquals("#1E88E5", MainActivity.theme_color);
        assertEquals("News", tabs.getItem(1).getTitle().toString());
        assertNotNull(main.frag_view_pager.getAdapter());
        assertEquals(4, main.frag_view_pager.getAdapter().getCount());
    }
}
