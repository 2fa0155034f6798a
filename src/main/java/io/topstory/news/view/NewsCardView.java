/*
 * FrameLayout card that shows either a Topic (bindCard) or a BaseNews item (bindNews) as a 16:9
 * image with a title, summary and category tag. The layout style passed to the constructor is
 * fixed for the view's life. Style 1 hides the title and divider, shows the tag and gives the
 * summary the title's size and font; any other value keeps the plain title-and-summary look. Both
 * bind methods skip reloading when the item id equals the stored newsId. Both finish by calling
 * onThemeChanged, which repaints colours and backgrounds from that style and from the bound item's
 * type.
 */
package io.topstory.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.b.f.a_2;
import com.lorsania.util.TaskRunner;
import io.topstory.news.NewsImageListener;
import io.topstory.news.TextZoomSettings;
import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.Topic;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;

public class NewsCardView extends FrameLayout implements NewsItemDisplay {
    private TextView titleView;
    private TextView tagView;

    private TextView summaryView;
    private View divider;

    /**
     * Created once and reused for every image load on this card.
     */
    private NewsImageListener imageLoadOptions = new NewsImageListener(ImageView.ScaleType.FIT_XY);
    private ImageView image;
    private View shadowView;
    private View bottomView;
    private View separator;
    /**
     * Id of the last item that was fully bound. It starts at 0, so the first bind with any
     * non-zero id always loads.
     */
    private long newsId;
    /**
     * Read flag seen at the last bindNews; a change in it is what triggers a title refresh for the
     * same id.
     */
    private boolean read;
    /**
     * Type of the bound item; in style 1, onThemeChanged picks the tile tag background when this
     * is 0.
     */
    private int displayType;
    /**
     * 1 selects the tile style; every other value takes the default branches.
     */
    private int layoutStyle;
    private RelativeLayout imageContainer;

    public NewsCardView(Context context) {
        // Style 0, so the default title-and-summary look.
        this(context, 0);
    }

