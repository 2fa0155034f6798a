/*
 * Grid for the category page that draws CategoryItemState items as CategoryView cells and reacts
 * to drag events from BaseDragGridLayout. updateItems reuses one view per tab id across refreshes,
 * sizes each cell from itemOrder and binds the current state to it. When a drag starts, the
 * dragged cell is hidden. On drop, the target cell is shown again and a sort is tracked if the
 * item moved.
 */
package io.topstory.news.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import io.topstory.news.NewsTabManager;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.BaseDragGridLayout;

import java.util.HashMap;

public class CategoryGridLayout extends BaseDragGridLayout<CategoryItemState> {

    /**
     * Keyed by NewsTab id, so the same view serves a tab through every refresh.
     */
    private HashMap<Long, CategoryView> itemViews = new HashMap<Long, CategoryView>();

    private CategoryClickListener callback;

    private int draggedPosition;

    public CategoryGridLayout(Context context) {
        this(context, null);
    }

    public CategoryGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A view gets the listener only when it is created, so views already cached keep the listener
     * they were given then.
     */
    public void setCallback(CategoryClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void updateItems() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                CategoryItemState itemState = items.get(i);
                long itemId = itemState.getNewsItem().id;
                CategoryView subscribedCategoryView = itemViews.get(itemId);
                if (subscribedCategoryView == null) {
                    subscribedCategoryView = new CategoryView(getContext());
                    subscribedCategoryView.setListener(callback);
                    itemViews.put(itemId, subscribedCategoryView);
                }
                // Each cell gets fresh params: width itemOrder[0] and equal left and right margins
                // of itemOrder[2].
                addView(subscribedCategoryView, refreshLayout());
                subscribedCategoryView.bind(itemState);
            }
        }
    }

    private GridLayout.LayoutParams refreshLayout() {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = itemOrder[0];
        params.leftMargin = params.rightMargin = itemOrder[2];
        return params;
    }

    @Override
    protected void onDragStarted(int position) {
        // Kept so that the drop can tell whether the item moved.
        draggedPosition = position;
        getChildAt(position).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDroppedOnItem(int position) {
        getChildAt(position).setVisibility(View.VISIBLE);
        NewsTabManager.getInstance().markCategoryEdited();
        // Example: a drag from position 2 dropped on position 2 still marks the tabs edited, but
        // tracks no sort.
        if (draggedPosition != position) {
            TrackHelper.trackEditCategoryEdit("sort");
            TrackUtil.trackEditCategoryEdit("sort");
        }
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected boolean shouldShowHint() {
        return false;
    }

}
