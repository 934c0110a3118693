package my.com.privevel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * The Application: the merchant this build serves, the settings that Splashscreen loads for the
 * whole app, and whether one of its screens is in the foreground.
 */
public class UniversalVariable extends Application implements Application.ActivityLifecycleCallbacks {
    public static String company_id = "738105";
    public static String new_company_id = "738105";
    public static String android_device_id = "";
    /**
     * 1 while a screen of the app is started, 0 otherwise.
     */
    public static int app_state = 0;
    public static int default_color = 0xFF060036;
    public static ArrayList<String> host_list = new ArrayList<>();

    public static String store_identifier = "";
    public static String mobile_logo_path;
    public static String crm_sign_up_switch = "0", crm_order_menu_switch = "0";
    // Splashscreen appends to these, so they start empty rather than null.
    public static String phone_prefix = "", highlight_component = "";
    public static String banned_phone = "0", phone_verified_state = "0", shake_account = "0", slider_status = "0";

    /**
     * A count rather than a flag, because on a screen change the next activity starts before the
     * previous one stops, so the count briefly reaches 2 and never drops to 0 in between.
     */
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null, and it is stored as "" so readers need no null check.
        android_device_id = (deviceId == null) ? "" : deviceId;
        // Registered here so every activity start and stop passes through the counter.
        registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        app_state = 1;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        // Recomputed rather than set to 0, because another screen may still be started.
        app_state = isAppForeground() ? 1 : 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
