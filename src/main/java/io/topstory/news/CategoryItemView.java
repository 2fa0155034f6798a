/*
 * Row view that shows a font-size option's title with a themed check drawable. bindItem picks the
 * selected or unselected art and puts it before the text on phones or after it on tablets.
 */
package io.topstory.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

class CategoryItemView extends LinearLayout {

	private TextView titleView;

	public CategoryItemView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		View view = inflate(getContext(), R.layout.category_item, this);
		// Clears the click listener on the check view, so taps on it have no handler of their own.
		view.findViewById(R.id.category_item_check).setOnClickListener(null);
		titleView = (TextView) view.findViewById(R.id.category_item_title);
		titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.font_theme));
	}

	public void bindItem(FontSizeOption item, boolean selected) {
		// A null item leaves the row's previous title and drawable in place, including on a reused
		// row.
		if (item != null) {
			titleView.setText(item.getTitle());
			Context context = getContext();
			int drawableId = selected ? R.drawable.category_edit_selected : R.drawable.category_edit_unselected;
			Drawable d = NightModeUtils.getThemeDrawable(context, drawableId);
			// Only one side gets the drawable. start is d on phones and null on tablets, and end
			// takes d exactly when start is null, so a tablet shows the mark after the title.
			Drawable start = DeviceUtils.isTablet(getContext()) ? null : d;
			Drawable end = start != null ? null : d;
			titleView.setCompoundDrawablesWithIntrinsicBounds(start, null, end, null);
		}
	}

}
