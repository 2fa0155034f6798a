/*
 * Builds one banner slide. It inflates the banner layout and shows the video badge only when the
 * action_url string from the adapter's b() result is a video URL. It then hands the inflated view
 * and its image to the adapter's a() method, dims the image for night mode and sizes the title
 * from the text-zoom caption size. After construction, theme changes recolour the title and
 * refresh re-reads the caption size, so the slide follows later theme and zoom changes.
 */
package io.topstory.news.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.topstory.news.Refreshable;
import io.topstory.news.TextZoomSettings;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUrlHelper;
import io.topstory.now.R;

public class DiscoveryBannerItemView extends RelativeLayout implements Refreshable, ThemeListener {
    final DiscoveryBannerAdapter adapter;
    private TextView titleView;
    private ImageView imageView;

    public DiscoveryBannerItemView(DiscoveryBannerAdapter adapter,Context context) {
        this(adapter,context, null);
    }

    public DiscoveryBannerItemView(DiscoveryBannerAdapter adapter,Context context, AttributeSet attrs) {
        this(adapter,context, attrs, 0);
    }

    public DiscoveryBannerItemView(DiscoveryBannerAdapter adapter,Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The adapter must be stored before initViews runs, because initViews reads the action_url
        // through it and passes the inflated views to it.
        this.adapter=adapter;
        initViews();
    }

    private void initViews() {
        View itemView = inflate(getContext(), R.layout.item_discovery_banner, this);
        titleView = (TextView) findViewById(R.id.title);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        // GONE rather than INVISIBLE, so a non-video banner reserves no space for the badge.
        findViewById(R.id.video_icon).setVisibility(
                NewsUrlHelper.isVideoUrl(adapter.b().getString("action_url")) ? View.VISIBLE : View.GONE);
        adapter.a(itemView,imageView);
        this.imageView = imageView;
        this.imageView.setImageDrawable(NightModeUtils.applyNightAlpha(this.imageView.getDrawable()));
        refresh();
    }



    @Override
    public void onThemeChanged() {
        NightModeUtils.applyNightAlpha(imageView.getDrawable());
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(),
                R.color.image_title_text_color));
    }

    @Override
    public void refresh() {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextZoomSettings.getInstance()
                .getCaptionSize());
    }
}
