/*
 * Holds one category tab's news entry and the five display flags that CategoryView.bind reads. The
 * setters do not share the getters' names: setEnabled drives isSelected, setCurrent drives
 * isHighlighted, setAddable drives isBadgeVisible, setEditing drives isArrowVisible, and
 * setNewlyAdded drives isBadgeShown.
 */
package io.topstory.news.category;

import io.topstory.news.data.NewsTab;

public class CategoryItemState {

    private NewsTab newsItem;
    /**
     * Starts true, so a new tab's title is enabled until setEnabled(false) is called.
     */
    private boolean selected = true;
    private boolean highlighted = false;
    private boolean badgeVisible = false;
    private boolean arrowVisible = false;

    /**
     * Read by isBadgeShown and set by setNewlyAdded. It is a separate flag from badgeVisible.
     */
    private boolean badgeShown = false;

    public CategoryItemState(NewsTab newsItem) {
        this.newsItem = newsItem;
    }

    public NewsTab getNewsItem() {
        return newsItem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEnabled(boolean enable) {
        this.selected = enable;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setCurrent(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isBadgeVisible() {
        return badgeVisible;
    }

    public void setAddable(boolean newOfEditable) {
        this.badgeVisible = newOfEditable;
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }

    public void setEditing(boolean editable) {
        this.arrowVisible = editable;
    }

    public boolean isBadgeShown() {
        return badgeShown;
    }

    public void setNewlyAdded(boolean shown) {
        this.badgeShown = shown;
    }
}
