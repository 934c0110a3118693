package my.com.privevel.Helper;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws the characters it covers in the given typeface, e.g. an icon glyph before a label.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        // family goes to TypefaceSpan, but drawing and measuring both use type.
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring with the same typeface keeps the text width in line with what is drawn.
        paint.setTypeface(newType);
    }
}
