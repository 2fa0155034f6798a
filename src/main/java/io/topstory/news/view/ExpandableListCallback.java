/*
 * Callback that supplies group views, child counts per group and page, and expand and child-click
 * handling for an expandable list.
 */
package io.topstory.news.view;

import android.view.View;
import android.widget.ExpandableListView;

public interface ExpandableListCallback {
    View getGroupView();
    /**
     * nextPageNo is passed along with the group position so the group view can show paging state.
     */
    void bindGroupView(View view, int groupPosition, int nextPageNo);
    int getChildCount(int groupPosition);
    int getChildCountAt(int groupPosition, int groupNo);
    void onGroupExpand(int groupPosition, int nextPageNo);
    boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
}
