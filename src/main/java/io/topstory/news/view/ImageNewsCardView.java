/*
 * Card that inflates a single-image news layout into itself and assigns its child views to the
 * fields it inherits from NewsItemView3. The layout is fixed to one image, so the image array
 * always has exactly one slot. The theme hook adds badge handling on top of the superclass
 * theming.
 */
package io.topstory.news.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;

public class ImageNewsCardView extends NewsItemView3 {

    public ImageNewsCardView(Context context) {
        super(context);
    }

    /**
     * Every lookup has to finish before initSummary runs, since the summary setup comes last and
     * relies on the fields assigned here.
     */
    @Override
    protected void initLayout() {
        inflate(getContext(), AppResources.layout.news_card_image, this);

        contentView = findViewById(AppResources.id.content);
        bottomBar = (LinearLayout) findViewById(AppResources.id.image_container);
        titleView = (TextView) findViewById(AppResources.id.title);
        summaryView = (TextView) findViewById(AppResources.id.news_summary);
        // Wrapped in a one-element array so this layout fills the same array-shaped field as
        // layouts with several images.
        imageViews = new ImageView[] {(ImageView) findViewById(AppResources.id.news_image)};
        closeButton = (ImageView) findViewById(AppResources.id.close_button);
        badgeView = (ImageView) findViewById(AppResources.id.badge);
        imageContainer = (ViewGroup) findViewById(AppResources.id.image_frame);
        sizeView = findViewById(AppResources.id.size);
        footerView = findViewById(AppResources.id.tile_separator);
        tagView = (NewsTagView) findViewById(AppResources.id.category_tag2);
        initSummary();
    }

    /**
     * The superclass theming runs first. The badge is then repainted with the night-mode mapped
     * drawable.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The badge is only reset while it is visible, so a hidden badge stays hidden.
        if (badgeView != null && badgeView.getVisibility() == VISIBLE) {
            badgeView.setImageResource(NightModeUtils.mapResourceId(AppResources.drawable.cover_undownload));
        }
    }
}
