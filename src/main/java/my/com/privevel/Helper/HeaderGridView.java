package my.com.privevel.Helper;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView that can show header views above its cells, each across the full width. As with
 * ListView, headers may be added before or after setAdapter: the adapter is wrapped so that every
 * header takes one whole row, the header in its first cell and invisible placeholders in the rest.
 */
public class HeaderGridView extends GridView {

    private final ArrayList<FrameLayout> mHeaderViews = new ArrayList<>();

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds v below the headers already added.
     */
    public void addHeaderView(View v) {
        FrameLayout container = new FullWidthFixedViewLayout(getContext());
        container.addView(v);
        mHeaderViews.add(container);

        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            // An adapter set before the first header is wrapped now.
            if (!(adapter instanceof HeaderViewGridAdapter)) {
                super.setAdapter(new HeaderViewGridAdapter(adapter));
            } else {
                ((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaderViews.size() > 0) {
            super.setAdapter(new HeaderViewGridAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Measures its header as wide as the whole grid, not just its own column.
     */
    private class FullWidthFixedViewLayout extends FrameLayout {

        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int targetWidth = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Fills the other cells of a header row. GridView starts the next row below the last cell of
     * a row, so a placeholder takes the height of its header.
     */
    private static class PlaceholderView extends View {

        private final View mHeader;

        PlaceholderView(Context context, View header) {
            super(context);
            mHeader = header;
            setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    private class HeaderViewGridAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;
        private final DataSetObservable mDataSetObservable = new DataSetObservable();

        HeaderViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        void notifyDataSetChanged() {
            mDataSetObservable.notifyChanged();
        }

        /**
         * Header rows take numColumns positions each.
         */
        private int getHeaderPositions() {
            return mHeaderViews.size() * Math.max(getNumColumns(), 1);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return getHeaderPositions() + (mAdapter != null ? mAdapter.getCount() : 0);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < getHeaderPositions()) {
                return false;
            }
            return mAdapter.isEnabled(position - getHeaderPositions());
        }

        @Override
        public Object getItem(int position) {
            if (position < getHeaderPositions()) {
                return null;
            }
            return mAdapter.getItem(position - getHeaderPositions());
        }

        @Override
        public long getItemId(int position) {
            if (position < getHeaderPositions()) {
                return -1;
            }
            return mAdapter.getItemId(position - getHeaderPositions());
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < getHeaderPositions()) {
                int columns = Math.max(getNumColumns(), 1);
                FrameLayout header = mHeaderViews.get(position / columns);
                if (position % columns == 0) {
                    return header;
                }
                return new PlaceholderView(parent.getContext(), header);
            }
            return mAdapter.getView(position - getHeaderPositions(), convertView, parent);
        }

        /**
         * Header cells are never recycled.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < getHeaderPositions()) {
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return mAdapter.getItemViewType(position - getHeaderPositions());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter != null ? mAdapter.getViewTypeCount() : 1;
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.registerObserver(observer);
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.unregisterObserver(observer);
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(observer);
            }
        }
    }
}
