/*
 * Lets a list item query and report its checked state by position.
 */
package io.topstory.news;

public interface ItemCheckListener {

    /**
     * item是否被选中
     */
    boolean isItemChecked(int position);

    /**
     * 选中或取消选中条目
     */
    void onItemChecked(boolean checked, int position);
}
