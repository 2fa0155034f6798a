/*
 * Header that inflates the change-city layout, applies themed backgrounds, text colour and an
 * arrow icon, and forwards clicks to its inner container. The theme is applied once while the
 * views are built and again on each onThemeChanged call.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;
import com.lorsania.util.DeviceUtils;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;

public class ChangeCityHeaderView extends FrameLayout implements ThemeListener {

    private View container;

    private TextView cityText;

    public ChangeCityHeaderView(Context context) {
        this(context, null);
    }

    public ChangeCityHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeCityHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), AppResources.layout.change_city, this);
        container = findViewById(AppResources.id.change_city_container);
        cityText = (TextView) findViewById(AppResources.id.city_txt);
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.listview_bg));
        TaskRunner.setBackground(container, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.change_city_bg));
        cityText.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.change_city_foreground));
        int resId = NightModeUtils.mapResourceId(AppResources.drawable.ic_arrow);
        // Puts the arrow on the text's end side. In LTR left is the id and right is 0; in RTL left
        // is 0, so right takes the id. If the mapped id is 0, neither side gets an icon.
        int left = DeviceUtils.isRtl(getContext()) ? 0 : resId;
        int right = left != 0 ? 0 : resId;
        cityText.setCompoundDrawablesWithIntrinsicBounds(left, 0, right, 0);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        container.setOnClickListener(listener);
    }
}