    public NewsCardView(Context context, int layoutStyle) {
        super(context);
        // Must be stored before initViews, because applyLayoutStyle reads it during inflation.
        this.layoutStyle = layoutStyle;
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, AppResources.layout.news_card_item, this);
        titleView = (TextView) findViewById(AppResources.id.card_title);
        summaryView = (TextView) findViewById(AppResources.id.summary);
        divider = findViewById(AppResources.id.divider);
        image = (ImageView) findViewById(AppResources.id.image);
        shadowView = findViewById(AppResources.id.shadow_container);
        bottomView = findViewById(AppResources.id.bottom_container);
        tagView = (TextView) findViewById(AppResources.id.category_tag);
        separator = findViewById(AppResources.id.tile_separator);
        imageContainer = (RelativeLayout) findViewById(AppResources.id.image_container);
        applyLayoutStyle(context);
    }

    private void applyLayoutStyle(Context context) {
        if (layoutStyle == 1) {
            // The cast assumes the bottom container's parent in the layout is a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
            params.bottomMargin = 0;
            params.topMargin = getResources().getDimensionPixelOffset(AppResources.dimen.tile_padding_top);

            titleView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            tagView.setVisibility(View.VISIBLE);
            // In tile style the summary stands in for the hidden title, so it takes the title text
            // size and a medium font.
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(AppResources.dimen.title_text_size2));
            NewsUtil.applyFont(context, summaryView, FontStyle.ROBOTO_MEDIUM);
            summaryView.setLineSpacing(0, 1.1F);

            LinearLayout.LayoutParams summaryParams = (LinearLayout.LayoutParams) summaryView.getLayoutParams();
            summaryParams.leftMargin = 0;
            summaryParams.rightMargin = 0;
        } else {
            NewsUtil.applyFont(context, titleView, FontStyle.ROBOTO_MEDIUM);
            NewsUtil.applyFont(context, summaryView, FontStyle.ROBOTO_REGULAR);
        }

        // Runs for both styles, since the image ratio does not depend on the style.
        adjustImageHeight();
    }

    private void adjustImageHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
        // The width inside the container margins times 9/16, rounded half up by adding 0.5 before
        // truncating. Example: a 720 px column with 16 px margins gives 688 * 9 / 16 = 387.0,
        // which becomes 387.
        int imageHeight = (int) (((NewsUtil.getCachedColumnWidth(getContext()) - params.leftMargin - params.rightMargin) * 9 / 16F) + 0.5F);
        ViewGroup.LayoutParams imageParams = image.getLayoutParams();
        // The existing params object is changed in place; this runs during construction, before
        // the first layout pass reads it.
        imageParams.height = imageHeight;
    }

    @Override
    public void onThemeChanged() {
        Context context = getContext();
        summaryView.setTextColor(getResources().getColor(AppResources.color.title));
        NewsUtil.applyFont(context, titleView, FontStyle.ROBOTO_MEDIUM);
        TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(context, AppResources.drawable.item_news_card_background));
        image.setBackgroundColor(NightModeUtils.getThemeColor(context, AppResources.color.card_background_placeholder_color));
        // Applies to whatever drawable is currently set, which may still be the placeholder while
        // a load is pending.
        NightModeUtils.applyNightAlpha(image.getDrawable());

        if (layoutStyle == 1) {
            TaskRunner.setBackground(shadowView, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.tile_bottom_shadow_container));
            tagView.setTextColor(NightModeUtils.getThemeColor(context, AppResources.color.tag_text_color));
            // Example: an item of type 0 gets tag_tile_background; any other type gets
            // tag_background.
            tagView.setBackgroundColor(
                    NightModeUtils.getThemeColor(context, displayType == 0 ? AppResources.color.tag_tile_background : AppResources.color.tag_background));

            int tagPadding = getResources().getDimensionPixelOffset(AppResources.dimen.tag_padding);
            tagView.setPadding(tagPadding, 0, tagPadding, 0);
            // The logo view is looked up on every theme change and hidden in tile style.
            findViewById(AppResources.id.logo).setVisibility(View.GONE);
        } else {
            shadowView.setBackgroundColor(NightModeUtils.getThemeColor(context, AppResources.color.shadow));
            titleView.setTextColor(NightModeUtils.getThemeColor(context, AppResources.color.tag_text_color));
            divider.setBackgroundColor(NightModeUtils.getThemeColor(context, AppResources.color.subscription_item_divider));
        }

        // findViewById returns null when the layout lacks this view, so the separator is optional.
        if (separator != null) {
            separator.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.news_item_separator));
        }
    }

    /**
     * Returns false only when the topic's id is new and it has no image URL; the card then keeps
     * its previous id and content. A topic with the same id returns true without touching the
     * views.
     */
    public boolean bindCard(Topic topic) {
        if (topic.getTopicId() != newsId) {
            // Assigned before the image check, so a rejected topic still changes displayType for
            // the next theme pass.
            displayType = topic.getType();
            String image = topic.getImageUrl();
            // A topic without an image cannot fill this card, so the caller is told to display it
            // some other way.
            if (TextUtils.isEmpty(image)) {
                return false;
            }
            // The id is stored only after the image check passes, so a rejected topic is checked
            // again on the next call.
            newsId = topic.getTopicId();
            this.image.setScaleType(ImageView.ScaleType.CENTER);
            NewsUtil.loadImage(this.image, image, imageLoadOptions);

            String title = topic.getTitle();
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                // Even a non-empty title stays hidden in tile style, where the summary carries the
                // text.
                titleView.setVisibility(layoutStyle == 1 ? View.GONE : View.VISIBLE);
            }

            String summary = topic.getSummary();
            if (TextUtils.isEmpty(summary)) {
                summaryView.setVisibility(View.GONE);
            } else {
                summaryView.setText(summary);
                summaryView.setVisibility(View.VISIBLE);
            }
            onThemeChanged();
        }
        return true;
    }

    @Override
    public void bindNews(BaseNews news, a_2 listener) {
        long newsId = news.getNewsId();
        if (newsId != this.newsId) {
            this.newsId = newsId;
            displayType = news.getType();
            this.image.setScaleType(ImageView.ScaleType.CENTER);
            NewsUtil.loadImage(this.image, news.getFirstImage(), imageLoadOptions);
            tagView.setText(NewsUtil.getArrayItem(getContext(), news.getType()));
            // The news title goes into summaryView, which plays the headline role in tile style.
            summaryView.setText(news.getTitle());
        } else if (read ^ news.isRead()) {
            summaryView.setText(news.getTitle());
        }
        // Stored after the comparison so the next call compares against this bind.
        read = news.isRead();
        onThemeChanged();
        refresh();
    }

    /**
     * Intentionally empty: this card has no action button.
     */
    @Override
    public void setActionButton(boolean visible, int position, OnClickListener clickListener) {
    }

    /**
     * Intentionally empty: this card shows no duration.
     */
    @Override
    public void setDuration(long time) {
    }

    /**
     * Only tile style resizes text, because only there does the summary act as the title. The size
     * from TextZoomSettings is applied in pixels.
     */
    @Override
    public void refresh() {
        if (layoutStyle == 1) {
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextZoomSettings.getInstance().getTitleSize());
        }
    }
}
