package my.com.privevel.PublicClassCall;

import android.app.Activity;
import android.graphics.Color;

import my.com.privevel.MainActivity;

/**
 * Colours the status bar of a screen: with the merchant's theme colour, or with the colour given.
 */
public class StatusBarCustom {

    public StatusBarCustom(Activity activity) {
        // Uses the static theme colour as it stands at the time of the call.
        this(activity, MainActivity.theme_color);
    }

    public StatusBarCustom(Activity activity, String color) {
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
        this(activity, Color.parseColor(color));
    }

    public StatusBarCustom(Activity activity, int color) {
        Utils.darkenStatusBar(activity, color);
    }
}
