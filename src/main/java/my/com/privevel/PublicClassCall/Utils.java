package my.com.privevel.PublicClassCall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Status-bar colouring in a darker shade of the header colour, and downscaling of a picture
 * before it is uploaded.
 */
public class Utils {
    private static final int MAX_UPLOAD_SIDE = 1024;

    public Utils() {
    }

    public static void darkStatusBar(Activity activity, @ColorRes int colorRes) {
        if (activity == null) {
            return;
        }
        darkenStatusBar(activity, ContextCompat.getColor(activity, colorRes));
    }

    public static void darkenStatusBar(Activity activity, @ColorInt int color) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(darkenColor(color));
    }

    static int darkenColor(@ColorInt int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Lowers the brightness by 20%: pure red at full alpha becomes 0xFFCC0000.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Decodes the picture at filePath at a power-of-two scale that keeps its longer side at or
     * under MAX_UPLOAD_SIDE pixels.
     */
    public Bitmap ShrinkBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // 4000x3000 goes 4000 > 1024, 2000 > 1024, 1000, so sampleSize is 4 and the result is
        // 1000x750. If the bounds cannot be read, outWidth is -1, the loop does not run, and the
        // second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_UPLOAD_SIDE) {
            // Powers of two only, the sample sizes the decoder honours exactly.
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
