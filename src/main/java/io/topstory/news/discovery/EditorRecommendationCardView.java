/*
 * Shows one discovery card as a title above a vertical stack of rows: an optional banner followed
 * by up to three news rows, or up to five news rows when there is no banner. setCard stores the
 * card, rebuilds the rows through refreshViews and then applies theme colors, and the rows are
 * rebuilt again each time the window regains focus. Each news row comes from createItemView, which
 * picks one of three view classes from the news classification and binds the news with the shared
 * cardHelper. The row is tagged with its News so that onClick can open the detail page, and a
 * click guard allows one open per focus cycle.
 */
package io.topstory.news.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.lorsania.util.DebugUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.NewsImageListener;
import io.topstory.news.discovery.model.DiscoveryBanner;
import io.topstory.news.discovery.model.DiscoveryCard;
import io.topstory.news.data.DiscoveryType;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCardType;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.subscribe.UrlCommand;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.NewsItemDisplay;
import io.topstory.now.R;

public class EditorRecommendationCardView extends LinearLayout implements View.OnClickListener,
        cn.lightsky.infiniteindicator.b.b_2, ThemeListener {

    private TextView titleView;
    private LinearLayout itemsContainer;
    private DiscoveryCard card;
    private d_2 imageLoader;
    private LayoutInflater inflater;

    /**
     * Set by the first news-row click and cleared only in onWindowFocusChanged, so repeated taps
     * before the detail page takes focus open one page and send one pair of tracking events.
     */
    private boolean clicked;

    /**
     * One instance is handed to every row bound in createItemView, so all rows of this card share
     * it.
     */
    private NewsImageListener cardHelper = new NewsImageListener();

    public EditorRecommendationCardView(Context context) {
        this(context, null);
    }

    public EditorRecommendationCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorRecommendationCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_editor_recommendation_card, this);

        titleView = (TextView) findViewById(R.id.title);
        itemsContainer = (LinearLayout) findViewById(R.id.items_container);

        inflater = LayoutInflater.from(getContext());
        // imageLoader has no field initializer, so it is created here during construction; the
        // same object is later handed to the banner adapter in addBanner.
        if (imageLoader == null) {
            imageLoader = ImageLoaderHelper.createDisplayOptions(R.drawable.placeholder);
        }
    }

    private void refreshViews() {
        if (card == null) {
            return;
        }
        titleView.setText(card.getTitle());

        // Needed because this runs on every setCard and every focus gain; without clearing, each
        // call would append another banner and another set of rows.
        itemsContainer.removeAllViews();

        //由于多图banner需要占一部分高度空间，所以如果有banner需要去掉两项
        if (card.hasBanner()) {
           addBanner();
           // Example: a card with 8 news and a banner shows the banner plus news 0 to 2, and
           // without a banner it shows news 0 to 4; a card with 2 news shows 2 rows either way.
           addItems(Math.min(card.getNews().size(), 3));
        } else {
           addItems(Math.min(card.getNews().size(), 5));
        }
    }

    private void addItems(int itemCount) {
        for (int i = 0; i < itemCount; ++i) {
            News news = card.getNews().get(i);
            View itemView = createItemView(news);
            // createItemView returns null for an unrecognised card type, so that news is skipped
            // and the following entries move up instead of leaving a gap.
            if (itemView != null) {
                itemView.setOnClickListener(this);
                // onClick reads this tag back to find which news was tapped.
                itemView.setTag(news);
                itemsContainer.addView(itemView);
            }
        }
    }

    private void addBanner() {
        final DiscoveryBanner banner = card.getBanner();

        DiscoveryBannerAdapter adapter = new DiscoveryBannerAdapter(inflater);
        adapter.imageLoader = imageLoader;
        // A tap on the banner slide is tracked twice under "banner2_click" with the banner title
        // and then opens its URL as a discovery-banner command.
        adapter.a(banner.getImageUrl())
                .a(cn.lightsky.infiniteindicator.b.d.Fit)
                .a(new cn.lightsky.infiniteindicator.b.c() {
                    @Override
                    public void a(cn.lightsky.infiniteindicator.b.a_2 slide) {
                       // Uses the slide's "action_url" value when present, otherwise the banner's
                       // own action URL.
                       String url = slide.b().getString("action_url", banner.getActionUrl());

                       TrackHelper.trackDiscovery("banner2_click",banner.getTitle());
                       TrackUtil.trackDiscovery("banner2_click",banner.getTitle());
                       UrlCommand.create(getContext(), url, NewsOrigin.DISCOVERY.getValue(), DiscoveryType.DISCOVERY_BANNER).execute();
                    }
                });
        // The "action_url" key written here must match the one read in the click handler above;
        // renaming it in only one place makes clicks fall back to the banner's action URL.
        adapter.b().putString("action_url", banner.getActionUrl());
        adapter.b().putString("title", banner.getTitle());
        // receive the banner's image load callbacks
        adapter.a(this);
        itemsContainer.addView(adapter.a());
    }

    public void setCard(DiscoveryCard card) {
        this.card = card;
        refreshViews();
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        // Colors come from the current theme; setCard calls this right after rebuilding, so a new
        // card is themed at once.
        TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(), R.drawable.selector_card_background));
        NewsUtil.applyFont(getContext(), titleView, FontStyle.ROBOTO_MEDIUM);
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.news_category_card_title_textcolor));
        titleView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.theme_card_background_color));
        itemsContainer.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.theme_card_background_color));
    }

    @Override
    public void onClick(View view) {
        // The switch has only a default branch, so every view registered with this listener, which
        // here means every news row, takes the same path.
        switch (view.getId()) {
            default:
                if (view.getTag() instanceof News) {
                    if(clicked) {
                        break;
                    }
                    // The guard is checked first, so each focus cycle logs at most one "top_list"
                    // pair.
                    TrackHelper.trackDiscovery("top_list",card.getTitle());
                    TrackUtil.trackDiscovery("top_list",card.getTitle());
                    clicked = true;

                    News news = (News) view.getTag();
                    if (news != null) {
                        // The read flag is set before the detail page opens, so the row rebuilt on
                        // refocus is bound with the flag already set.
                        news.setRead(true);

                        NewsUtil.startNewsDetail(getContext(), news, NewsOrigin.DISCOVERY.getValue());
                    }
                }
        }
    }

    private View createItemView(News news) {
        View view = null;
        // NONE gives a DiscoveryCardView; SINGLE, MULTI, ATLAS, ATLAS_CARD, BIG and FUNNY give an
        // EditorRecommendationCardView2; VIDEO and VIDEO_BIG give a RankingCardView2; any other
        // value trips a debug assertion and leaves the result null.
        int type = getItemType(news);
        if (type == NewsCardType.NONE.getValue()) {
            if (view instanceof DiscoveryCardView) {
                ;
            } else {
                view = new DiscoveryCardView(getContext());
            }
        } else if (type == NewsCardType.SINGLE.getValue() ||
                type == NewsCardType.MULTI.getValue() ||
                type == NewsCardType.ATLAS.getValue() ||
                type == NewsCardType.ATLAS_CARD.getValue() ||
                type == NewsCardType.BIG.getValue() ||
                type == NewsCardType.FUNNY.getValue()) {
            if (view instanceof EditorRecommendationCardView2) {
                ;
            } else {
                view = new EditorRecommendationCardView2(getContext());
            }
        } else if (type == NewsCardType.VIDEO.getValue() ||
                type == NewsCardType.VIDEO_BIG.getValue()) {
            if (view instanceof RankingCardView2) {
                ;
            } else {
                view = new RankingCardView2(getContext());
            }
        } else {
            DebugUtils.assertTrue(false);
        }

        // The cast requires each of the three row classes to implement NewsItemDisplay; the null
        // test keeps unknown types away from it.
        if (view != null) {
            ((NewsItemDisplay) view).bindNews(news, cardHelper);
        }
        return view;
    }

    private int getItemType(News news) {
        return NewsCardType.classify(news).getValue();
    }

    // banner image started loading
    @Override
    public void b(cn.lightsky.infiniteindicator.b.a_2 slide) {
        Log.i("EditorRecommendationCardView", "onLoadStart.................");
    }

    // banner image finished loading
    @Override
    public void c(cn.lightsky.infiniteindicator.b.a_2 slide) {
        Log.i("EditorRecommendationCardView", "onLoadComplete.................");
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus, for example when returning from the detail page, re-enables row clicks
        // and rebuilds all rows from the card.
        if(hasWindowFocus) {
            clicked = false;
            refreshViews();
        }
    }
}
