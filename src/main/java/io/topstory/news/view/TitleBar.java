/*
 * Shows a title bar with a back button and a title. Its divider colors, back icon, text color and
 * bold Roboto font are reapplied from the current theme each time onThemeChanged runs. The two
 * shorter constructors chain to the three-argument one, so init inflates the layout once per
 * instance. Callers then set the title and the back-button listener.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;

public class TitleBar extends FrameLayout implements ThemeListener {

    private ImageView backButton;
    private TextView titleView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, AppResources.layout.title_bar, this);
        backButton = (ImageView) findViewById(AppResources.id.back_button);
        titleView = (TextView) findViewById(AppResources.id.title_view);
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        Context context = getContext();

        // The shadow and divider views are looked up on each theme change rather than kept in
        // fields.
        findViewById(AppResources.id.title_shadow).setBackgroundColor(NightModeUtils.getThemeColor(context, AppResources.color.Divider));
        findViewById(AppResources.id.title_divider).setBackgroundColor(NightModeUtils.getThemeColor(context, AppResources.color.Divider_thin));
        Drawable drawable = NightModeUtils.getThemeDrawable(context, AppResources.drawable.back_material_button);
        backButton.setImageDrawable(DeviceUtils.tintDrawable(drawable, true));

        titleView.setTextColor(NightModeUtils.getThemeColor(context, AppResources.color.Text_MainText));
        // Roboto is applied first so that the bold style is derived from the Roboto typeface
        // instead of being replaced by it.
        NewsUtil.applyRobotoFont(context, titleView);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
    }

    public void setTitle(int resId) {
        // Takes a string resource id, not literal text.
        titleView.setText(resId);
    }

    public void setBackClickListener(OnClickListener l) {
        backButton.setOnClickListener(l);
    }
}
