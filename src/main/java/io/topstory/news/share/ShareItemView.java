/*
 * Grid cell that shows one ShareItem2 as an icon over a label. The constructor inflates
 * theme_grid_item into this layout and caches the icon and label views. setItem then sets the
 * label text and bindData applies the themed background, text colour and icon.
 */
package io.topstory.news.share;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;

public class ShareItemView extends RelativeLayout {
	
	private Context context;
	private ShareItem2 item;
	private ImageView icon;
	private TextView label;
	
	public ShareItemView(Context context) {
		super(context);
		this.context = context;
		inflateLayout();
	}
	
	public void inflateLayout() {
	    // Passing this as the root attaches the inflated children directly, which is why
	    // findViewById on this view can locate the icon and label.
	    inflate(context, AppResources.layout.theme_grid_item, this);
	    setGravity(Gravity.CENTER);
        setDuplicateParentStateEnabled(false);

        icon = (ImageView) findViewById(AppResources.id.grid_item_icon);        
        label = (TextView) findViewById(AppResources.id.grid_item_label);
	}

    /**
     * Background and text colour are resolved through NightModeUtils from the item's resource ids,
     * so a rebind picks up the current theme; item must already be set.
     */
    private void bindData() {
        TaskRunner.setDrawable(this, NightModeUtils.getThemeDrawable(getContext(), item.getBackgroundRes()));
        label.setTextColor(NightModeUtils.getThemeColor(getContext(), item.getTextColorRes()));
        TaskRunner.setDrawable(icon, item.getIcon());
    }
	
	/**
	 * A null item throws NullPointerException at getTitle, before any binding happens.
	 */
	public void setItem(ShareItem2 item) {
		this.item = item;
		label.setText(this.item.getTitle());
		bindData();
	}
}
