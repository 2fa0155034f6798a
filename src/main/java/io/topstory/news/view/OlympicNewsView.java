/*
 * A medal-table card with a clickable header, a list of medal rows and a footer that shows the
 * update date. loadMedalTable fetches Olympic data through OlympicNewsHelper. Depending on the
 * returned status it hides this card, puts a countdown view into a given outer layout, or builds a
 * second OlympicNewsView marked as not in recommendation, binds it and adds it there. bindNews
 * rebuilds one OlympicNewsItemView per medal entry and re-themes them. Clicks on the header either
 * switch the news tab or open the detail screen, depending on the inRecommendation flag.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.NewsTabManager;
import io.topstory.news.OlympicListener;
import io.topstory.news.TabChangeNotifier;
import io.topstory.news.data.NewsTab;
import io.topstory.news.olympic.data.OlympicCountdown;
import io.topstory.news.olympic.data.OlympicNews;
import io.topstory.news.olympic.data.OlympicNewsData;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.OlympicNewsHelper;
import io.topstory.news.util.TrackHelper;

import java.util.List;

public class OlympicNewsView extends LinearLayout implements View.OnClickListener, ThemeListener {

    private LinearLayout header;
    private LinearLayout body;
    private LinearLayout itemList;
    private LinearLayout medalContainer;

    private TextView titleText;
    private TextView subtitle;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private TextView footerText;
    private TextView footerLabel;

    /**
     * Shared layout params for every medal row: full width, height wrapping the row content.
     */
    private LinearLayout.LayoutParams itemParams;
    private NewsTab localAd;
    private NewsTab recommendAd;

    /**
     * Last bound data; onClick opens the detail screen only while this is non-null.
     */
    private OlympicNews news;
    /**
     * Defaults to true, so a view is treated as being in the recommendation feed unless
     * setInRecommendation(false) is called, as loadMedalTable does for the view it creates.
     */
    private boolean inRecommendation = true;

    public OlympicNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public OlympicNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OlympicNewsView(Context context) {
        this(context, null);
    }

    private void initViews() {
        inflate(getContext(), AppResources.layout.view_olympic_news, this);

        // The header is the layout element with id container; onClick checks for that same id.
        header = (LinearLayout) findViewById(AppResources.id.container);
        body = (LinearLayout) findViewById(AppResources.id.body);
        itemList = (LinearLayout) findViewById(AppResources.id.item_list);

        titleText = (TextView) findViewById(AppResources.id.header_title);
        subtitle = (TextView) findViewById(AppResources.id.subtitle);
        icon1 = (ImageView) findViewById(AppResources.id.gold);
        icon2 = (ImageView) findViewById(AppResources.id.silver);
        icon3 = (ImageView) findViewById(AppResources.id.bronze);
        medalContainer = (LinearLayout) findViewById(AppResources.id.medal_container);
        footerText = (TextView) findViewById(AppResources.id.footer_text);
        footerLabel = (TextView) findViewById(AppResources.id.footer_label);

        titleText.setText(AppResources.string.sticker);
        subtitle.setText(AppResources.string.rio_olympic);
        footerText.setText(AppResources.string.view_more);

        NewsUtil.applyFont(getContext(), titleText, FontStyle.ROBOTO_MEDIUM);
        NewsUtil.applyFont(getContext(), subtitle, FontStyle.ROBOTO_MEDIUM);
        NewsUtil.applyFont(getContext(), footerText, FontStyle.ROBOTO_REGULAR);
        NewsUtil.applyFont(getContext(), footerLabel, FontStyle.ROBOTO_REGULAR);

        // Created once and reused for every row that bindNews adds.
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        header.setOnClickListener(this);
    }

    /**
     * The listener's view work is wrapped in a Runnable handed to TaskRunner.post, not done
     * directly in the callback. outerView is cleared first on every result, including unknown
     * statuses.
     */
    public void loadMedalTable(final LinearLayout outerView) {
        OlympicNewsHelper.fetchOlympicNews(new OlympicListener() {

            @Override
            public void onOlympicNews(final OlympicNews news) {
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        outerView.removeAllViews();
                        // Status 0 hides this card. Status 1 adds a countdown and hides this card.
                        // Status 2 adds a new medal view and caches the data. Any other status
                        // leaves outerView empty.
                        switch (news.getStatus()) {
                            // Nothing to show
                            case 0:
                                OlympicNewsView.this.setVisibility(GONE);
                                break;
                            // Countdown
                            case 1:
                                CountDownView countDownView = new CountDownView(OlympicNewsView.this.getContext());
                                countDownView.setRecommended(false);
                                countDownView.updateData(OlympicCountdown.create());
                                countDownView.updateMargins(DisplayManager.isLandscape(OlympicNewsView.this.getContext()));
                                outerView.addView(countDownView);
                                // The tracking label comes from this view's own flag, not from the
                                // countdown view.
                                TrackHelper.trackCountdown("show", OlympicNewsView.this.isInRecommendation() ? "in_recommendation" : "in_local news");
                                OlympicNewsView.this.setVisibility(GONE);
                                break;
                            // Medals
                            case 2:
                                // The new view has inRecommendation set to false, so a tap on its
                                // header opens the detail screen instead of switching tabs.
                                OlympicNewsView view = new OlympicNewsView(OlympicNewsView.this.getContext());
                                view.setInRecommendation(false);
                                view.bindNews(news, news.getUpdateDate());
                                outerView.addView(view);
                                OlympicNewsHelper.cacheOlympicNews(news);
                                TrackHelper.trackMedals("show", OlympicNewsView.this.isInRecommendation() ? "in_recommendation" : "in_local news");
                                break;
                            default:
                                break;
                        }
                    }
                });
                Log.d("OlympicNewsView", "request medal table data succeed.");
            }

            @Override
            public void onOlympicTitle(String title) {
                Log.d("OlympicNewsView", "request medal table data failure, " + title);
            }

        });
    }

    /**
     * Only readSuccess true with forceLoad false makes the card visible here; for example,
     * readSuccess true and forceLoad true skips this step. bindNews then sets visibility again
     * from the medal list, so its result is what stays.
     */
    public void showNews(OlympicNews news, String date, boolean readSuccess, boolean forceLoad) {
        boolean needLoad = readSuccess && !forceLoad;
        if (needLoad) {
            setVisibility(VISIBLE);
        }
        bindNews(news, date);
    }

    /**
     * news must not be null. The tab lookups run on every bind, so a later click uses whatever
     * tabs exist at bind time.
     */
    public void bindNews(OlympicNews news, String date) {
        this.news = news;
        recommendAd = NewsTabManager.getInstance().getTabById(11001);
        localAd = NewsTabManager.getInstance().getTabById(601);

        List<OlympicNewsData> newsData = news.getMedals();
        // With no medals the card is hidden and the method returns early, so the rows and footer
        // date from any earlier bind stay in place.
        if (newsData == null || newsData.size() == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // Old rows are removed first; binding the same data twice gives one set of rows, not two.
        itemList.removeAllViews();
        OlympicNewsItemView item;
        for (int i = 0; i < newsData.size(); i++) {
            item = new OlympicNewsItemView(getContext());
            item.bindData(newsData.get(i));
            itemList.addView(item, itemParams);
        }
        footerLabel.setText(date);

        // Re-applies the theme to the card and to every row that was just added.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.card));
        TaskRunner.setBackground(header, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.olympic_header_layout_bg));
        TaskRunner.setBackground(body, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.official_day_list_item_bg_2));

        titleText.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.olympic_header_title));
        subtitle.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.olympic_header_title));

        icon1.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.official_medal_gold));
        icon2.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.official_medal_silver));
        icon3.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.official_medal_bronze));

        footerText.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.olympic_footer_text));
        footerLabel.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.olympic_footer_text));

        // Only children that are OlympicNewsItemView get re-themed; any other child of itemList is
        // skipped.
        int childCount = itemList.getChildCount();
        if (childCount > 0) {
            View itemView;
            for (int i = 0; i < childCount; i++) {
                itemView = itemList.getChildAt(i);
                if (itemView instanceof OlympicNewsItemView) {
                    ((OlympicNewsItemView) itemView).applyTheme();
                }
            }
        }
    }

    public boolean isInRecommendation() {
        return inRecommendation;
    }

    public void setInRecommendation(boolean inRecommendation) {
        this.inRecommendation = inRecommendation;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the header, which is the view with id container, are handled; clicks from
        // any other view are ignored.
        if (v.getId() == AppResources.id.container) {
            // In the recommendation feed this behaves like OlympicNewsHorizontalView: tab one when
            // recommendAd is set, otherwise tab two when localAd is set.
            if (isInRecommendation()) {
                // Change News Tab
                if (recommendAd != null) {
                    TabChangeNotifier.getInstance().selectTabOne();
                } else if (localAd != null) {
                    TabChangeNotifier.getInstance().selectTabTwo();
                }
            } else {
                if (news != null) {
                    NewsUtil.startOlympicNewsDetail(getContext(), news);
                }
            }

            // A click is tracked even when no tab was found or no news was bound.
            TrackHelper.trackMedals("click", isInRecommendation() ? "in_recommendation" : "in_local news");
        }
    }

}
