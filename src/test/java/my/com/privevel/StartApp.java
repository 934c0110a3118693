package my.com.privevel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import my.com.privevel.testing.Backend;
import my.com.privevel.testing.Screens;

/**
 * Starts the program: the back-end stand-in, then Splashscreen as a launcher opens it, through to
 * MainActivity with the demo merchant's tabs. Prints each screen with its texts and saves a PNG of
 * it under target/screens/. Run with: mvn -B test -Dtest=StartApp (the test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() {
        Backend.start();
        Splashscreen splash = StartTest.launch();
        Screens.show(splash, "1-splash");

        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).getMenu();
        Backend.waitFor(() -> main.frag_view_pager.getAdapter() != null);
        // Picasso fetches the pictures on its own threads and hands them over in batches.
        long end = System.currentTimeMillis() + 2000;
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return System.currentTimeMillis() > end;
        });
        Screens.show(main, "2-main-" + tabs.getItem(0).getTitle());
    }
}
