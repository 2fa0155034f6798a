/*
 * Editor recommendation card built on the shared news item view, with a title, a single image, a
 * divider and a footer but no summary. Theme changes add the regular Roboto font, the list
 * selector background and the divider colour after the base styling. Refresh also sizes the footer
 * from the text-zoom image padding, so the spacing under the image follows the zoom setting.
 */
package io.topstory.news.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.TextZoomSettings;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.view.NewsItemView2;
import io.topstory.now.R;

public class EditorRecommendationCardView2 extends NewsItemView2 {

    private View divider;
    private View footer;

    public EditorRecommendationCardView2(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        inflate(getContext(), R.layout.item_card, this);
        divider = findViewById(R.id.divider);
        titleView = (TextView) findViewById(R.id.title);
        summaryView = null;
        // The image slot array has exactly one entry: the layout's image view.
        imageViews = new ImageView[1];
        imageViews[0] = (ImageView) findViewById(R.id.image);
        footer = findViewById(R.id.footer);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        NewsUtil.applyFont(getContext(), titleView, FontStyle.ROBOTO_REGULAR);
        TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(), R.drawable.item_list_selector));
        divider.setBackgroundColor(NightModeUtils.getThemeColor(getContext(),
                R.color.news_item_divider));
    }

    @Override
    public void refresh() {
        super.refresh();
        ViewGroup.LayoutParams footerParams = footer.getLayoutParams();
        footerParams.height = TextZoomSettings.getInstance().getImagePadding();
    }

}
