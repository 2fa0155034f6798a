/*
 * Holds one menu row's icon resource id, label text and checkbox state. The icon and text can be
 * replaced later; checked and visible are set only by the constructor.
 */
package io.topstory.news.detail;

public class MenuItem {
    private int iconRes;
    private String text;
    private boolean checked;
    /**
     * Decides whether the row's checkbox is shown when MenuItemView binds it.
     */
    private boolean visible;

    public MenuItem(int iconRes, String text, boolean checked, boolean visible) {
        this.iconRes = iconRes;
        this.text = text;
        this.checked = checked;
        this.visible = visible;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isVisible() {
        return visible;
    }
}
