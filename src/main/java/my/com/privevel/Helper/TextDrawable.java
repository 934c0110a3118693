package my.com.privevel.Helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Draws a short text, such as one icon-font glyph, centred in its bounds. The text size is in
 * pixels, and the intrinsic size is that of the text.
 */
public class TextDrawable extends Drawable {

    private final Paint mPaint;
    private CharSequence mText = "";

    public TextDrawable(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 15);
    }

    public void setText(CharSequence text) {
        mText = text;
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        invalidateSelf();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setTextSize(float size) {
        mPaint.setTextSize(size);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The baseline is moved down by half the ascent-descent span, which centres the glyph
        // vertically.
        float y = bounds.exactCenterY() - (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(mText, 0, mText.length(), bounds.exactCenterX(), y, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(mPaint.measureText(mText, 0, mText.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        return mPaint.getFontMetricsInt(null);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
