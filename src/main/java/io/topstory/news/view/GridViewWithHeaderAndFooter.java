/*
 * Wraps the caller's ListAdapter in HeaderFooterAdapter, which maps grid positions to header rows,
 * adapter items and footer rows. Header and footer views go into FullWidthLayout containers that
 * measure to the grid's inner width, so the first cell of their row spans every column. The other
 * cells in that row are invisible fillers. All these sums use getColumnCount, and any change to
 * headers, footers or the column count notifies the wrapper so the grid counts again.
 */
package io.topstory.news.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that, like ListView, takes header and footer views. Each header or footer fills a whole
 * row: it is stretched over every column and the rest of its row holds invisible cells of the same
 * height. Item clicks are reported with the position in the caller's adapter, so header cells are
 * not counted; clicks on headers, footers and filler cells are not reported.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headerViews = new ArrayList<View>();
    private final List<View> footerViews = new ArrayList<View>();
    private HeaderFooterAdapter wrapper;
    /**
     * The last positive value given to setNumColumns. getColumnCount uses it when GridView reports
     * no positive count, and it starts at 1, so it is never zero.
     */
    private int requestedColumns = 1;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * May be called before or after setAdapter.
     */
    public void addHeaderView(View view) {
        headerViews.add(wrapFixedView(view));
        // Before setAdapter this does nothing; the wrapper made later reads the lists directly.
        notifyWrapper();
    }

    public void addFooterView(View view) {
        footerViews.add(wrapFixedView(view));
        notifyWrapper();
    }

    public boolean removeHeaderView(View view) {
        return removeFixedView(headerViews, view);
    }

    public boolean removeFooterView(View view) {
        return removeFixedView(footerViews, view);
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public int getFooterViewCount() {
        return footerViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            // Unregisters the old wrapper from its adapter, so that adapter's later changes no
            // longer reach this grid.
            wrapper.release();
        }
        // A null adapter leaves no wrapper, but the header and footer lists are kept for the next
        // adapter.
        wrapper = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Non-positive values are passed on to GridView but are not remembered.
        if (numColumns > 0) {
            requestedColumns = numColumns;
        }
        super.setNumColumns(numColumns);
        // Filler cells depend on the column count.
        notifyWrapper();
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the grid position to the caller's position. E.g. with one header in 3
                // columns, grid position 4 becomes adapter position 1. Positions 0 to 2, and
                // filler or footer cells, give -1 and are dropped.
                int adjusted = wrapper == null ? position : wrapper.toAdapterPosition(position);
                if (adjusted >= 0) {
                    listener.onItemClick(parent, view, adjusted, id);
                }
            }
        });
    }

    final int getColumnCount() {
        int columns = getNumColumns();
        // Falls back to the remembered count, so the divisions and remainders in the wrapper never
        // use zero or a negative column count.
        return columns > 0 ? columns : requestedColumns;
    }

    private View wrapFixedView(View view) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The container is the cell, and the view fills its width. The height is kept from the
        // view's own layout params if it had them, else WRAP_CONTENT.
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    private boolean removeFixedView(List<View> views, View view) {
        for (int i = 0; i < views.size(); i++) {
            // Every entry was made by wrapFixedView, so it is a FullWidthLayout whose only child
            // is the caller's view.
            FullWidthLayout container = (FullWidthLayout) views.get(i);
            if (container.getChildAt(0) == view) {
                container.removeView(view);
                views.remove(i);
                notifyWrapper();
                return true;
            }
        }
        return false;
    }

    private void notifyWrapper() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /**
     * Measures itself over the whole grid width, whatever column width the grid asks for.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's width less its horizontal padding. Before the grid is measured this
            // is not positive, and the column width spec is used as given.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Lays out, row by row: the headers, the caller's items padded to a full row, the footers.
     */
    private class HeaderFooterAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;
        private View lastItemView;

        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Passes the caller's changes on, so the grid counts and lays out again.
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        private int headerCells() {
            // Each header takes a full row, e.g. 2 headers in 3 columns take 6 cells.
            return headerViews.size() * getColumnCount();
        }

        private int itemCells() {
            int columns = getColumnCount();
            int count = adapter.getCount();
            // Items are padded to a full row only when footers follow them.
            if (footerViews.isEmpty() || count % columns == 0) {
                return count;
            }
            // E.g. 7 items in 3 columns with a footer give 7 + 3 - 1 = 9 cells, so the footer
            // starts on a new row.
            return count + columns - count % columns;
        }

        /**
         * -1 for header, footer and filler cells.
         */
        int toAdapterPosition(int position) {
            int adjusted = position - headerCells();
            return adjusted >= 0 && adjusted < adapter.getCount() ? adjusted : -1;
        }

        @Override
        public int getCount() {
            // E.g. 1 header, 7 items and 1 footer in 3 columns give 3 + 9 + 3 = 15 cells.
            return headerCells() + itemCells() + footerViews.size() * getColumnCount();
        }

        /**
         * Empty when the caller's adapter is, so an empty view still shows while headers exist.
         */
        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returns false because header, footer and filler cells are all disabled through
            // isEnabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int adjusted = toAdapterPosition(position);
            return adjusted >= 0 && adapter.isEnabled(adjusted);
        }

        @Override
        public Object getItem(int position) {
            int adjusted = toAdapterPosition(position);
            return adjusted >= 0 ? adapter.getItem(adjusted) : null;
        }

        @Override
        public long getItemId(int position) {
            int adjusted = toAdapterPosition(position);
            return adjusted >= 0 ? adapter.getItemId(adjusted) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int adjusted = toAdapterPosition(position);
            // Non-item cells report ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which the grid's recycler
            // does not keep. So no extra view type is counted, and those views are not handed to
            // the caller's adapter as convertView.
            return adjusted >= 0 ? adapter.getItemViewType(adjusted) : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columns = getColumnCount();
            int headerCells = headerCells();
            if (position < headerCells) {
                // position / columns picks the header row. Only column 0 returns the header
                // itself, which FullWidthLayout stretches across the row. E.g. in 3 columns,
                // position 4 is header 1 in column 1, so it gets a filler.
                View header = headerViews.get(position / columns);
                return position % columns == 0 ? header : filler(header);
            }
            int itemPosition = position - headerCells;
            if (itemPosition < adapter.getCount()) {
                // Holds the item view made most recently; the padding cells after the items take
                // its measured height.
                lastItemView = adapter.getView(itemPosition, convertView, parent);
                return lastItemView;
            }
            int itemCells = itemCells();
            if (itemPosition < itemCells) {
                return filler(lastItemView);
            }
            // Counted from the first footer cell, e.g. in 3 columns footer cell 5 is footer 1 in
            // column 2, so it gets a filler.
            int footerCell = itemPosition - itemCells;
            View footer = footerViews.get(footerCell / columns);
            return footerCell % columns == 0 ? footer : filler(footer);
        }

        /**
         * An invisible cell as tall as the view beside it, so the row keeps that height.
         */
        private View filler(View beside) {
            View view = new View(getContext());
            view.setVisibility(INVISIBLE);
            if (beside != null) {
                // A view not yet measured reports 0, so the filler then has no minimum height.
                view.setMinimumHeight(beside.getMeasuredHeight());
            }
            return view;
        }
    }
}
