/*
 * An ExpandableListView that keeps a group header pinned at the top while the list scrolls. Layout
 * and scroll events both pass the group and child of the first visible row to updateHeader. The
 * adapter must implement ExpandableListCallback. Its getChildCountAt value picks the header mode:
 * 0 hides the header, 1 shows it at rest, and 2 shifts it in step with the first row. Header views
 * come from the adapter's getGroupView and are recreated when the pinned group changes; tapping
 * one expands or collapses the group of the first visible row. Nothing is drawn or changed while
 * headerContainer is null.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    private ViewGroup headerContainer;
    private View headerView;
    private boolean headerVisible;
    /**
     * Last mode value seen in onLayout; starting at -1 means the first real mode always counts as
     * a change.
     */
    private int lastOffset = -1;

    /**
     * Group whose view is currently pinned, or -1 when none is.
     */
    int headerGroup = -1;

    protected ExpandableListCallback pinnedAdapter;

    /**
     * Full width and wrap height, used each time a header view is added to headerContainer.
     */
    private ViewGroup.LayoutParams headerParams = new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    private void setupListeners() {
        setOnScrollListener(this);
        setOnGroupClickListener(this);
        setOnChildClickListener(this);
    }

    /**
     * Acts on the group of the first visible row. When the adapter reports 1 child it collapses
     * and reports state 0; with any other count it expands and reports state 1. The group is then
     * selected so it scrolls to the top.
     */
    final void toggleGroup() {
        long position = getExpandableListPosition(getFirstVisiblePosition());
        int groupPos = ExpandableListView.getPackedPositionGroup(position);

        if (pinnedAdapter.getChildCount(groupPos) == 1) {
            this.collapseGroup(groupPos);
            pinnedAdapter.onGroupExpand(groupPos, 0);
        } else {
            this.expandGroup(groupPos);
            pinnedAdapter.onGroupExpand(groupPos, 1);
        }
        this.setSelectedGroup(groupPos);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException if the adapter does not implement
        // ExpandableListCallback.
        pinnedAdapter = (ExpandableListCallback) adapter;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
            long id) {

        // A count of 0 expands and reports state 1; a count of 1 collapses and reports state 0;
        // any other count does nothing. Returning true consumes the click, so the list's own
        // expand or collapse does not run as well.
        if (pinnedAdapter.getChildCount(groupPosition) == 0) {
            pinnedAdapter.onGroupExpand(groupPosition, 1);
            parent.expandGroup(groupPosition);
            parent.setSelectedGroup(groupPosition);
        } else if (pinnedAdapter.getChildCount(groupPosition) == 1) {
            pinnedAdapter.onGroupExpand(groupPosition, 0);
            parent.collapseGroup(groupPosition);
        }

        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {

        // Child clicks go straight to the adapter, and its return value decides whether the click
        // is consumed.
        return pinnedAdapter.onChildClick(parent, v, groupPosition,
                childPosition, id);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputed after every layout because expanding or collapsing changes which row is
        // first.
        long flatPos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView
                .getPackedPositionGroup(flatPos);
        int childPosition = ExpandableListView
                .getPackedPositionChild(flatPos);

        if (headerContainer != null && pinnedAdapter != null) {
            int state = pinnedAdapter.getChildCountAt(groupPosition,
                    childPosition);
            // A new mode resets the container scroll so a shift left from mode 2 does not carry
            // into a different mode.
            if (state != lastOffset) {
                lastOffset = state;
                headerContainer.scrollTo(0, 0);
            }
        }

        updateHeader(groupPosition, childPosition, false);
    }

    public void updateHeader(int groupPosition, int childPosition, boolean fromScroll) {
        // Requires a container, an adapter and at least one group; otherwise the call does
        // nothing. The fromScroll argument does not change the result.
        if (headerContainer != null && pinnedAdapter != null && ((ExpandableListAdapter) pinnedAdapter).getGroupCount() != 0) {
            switch (pinnedAdapter.getChildCountAt(groupPosition, childPosition)) {
                // Hiding clears headerGroup, so the next mode 1 or 2 has to add a new header view.
                case 0:
                    // Hide the header container
                    if (headerVisible) {
                        headerVisible = false;
                        headerContainer.setVisibility(GONE);
                        headerGroup = -1;
                    }
                    break;
                case 1:
                    boolean changed = false;
                    // A layout request is made only when changed is true, after the header is
                    // shown.
                    if (headerView == null || groupPosition == headerGroup) {
                        changed = true;
                    }
                    // Ensures we have an up to date header view
                    ensureHeader(groupPosition);
                    // Request it be bound to the appropriate data
                    pinnedAdapter.bindGroupView(headerView, groupPosition, childPosition);
                    // Show the header container
                    headerContainer.setBackgroundColor(Color.TRANSPARENT);
                    headerContainer.scrollTo(0, 0);
                    if (!headerVisible) {
                        headerVisible = true;
                        headerContainer.setVisibility(VISIBLE);
                    }
                    if (changed) {
                        headerContainer.requestLayout();
                    }
                    break;
                case 2:
                    // Ensures we have an up to date header view
                    ensureHeader(groupPosition);
                    // Request it be bound to the appropriate data
                    pinnedAdapter.bindGroupView(headerView, groupPosition, childPosition);

                    headerContainer.setBackgroundColor(Color.TRANSPARENT);

                    // The shift tracks the first visible row. For example, a row whose top is at
                    // -30 gives headerTop 30, so the header content moves up 30 px. If the list
                    // has no children, the shift and the show step are both skipped.
                    final View firstGroup = getChildAt(0);
                    if (firstGroup != null) {
                        int headerTop = -firstGroup.getTop();

                        // getChildAt(0) exists here because ensureHeader has just added headerView
                        // to the container.
                        if (headerContainer.getChildAt(0).getTop() != headerTop) {
                            // Use the calculated header top to create a rolling
                            // window effect.
                            headerContainer.scrollTo(0, headerTop);
                        }

                        if (!headerVisible) {
                            headerVisible = true;
                            headerContainer.setVisibility(VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps exactly one header view in the container: the old one is removed before a view for a
     * different group is added.
     */
    private void ensureHeader(int groupPosition) {
        if (headerView == null) {
            // Create the header view for the first time
            createHeader(groupPosition);
        } else if (headerGroup != groupPosition) {
            // Remove the current header view, then create
            // a new header view appropriate to the passed position
            headerContainer.removeView(headerView);
            createHeader(groupPosition);
        }
    }

    /**
     * The adapter supplies a new view on each call; bindGroupView fills it with data afterwards.
     */
    private void createHeader(int groupPosition) {
        headerView = pinnedAdapter.getGroupView();
        headerView.setOnClickListener(headerClickListener);
        headerContainer.addView(headerView, headerParams);
        headerGroup = groupPosition;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // For a group row the packed child position is -1, so the adapter gets -1 as
        // childPosition.
        long flatPosition = getExpandableListPosition(firstVisibleItem);
        int flatGroupPosition = ExpandableListView.getPackedPositionGroup(flatPosition);
        int flatChildPosition = ExpandableListView.getPackedPositionChild(flatPosition);

        updateHeader(flatGroupPosition, flatChildPosition, true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The click toggles the group of the first visible row, found again at click time, not
     * necessarily headerGroup.
     */
    private OnClickListener headerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleGroup();
        }
    };

}
