package my.com.privevel.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import my.com.privevel.MainActivity;
import my.com.privevel.RedirectActivities.ContentLoadWebView;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.RedirectActivities.NotificationDetail;
import my.com.privevel.Splashscreen;
import my.com.privevel.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest {
    /**
     * Type 1 opens NotificationDetail, 2 opens url_link in a web view, and 3 opens the shake list.
     * The push_id is also the notification id, so 103, 102 and 104 below.
     */
    private static final Map<String, String> PROMO = Map.of("msg_data", "Weekend promo: 20% off cakes", "push_id", "103",
            "type", "1", "picture", "https://www.portal-two.example/images/103-weekend_promo.png");
    private static final Map<String, String> MENU = Map.of("msg_data", "Our new menu is online", "push_id", "102",
            "type", "2", "url_link", "https://m.shop.example/about.html");
    private static final Map<String, String> SHAKE = Map.of("msg_data", "Shake to win a cake", "push_id", "104", "type", "3");

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Hands the message to the service the app declares, on a thread of its own as FCM does; returns its notification. */
    private static Notification receive(Map<String, String> data, int id) throws Exception {
        RemoteMessage.Builder message = new RemoteMessage.Builder("738105@fcm.googleapis.com");
        data.forEach(message::addData);
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        // Joining ensures the notification is posted before it is looked up.
        Thread fcm = new Thread(() -> service.onMessageReceived(message.build()));
        fcm.start();
        fcm.join();
        Context app = RuntimeEnvironment.getApplication();
        // This returns null, and the channel check fails, if nothing was posted under that id.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals("kee_app", notification.getChannelId());
        assertTrue(shadowOf(notification.contentIntent).isImmutable()); // required when targeting API 31+
        return notification;
    }

    /** Taps the notification: the activity it starts. */
    private static Intent tap(Notification notification) throws PendingIntent.CanceledException {
        // The activity started by send() is recorded on the application's shadow.
        notification.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the splash the notification started until it opens the push's screen, as it does on a cold start. */
    private static Intent throughSplash(Intent start) {
        assertEquals(Splashscreen.class.getName(), start.getComponent().getClassName());
        ActivityController<Splashscreen> controller = Robolectric.buildActivity(Splashscreen.class, start).setup();
        Splashscreen splash = controller.get();
        // Moves the clock past the splash's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent target = shadowOf(splash).getNextStartedActivity();
        if (!target.getComponent().getClassName().equals(MainActivity.class.getName())) {
            // Back from the push's screen: the splash opens MainActivity with the settings.
            shadowOf(splash).receiveResult(target, Activity.RESULT_CANCELED, null);
            Intent main = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals("Demo Bakery", main.getStringExtra("company_name"));
        }
        // Tears this splash down so each notification in a test goes through a splash of its own.
        controller.pause().stop().destroy();
        return target;
    }

    @Test
    public void inTheBackgroundAPushOpensItsScreenThroughTheSplash() throws Exception {
        Notification promo = receive(PROMO, 103);
        assertEquals("Weekend promo: 20% off cakes", promo.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(promo.extras.get(Notification.EXTRA_PICTURE));
        Intent detail = throughSplash(tap(promo));
        assertEquals(NotificationDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("push_id"));

        Intent page = throughSplash(tap(receive(MENU, 102)));
        assertEquals(ContentLoadWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.shop.example/about.html", page.getStringExtra("intent_url"));

        Intent shake = throughSplash(tap(receive(SHAKE, 104)));
        assertEquals(IntentFragActivity.class.getName(), shake.getComponent().getClassName());
        assertEquals("shake_cam_list", shake.getStringExtra("data_type"));

        // A message with no data is posted under id -1, and the splash then opens MainActivity
        // directly.
        Intent main = throughSplash(tap(receive(Map.of(), -1)));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void inTheForegroundAPushOpensItsScreenDirectly() throws Exception {
        // Launching through the splash and then setting up MainActivity puts the app in the
        // foreground before any push arrives.
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), Splashscreen.class);
        Robolectric.buildActivity(MainActivity.class, throughSplash(start)).setup();

        // In the foreground, tapping a push opens its screen without the splash.
        Intent detail = tap(receive(PROMO, 103));
        assertEquals(NotificationDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("push_id"));

        Intent page = tap(receive(MENU, 102));
        assertEquals(ContentLoadWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.shop.example/about.html", page.getStringExtra("intent_url"));

        Intent shake = tap(receive(SHAKE, 104));
        assertEquals(IntentFragActivity.class.getName(), shake.getComponent().getClassName());
        assertEquals("shake_cam_list", shake.getStringExtra("data_type"));

        // A message without data opens the app as a launch does.
        assertEquals(Splashscreen.class.getName(), tap(receive(Map.of(), -1)).getComponent().getClassName());
    }
}
