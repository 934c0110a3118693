package my.com.privevel.Helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider between the cells of a grid with spanCount columns: to the right of every
 * cell but the last of its row, and below every row but the last.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mSpanCount;

    public GridDividerItemDecoration(Drawable divider, int spanCount) {
        mDivider = divider;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        boolean lastColumn = position % mSpanCount == mSpanCount - 1;
        boolean lastRow = position >= count - ((count - 1) % mSpanCount + 1);
        outRect.set(0, 0, lastColumn ? 0 : mDivider.getIntrinsicWidth(), lastRow ? 0 : mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Right edge of the cell.
            int left = child.getRight() + params.rightMargin;
            mDivider.setBounds(left, child.getTop(), left + mDivider.getIntrinsicWidth(), child.getBottom());
            mDivider.draw(c);
            // Bottom edge of the cell.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(child.getLeft(), top, child.getRight() + mDivider.getIntrinsicWidth(), top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}
