/*
 * Inflates its layout into itself once and keeps the three child views so the cell can be reused.
 * bind fills them for one Source each time the cell is shown. Colours come from the current theme
 * through NightModeUtils, and onThemeChanged reapplies the text colour and the icon alpha, both
 * after each bind and when the theme switches.
 */
package io.topstory.news.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.c.a.b.f.a_2;

import io.topstory.news.subscription.SubscriptionHelper;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

/**
 * One cell of the popular sources grid: the source icon with its name. Taps are left to the
 * grid's item click listener.
 */
public class TopSubscribedSourceItemView extends FrameLayout implements ThemeListener {
    private ViewGroup container;
    private ImageView iconView;
    private TextView nameView;

    public TopSubscribedSourceItemView(Context context) {
        this(context, null);
    }

    public TopSubscribedSourceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The view must be inflated first, because the findViewById calls below search the
        // inflated children.
        inflate(getContext(), R.layout.top_subscribed_source_grid_item, this);
        container = (ViewGroup) findViewById(R.id.subscription_item_root);
        iconView = (ImageView) findViewById(R.id.subscription_item_icon);
        nameView = (TextView) findViewById(R.id.subscription_item_name);
        NewsUtil.applyFont(getContext(), nameView, FontStyle.ROBOTO_MEDIUM);
    }

    /**
     * columnSizes comes from SubscriptionHelper.computeGridLayout: index 0 is the cell size and
     * index 2 its margin. A null source leaves the cell as it was.
     */
    public void bind(Source source, int[] columnSizes, d_2 imageOptions, a_2 listener) {
        if (source == null) {
            return;
        }
        if (columnSizes != null) {
            // Resizes the cell to the grid's column size with its margin; when no sizes are given,
            // the previous layout stays.
            SubscriptionHelper.setLayoutSize(container, columnSizes[0], columnSizes[2]);
        }
        nameView.setText(source.getName());
        // The background colour is chosen from the source id alone, so a source shows the same
        // colour while its icon loads.
        iconView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(),
                SubscriptionHelper.colorForId(source.getSrcId())));
        // imageOptions and listener are passed through unchanged to ImageLoaderHelper.
        ImageLoaderHelper.displayImageWithOptions(iconView, source.getFirstImage(), imageOptions, listener);
        // Runs after binding so a reused cell picks up the current theme and the alpha is applied
        // to whatever drawable the icon holds now.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        nameView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.sub_list_item_subscriber_color));
        NightModeUtils.applyNightAlpha(iconView.getDrawable());
    }
}
