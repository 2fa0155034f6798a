/*
 * Lays out subscribed sources as a drag-reorderable grid with a trailing add tile, and persists
 * order changes. updateItems binds one cached item view per source ID and then appends the add
 * view as the last child, which hasFooter reports. A drag records its start position in
 * onDragStarted and hides that last child. The two drop callbacks show it again, and then either
 * unsubscribe the dragged source or keep it, and in both cases write the new positions of the
 * affected range through positionDragView.
 */
package io.topstory.news.subscription;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.c.a.b.d_2;

import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.SourceNews;
import io.topstory.news.subscription.data.SubscribedSource;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.util.EventTracker2;
import io.topstory.news.util.GuideHelper;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.BaseDragGridLayout;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscriptionDragGridLayout extends BaseDragGridLayout<SourceNews> {
    /**
     * Item views keyed by source ID, so a source keeps the same view object across updateItems
     * calls.
     */
    private HashMap<Long, SubscriptionDragGridItemView> itemViewCache = new HashMap();
    /**
     * Built once in the constructor and shared by every item view's bind call.
     */
    private d_2 displayOptions;
    /**
     * Position where the current drag began; the drop callbacks use it to bound the range whose
     * positions are rewritten.
     */
    private int dragPosition2;

    public SubscriptionDragGridLayout(Context context) {
        this(context, null);
    }

    public SubscriptionDragGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriptionDragGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        displayOptions = ImageLoaderHelper.createDisplayOptionsWithCache(0, false);
    }

    @Override
    public void updateItems() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                final SourceNews item = items.get(i);
                final long sourceId = SubscribedSourceDataManager.getSourceId(item);
                // The cache is checked before a new view is created, so rebinding reuses the view
                // for the same source.
                SubscriptionDragGridItemView view = itemViewCache.get(sourceId);
                if (view == null) {
                    view = new SubscriptionDragGridItemView(getContext());
                    itemViewCache.put(sourceId, view);
                }
                view.bind(item, displayOptions);

                addView(view, refreshLayout());
            }
        }

        // A new add view is created on every call and added after all item views, so it is always
        // the last child.
        SubscriptionDragGridItemAddView add = new SubscriptionDragGridItemAddView(getContext());
        add.refresh();

        addView(add, refreshLayout());

        // Sources counts of 10 or 7 tag the add view with position 1. For any other nonempty list,
        // the add-subscription guide flag is cleared.
        if (items != null && (items.size() == 10 || items.size() == 7)) {
            add.setTag(R.id.tag_position, 1);
        } else if (items != null) {
            if (items.size() > 0) {
                GuideHelper.writeFlag(getContext(), "guide_add_subscribe_view_show", false);
            }
        }
    }

    /**
     * Every child gets the same square size, itemOrder[0], and a uniform margin, itemOrder[2], on
     * all four sides.
     */
    private GridLayout.LayoutParams refreshLayout() {
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.width = itemOrder[0];
        layoutParams.height = itemOrder[0];
        layoutParams.bottomMargin = itemOrder[2];
        layoutParams.rightMargin = itemOrder[2];
        layoutParams.topMargin = itemOrder[2];
        layoutParams.leftMargin = itemOrder[2];

        return layoutParams;
    }

    @Override
    protected boolean hasFooter() {
        return true;
    }

    @Override
    protected void onDragStarted(int position) {
        SubscriptionRequestWrapper.getInstance().cancelRequest("subscribed_source_info");
        dragPosition2 = position;
        // The last child is the add view, so it is hidden for the duration of the drag.
        getChildAt(getChildCount() - 1).setVisibility(View.INVISIBLE);
        ((SubscriptionDragGridItemView) getChildAt(position)).showOverlay();
    }

    @Override
    protected void onDroppedOnHint(int position) {
        getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);
        ((SubscriptionDragGridItemView) getChildAt(position)).hideOverlay();
        // The view and the item are removed at the same index, which keeps the children and items
        // aligned.
        removeView(getChildAt(position));
        SubscribedSource source = items.remove(position).getSource();
        TrackHelper.trackSubscription("delete_in_subscription", source.getName());
        TrackUtil.trackSubscription("delete", "in_subscripiton");
        EventTracker2.trackSourceChange(source.getName(), "delete_in_subscription", false);
        // The source is unsubscribed after the deletion is tracked, using the source taken from
        // the removed item.
        SubscriptionHelper.setSubscribed(getContext(), source, false);
        // Positions from the drag start to the new end are rewritten; for example, deleting index
        // 2 from 6 sources leaves 5, and indexes 2 to 4 are updated.
        positionDragView(dragPosition2, items.size() - 1);
    }

    @Override
    protected void onDroppedOnItem(int position) {
        getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);
        ((SubscriptionDragGridItemView) getChildAt(position)).hideOverlay();

        TrackHelper.trackSubscriptionSort();
        TrackUtil.trackSubscription("sort",null);
        // Only the span between the two positions changes order; for example, a drag from 5 onto 2
        // rewrites indexes 2 to 5.
        positionDragView(Math.min(dragPosition2, position), Math.max(dragPosition2, position));
    }

    /**
     * Collects the sources from start to end, both inclusive, and passes them with start so the
     * database can number them from that position.
     */
    private void positionDragView(int start, int end) {
        List<BaseSource> list = new ArrayList();
        for (int i = start; i <= end; i++) {
            list.add(items.get(i).getSource());
        }
        NewsDbManager.getInstance().updateSubscriptionPositions(getContext(), list, start);
    }
}
