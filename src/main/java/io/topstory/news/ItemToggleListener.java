/*
 * Lets a list item query and report its toggled state by position.
 */
package io.topstory.news;

public interface ItemToggleListener {

    /**
     * item是否被选中
     */
    boolean isItemToggled(int position);

    /**
     * 选中或取消选中条目
     */
    void onItemToggled(boolean toggled, int position);

}
