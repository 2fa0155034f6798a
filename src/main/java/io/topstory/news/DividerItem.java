/*
 * Menu entry with no icon, which MenuAdapter draws as a section header.
 */
package io.topstory.news;

class DividerItem extends MenuItem {
    public DividerItem(int titleRes) {
        super(0, titleRes);
    }
}
