/*
 * A grid cell that holds one ShareItem and shows its icon. The constructor inflates the layout and
 * binds the ImageView. setItem stores the item and redraws the icon from it right away, and
 * getItem returns the stored item.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.topstory.news.share.ShareItem;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R.id;
import io.topstory.now.R.layout;

public class ShareIconsGridItemView extends FrameLayout {

    private ShareItem item;

    private ImageView iconView;

    public ShareIconsGridItemView(Context context) {
        this(context, null);
    }

    public ShareIconsGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), layout.view_share_icons_grid_item, this);
        iconView = (ImageView) findViewById(id.icon);
    }

    /**
     * item must be non-null, since updateIcon dereferences it immediately.
     */
    public void setItem(ShareItem item) {
        this.item = item;
        updateIcon();
    }

    private void updateIcon() {
        // The share type value is passed straight to NightModeUtils as the drawable resource id.
        iconView.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), item.getShareType()));
    }

    public ShareItem getItem() {
        return item;
    }

}
