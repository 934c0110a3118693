/*
 * Draws a drawable as a horizontal divider under each attached RecyclerView row except the last
 * one, spanning the list's width inside its padding.
 */
package my.com.privevel.PublicClassCall;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CustomItemDivider extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public CustomItemDivider(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // The loop stops at childCount - 2, so the last attached child gets no divider. With zero
        // or one child, nothing is drawn. This refers to the last visible child, not the adapter's
        // last item.
        for (int i = 0; i <= childCount - 2; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For example, a child bottom of 200, a bottomMargin of 8 and an intrinsic height of 2
            // give bounds from 208 to 210. The class sets no item offsets, so the divider takes
            // the margin gap or is drawn beneath the next row.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }


}
