package my.com.privevel.Helper;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The width of the screen in pixels, read from the display metrics of the given context.
 */
public class GetScreenSize {

    private final DisplayMetrics metrics;

    public GetScreenSize(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int ScreenWidthValue() {
        return metrics.widthPixels;
    }
}
