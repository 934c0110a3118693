package my.com.privevel.Helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Icon fonts from the assets folder, loaded once each.
 */
public class FontManager {
    /**
     * Keyed by asset path. Loaded typefaces stay cached for the life of the process.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * Synchronized so two threads asking for the same path do not both load it. An asset that
     * cannot be read throws, and nothing is cached.
     */
    public static synchronized Typeface getTypeface(Context context, String font) {
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), font);
            typefaces.put(font, typeface);
        }
        return typeface;
    }

    /**
     * Sets the typeface on every TextView under v, so their text draws as icons.
     */
    public static void markAsIconContainer(View v, Typeface typeface) {
        // Walks children at any depth; views that are neither groups nor TextViews are left as
        // they are.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                markAsIconContainer(group.getChildAt(i), typeface);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        }
    }
}
