/*
 * Defines the callback that a category tab uses to report a tap, passing the tab's position among
 * its siblings.
 */
package io.topstory.news.category;

public interface CategoryClickListener
{
    void onItemClick(int position);
}
