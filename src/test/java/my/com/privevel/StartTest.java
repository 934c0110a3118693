package my.com.privevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import my.com.privevel.Services.MyFcmListenerService;
import my.com.privevel.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Opens the splash as a launcher does and lets its five-second countdown run out. */
    static Splashscreen open() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return splash;
    }

    /** Runs the splash until it hands over to the next screen. */
    static Splashscreen launch() {
        Splashscreen splash = open();
        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void startShowsTheMerchantsSettingsAndTabs() {
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).getMenu();
        Backend.waitFor(() -> main.frag_view_pager.getAdapter() != null);
        assertEquals("Demo Bakery", MainActivity.com_name);
        assertEquals("#1E88E5", MainActivity.theme_color);
        assertEquals("Home", tabs.getItem(0).getTitle().toString());
        assertEquals("More", tabs.getItem(3).getTitle().toString());
        assertEquals(4, main.frag_view_pager.getAdapter().getCount());
    }

    @Test
    public void aFifthTabIsLeftOutAsTheBarHasFourItems() throws Exception {
        JSONArray tabs = Backend.data().getJSONArray("tabs");
        tabs.put(new JSONObject().put("label", "Extra").put("icon", "more.png").put("url", "ln_1"));
        Backend.put("tabs", tabs);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launch()).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> main.frag_view_pager.getAdapter() != null);
        assertEquals(4, main.frag_view_pager.getAdapter().getCount());
        main.frag_view_pager.setCurrentItem(4);
        assertTrue(((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).getMenu().getItem(3).isChecked());
    }

    @Test
    public void settingsThatFailToLoadOpenMainActivityWithoutThem() throws Exception {
        JSONObject settings = Backend.data().getJSONObject("settings");
        settings.remove("pic1");
        Backend.put("settings", settings);

        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getExtras());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Backend.waitFor(() -> main.frag_view_pager.getAdapter() != null);
        assertTrue(MainActivity.visitor.matches("\\d+"));
    }

    @Test
    public void aNotificationOfAnotherTypeOpensMainActivity() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, new Intent(Intent.ACTION_MAIN)
                .putExtra(MyFcmListenerService.INTENT_PUSH_ID, "7").putExtra(MyFcmListenerService.INTENT_DATA_TYPE, "4")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsRefusedKeepTheSplash() {
        Backend.put("company_id", "\"100001\"");
        Splashscreen splash = open();
        // The splash only logs a refused answer.
        Backend.waitFor(() -> !ShadowLog.getLogsForTag("intent_splash").isEmpty());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aTokenIsRegisteredForPushBeforeTheSettingsLoad() throws Exception {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        splash.fcm_token = "token-1";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        JSONObject registration = Backend.kept("push_registrations").getJSONObject(0);
        assertEquals("fcm:token-1", registration.getString("myGCMID"));
        assertEquals(UniversalVariable.company_id, registration.getString("myCompanyID"));
        assertEquals(UniversalVariable.android_device_id, registration.getString("myDeviceID"));
    }
}
