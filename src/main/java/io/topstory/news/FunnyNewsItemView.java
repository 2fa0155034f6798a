/*
 * Renders one funny-news entry as a vertical stack of FunnyNewsContentView segments, with a footer
 * holding share, like and favorite actions. bindNews takes the item detail from the news object
 * or, failing that, parses it from the JSON disk cache; without detail nothing is bound.
 * bindContentImages splits the detail content at image markers. It pairs each preceding text run
 * with the image whose id sits inside the marker, reusing existing child views before adding new
 * ones and hiding any left over. Like and favorite state is read from NewsDbManager by news id and
 * account, and the footer icons and counters are redrawn on each theme change.
 */
package io.topstory.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;
import com.c.a.b.f.a_2;

import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsImage;
import io.topstory.news.data.NewsItem;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.resources.AppResources;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.Dismissible;
import io.topstory.news.view.NewsItemDisplay;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FunnyNewsItemView extends FrameLayout implements View.OnClickListener, NewsItemDisplay, Dismissible,
        ThemeListener {

    /**
     * Pixel size used as the bounds of the like and comment compound drawables.
     */
    private static final int iconSize = DisplayManager.dipToPixel(18); // 18dip

    private LinearLayout contentContainer;
    private View footerView;
    private FrameLayout shareButton;
    private LinearLayout footerLayout;
    private TextView commentView;
    private View dividerView;
    private TextView likeCountView;
    private ImageView favoriteIcon;
    private FrameLayout likeButton;
    private FrameLayout favoriteButton;

    /**
     * Bound item; it is null until bindNews, and onThemeChanged, onClick and dismiss read it
     * without a null check.
     */
    private BaseNews news;
    private NewsItem detail;

    /**
     * Read flag of the bound news, passed to every segment as its colour mode.
     */
    private boolean darkMode;

    public FunnyNewsItemView(Context context) {
        this(context, null);
    }

    public FunnyNewsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), AppResources.layout.view_funny_news_item, this);

        commentView = (TextView) findViewById(AppResources.id.comments_count);
        likeCountView = (TextView) findViewById(AppResources.id.like_count);
        favoriteIcon = (ImageView) findViewById(AppResources.id.favorite_icon);
        likeButton = (FrameLayout) findViewById(AppResources.id.like_wrapper);
        favoriteButton = (FrameLayout) findViewById(AppResources.id.favorite_wrapper);
        shareButton = (FrameLayout) findViewById(AppResources.id.share_wrapper);
        contentContainer = (LinearLayout) findViewById(AppResources.id.content_container);
        footerView = findViewById(AppResources.id.fresh_content_footer);
        footerLayout = (LinearLayout) findViewById(AppResources.id.footer_layout);
        dividerView = findViewById(AppResources.id.divider);
        likeButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    public long getNewsId() {
        // Returns -1 while no news is bound.
        return news == null ? -1 : news.getNewsId();
    }

    @Override
    public void setDuration(long duration) {

    }

    @Override
    public void bindNews(BaseNews news, a_2 loadingListener) {
        this.news = news;
        detail = this.news.getVideo();
        if (detail == null) {
            JSONObject data = NewsDiskCache.loadJson(this.news.getNewsId());
            if (data != null) {
                try {
                    detail = NewsItem.parse(data);
                } catch (JSONException e) {
                    Log.w("FunnyNewsItemView", "parse detailData exception.", e);
                }
            }
        }
        if (detail != null) {
            bindDetail(news, loadingListener);
            onThemeChanged();
        }
    }

    private void bindDetail(BaseNews news, a_2 listener) {
        // The comment counter shows the shared count. darkMode is set before bindContentImages
        // because the segment loop copies it.
        commentView.setText(String.valueOf(detail.getSharedCount()));
        updateLike(false);
        updateFavorite(false);
        darkMode = news.isRead();
        bindContentImages(detail, listener);
    }

    private void bindContentImages(NewsItem news, a_2 listener) {
        // Example: content "A[m1]B[m2]C", where [mX] is start marker, id, end marker, gives three
        // segments: "A" with image m1, "B" with image m2, and "C" with no image. Adjacent markers
        // give empty text, so that segment shows only its image. A start marker with no end marker
        // stops the loop, and the rest is bound as one text segment. Content with no markers gives
        // one segment; empty content gives none, and every child is hidden. Content must be
        // non-null.
        int index = 0;
        int childCount = contentContainer.getChildCount();
        String content = detail.getContent();
        int startPos = 0;
        int endPos = 0;
        int lastEndPos = 0;
        Map<String, NewsImage> imageMap = buildImageMap(news.getImages());

        boolean darkMode = this.darkMode;
        while ((startPos = content.indexOf("<dolphinimagestart--", endPos)) != -1) {
            endPos = content.indexOf("--dolphinimageend>", startPos);
            if (endPos == -1) {
                break;
            }
            String imageId = content.substring(startPos + "<dolphinimagestart--".length(), endPos);
            int index2 = (lastEndPos > 0 ? lastEndPos + "--dolphinimageend>".length() : 0);
            String text = (index2 > startPos) ? null : content.substring(index2, startPos);
            // An id missing from the map gives a null image, so that segment shows only its text,
            // or hides itself if the text is empty too.
            NewsImage image = imageMap.get(imageId);
            FunnyNewsContentView view = obtainContentView(index, childCount);
            view.bindContent(text, darkMode, findLocalImagePath(image), image, listener, news.getPublishTime());
            index++;
            lastEndPos = endPos;
        }

        int startIndex = lastEndPos > 0 ? lastEndPos + "--dolphinimageend>".length() : 0;
        if (startIndex < content.length()) {
            FunnyNewsContentView view = obtainContentView(index, childCount);
            view.bindContent(content.substring(startIndex, content.length()), darkMode, null, null, null,
                    news.getPublishTime());
            index++;
        }

        hideExtraViews(index, childCount);
    }

    /**
     * childCount is the count before this bind, so only pre-existing children are reused; at
     * higher indexes a new view is appended.
     */
    private FunnyNewsContentView obtainContentView(int index, int childCount) {
        FunnyNewsContentView view;
        if (index < childCount) {
            view = (FunnyNewsContentView) contentContainer.getChildAt(index);
            view.setVisibility(VISIBLE);
        } else {
            view = new FunnyNewsContentView(getContext());
            contentContainer.addView(view);
        }
        return view;
    }

    /**
     * For GIF images only: finds the image URL in news.getImages() and returns the entry at the
     * same position in getMidImages(). The two arrays must be non-null and equal in length;
     * otherwise the result is null and the segment loads the GIF URL itself as the preview.
     */
    private String findLocalImagePath(NewsImage image) {
        String imagePath = null;
        if (image != null && !TextUtils.isEmpty(image.getImageUrl())
                && NewsUtil.isGifUrl(image.getImageUrl())) {
            String[] midImages = news.getImages();
            String[] bigImages = news.getMidImages();
            if (midImages != null && bigImages != null && midImages.length == bigImages.length) {
                for (int i = 0; i < midImages.length; i++) {
                    if (TextUtils.equals(midImages[i], image.getImageUrl())) {
                        imagePath = bigImages[i];
                        break;
                    }
                }
            }
        }
        return imagePath;
    }

    /**
     * Leftover children are hidden rather than removed, so a later bind can reuse them.
     */
    private void hideExtraViews(int index, int childCount) {
        for (; index < childCount; index++) {
            View child = contentContainer.getChildAt(index);
            child.setVisibility(View.GONE);
        }
    }

    private Map<String, NewsImage> buildImageMap(List<NewsImage> images) {
        // When ids repeat, a later image replaces an earlier one.
        Map<String, NewsImage> map = new HashMap<String, NewsImage>();
        if (images != null) {
            for (NewsImage image : images) {
                map.put(image.getId(), image);
            }
        }
        return map;
    }

    @Override
    public void onThemeChanged() {
        View view = findViewById(AppResources.id.footer_layout);
        TaskRunner.setDrawable(
                view,
                NightModeUtils.getThemeDrawable(getContext(),
                        AppResources.drawable.video_bottom_bg));
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(),
                AppResources.color.video_content_bg));

        int likeStatus = NewsDbManager.getInstance().getLikeDislikeStatus(getContext(), news.getNewsId(),
                NewsUtil.getAccountId());
        Drawable likeDrawable = NightModeUtils.getThemeDrawable(getContext(),
                AppResources.drawable.vedio_feed_back);
        likeDrawable.setBounds(0, 0, iconSize, iconSize);
        likeCountView.setSelected(likeStatus == 1);
        likeCountView.setCompoundDrawables(likeDrawable, null, null, null);
        int textColor = NightModeUtils.getThemeColor(getContext(),
                AppResources.color.video_item_bottom_text);
        likeCountView.setTextColor(textColor);

        Drawable commentDrawable = NightModeUtils.getThemeDrawable(
                getContext(), AppResources.drawable.comment_item);
        commentDrawable.setBounds(0, 0, iconSize, iconSize);
        commentView.setCompoundDrawables(commentDrawable, null, null, null);
        commentView.setTextColor(textColor);

        Drawable drawable;
        drawable = NightModeUtils.getThemeDrawable(getContext(),
                AppResources.drawable.icon_collect);
        favoriteIcon.setImageDrawable(drawable);

        likeButton.setBackgroundDrawable(NightModeUtils.getThemeDrawable(
                getContext(), AppResources.drawable.list_item_bg));
        favoriteButton.setBackgroundDrawable(NightModeUtils
                .getThemeDrawable(getContext(), AppResources.drawable.list_item_bg));
        shareButton.setBackgroundDrawable(NightModeUtils
                .getThemeDrawable(getContext(), AppResources.drawable.list_item_bg));

        int strokeColor = NightModeUtils.getThemeColor(getContext(),
                AppResources.color.article_bottom_line_color);
        findViewById(AppResources.id.top_left_line).setBackgroundColor(strokeColor);
        findViewById(AppResources.id.top_right_line).setBackgroundColor(strokeColor);
        if (dividerView != null) {
            dividerView.setBackgroundColor(NightModeUtils.getThemeColor(
                    getContext(), AppResources.color.video_item_bottom_divider));
        }
    }

    @Override
    public void onClick(View v) {
        // Builds the shared text, URL, image and summary from the bound news; the URL step casts
        // to News, so shared items must be News instances.
        if (shareButton == v) { // share
            TrackHelper.trackShareClick("in_funny");
            TrackUtil.trackShare("click", "in_funny");
            ShareHelper.shareContent(getContext(),
                    NewsUtil.htmlToText(news.getVideoId()),
                    NewsUtil.buildShareUrl((News) news), news.getFirstImage(),
                    news.getSummary());
        } else if (likeButton == v) {// like
            updateLike(true);
            TrackHelper.trackFunnyLike(true);
        } else if (favoriteButton == v) {// favorite
            TrackHelper.trackDetailFavorites();
            TrackUtil.trackClick("favorites");
            updateFavorite(true);
        }
    }

    /**
     * The count is the stored count plus one when the database already shows a like or the user
     * taps now; for example, 7 shows as 8. The button is then disabled, so each item can be liked
     * once. A tap also shows feedback through showFavoriteFeedback.
     */
    private void updateLike(boolean clicked) {
        int status = NewsDbManager.getInstance().getLikeDislikeStatus(
                getContext(), getNewsId(), NewsUtil.getAccountId());
        boolean isLiked = status == 1;
        int likeCount = 0;
        boolean canLike = true;
        if (isLiked) {
            likeCount = news.getVideoCount() + 1;
            canLike = false;
        } else if (clicked) {
            isLiked = true;
            canLike = false;
            likeCount = news.getVideoCount() + 1;
            NewsUtil.showFavoriteFeedback(getContext(), true, getNewsId(),
                    likeCountView, likeButton);
        } else {
            likeCount = news.getVideoCount();
        }

        Drawable likeDrawable = NightModeUtils.getThemeDrawable(getContext(),
                AppResources.drawable.vedio_feed_back);
        likeDrawable.setBounds(0, 0, iconSize, iconSize);
        likeCountView.setSelected(isLiked);
        likeCountView.setCompoundDrawables(likeDrawable, null, null, null);
        likeButton.setEnabled(canLike);

        likeCountView.setText(String.valueOf(likeCount));
    }

    /**
     * Acts only on News instances. A tap toggles based on the icon's current selection. Favoriting
     * also saves the cached detail JSON under the news id, where bindNews's disk-cache fallback
     * looks it up. Without a tap, the icon just mirrors the database.
     */
    private void updateFavorite(boolean clicked) {
        NewsDbManager dbManager = NewsDbManager.getInstance();
        if (news instanceof News) {
            News favNews = (News) news;
            if (clicked) {
                if (favoriteIcon.isSelected()) {
                    dbManager.removeFavorite(getContext(), favNews);
                    favoriteIcon.setSelected(false);
                    TaskRunner.showToast(getContext(),
                            AppResources.string.toast_news_unfavored);
                } else {
                    NewsUtil.addFavoriteAndUpload(getContext(), favNews);
                    favoriteIcon.setSelected(true);
                    NewsDiskCache.saveJson(favNews.getCachedDetail(),
                            favNews.getNewsId());
                    TaskRunner.showToast(getContext(),
                            AppResources.string.toast_news_favored);
                }
            } else {
                if (dbManager.isFavorite(getContext(), favNews)) {
                    favoriteIcon.setSelected(true);
                } else {
                    favoriteIcon.setSelected(false);
                }
            }
        }
    }

    @Override
    public void setActionButton(boolean showIncrement, int incrementRes, OnClickListener listener) {

    }

    @Override
    public void refresh() {
        NewsUtil.recycleView(contentContainer);
    }

    @Override
    public void dismiss() {
        int childCount = contentContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = contentContainer.getChildAt(i);
            if ((view.getVisibility() == VISIBLE) && (view instanceof FunnyNewsContentView)) {
                ((FunnyNewsContentView) view).setNightMode(news.isRead());
            }
        }
    }

    public void setFooterVisibility(int visibility) {
        // Hiding the footer also sets footerLayout's bottom margin to zero; making it visible
        // again does not change the margin.
        footerView.setVisibility(visibility);
        if (visibility == View.GONE) {
            FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) footerLayout
                    .getLayoutParams();
            params.bottomMargin = 0;
        }
    }

}
