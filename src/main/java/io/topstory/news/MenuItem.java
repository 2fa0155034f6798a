/*
 * A mutable row model for the "Me" menu. The icon and title can be swapped in place with
 * setIconAndText, and flags mark a badge or a checked state.
 */
package io.topstory.news;

/**
 * One entry of the "Me" menu. MeFragment tells entries apart by iconRes, so iconRes is also what
 * setIconAndText changes when the night-mode entry follows the theme.
 */
class MenuItem {
    public int iconRes;
    public int titleRes;
    /**
     * Shows the badge on the row, as for the settings entry while an update is waiting.
     */
    public boolean showTip;
    /**
     * Only held here; nothing in this class reads or changes it.
     */
    public boolean checked;

    public MenuItem(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public void setIconAndText(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
