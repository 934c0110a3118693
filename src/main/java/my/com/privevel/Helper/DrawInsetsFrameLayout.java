package my.com.privevel.Helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import my.com.privevel.R;

/**
 * A FrameLayout that takes the system window insets (status and navigation bars) instead of
 * padding its content by them. It fills the inset areas with the insetBackground attribute and
 * reports each new set of insets to the callback, so the content can make room itself.
 */
public class DrawInsetsFrameLayout extends FrameLayout {

    private Drawable mInsetBackground;
    private Rect mInsets;
    /**
     * Reused on every draw to avoid allocating inside draw.
     */
    private final Rect mTempRect = new Rect();
    private OnInsetsCallback mOnInsetsCallback;

    public DrawInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawInsetsFrameLayout);
        mInsetBackground = a.getDrawable(R.styleable.DrawInsetsFrameLayout_insetBackground);
        a.recycle();

        // Nothing is drawn until insets arrive.
        setWillNotDraw(true);
    }

    public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
        mOnInsetsCallback = onInsetsCallback;
    }

    /**
     * Returning true consumes the insets, so the children are not padded by them.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copied so later changes to the passed Rect do not alter the stored insets.
        mInsets = new Rect(insets);
        // Drawing is enabled only when there is a background to paint.
        setWillNotDraw(mInsetBackground == null);
        // Redraws on the next animation frame so the strips match the new insets.
        postInvalidateOnAnimation();

        if (mOnInsetsCallback != null) {
            mOnInsetsCallback.onInsetsChanged(insets);
        }

        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // Children draw first, so the inset strips paint over any content lying beneath the bars.
        super.draw(canvas);

        if (mInsets != null && mInsetBackground != null) {
            int width = getWidth();
            int height = getHeight();

            // Top
            mTempRect.set(0, 0, width, mInsets.top);
            mInsetBackground.setBounds(mTempRect);
            mInsetBackground.draw(canvas);

            // Bottom
            mTempRect.set(0, height - mInsets.bottom, width, height);
            mInsetBackground.setBounds(mTempRect);
            mInsetBackground.draw(canvas);

            // Left
            mTempRect.set(0, mInsets.top, mInsets.left, height - mInsets.bottom);
            mInsetBackground.setBounds(mTempRect);
            mInsetBackground.draw(canvas);

            // Right
            mTempRect.set(width - mInsets.right, mInsets.top, width, height - mInsets.bottom);
            mInsetBackground.setBounds(mTempRect);
            mInsetBackground.draw(canvas);
        }
    }

    public interface OnInsetsCallback {
        void onInsetsChanged(Rect insets);
    }
}
