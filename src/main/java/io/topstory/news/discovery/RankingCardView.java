/*
 * Shows a ranking card's news five entries per page, with previous and next buttons that change
 * the page. setCard stores the card, renders the current page and then runs onThemeChanged, which
 * also sets the enabled state, text color and arrow of both buttons through updatePagerState. A
 * button click moves the page by one, then slideItems moves the rows half the container width out
 * and back in, re-rendering as the outgoing half starts, and the buttons are refreshed. The page
 * index is kept in this view and its rows are rendered again whenever the window regains focus.
 */
package io.topstory.news.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.data.News;
import io.topstory.news.discovery.model.DiscoveryCard;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

public class RankingCardView extends LinearLayout implements View.OnClickListener, ThemeListener {

    private TextView titleView;
    private LinearLayout itemsContainer;
    private LinearLayout headerContainer;
    private DiscoveryCard card;
    private View dividerTop;
    private View dividerBottom;
    private LinearLayout prevButton;
    private LinearLayout nextButton;
    private TextView prevLabel;
    private TextView nextLabel;
    /**
     * Zero-based index of the page shown; only the button handlers change it, each by one and
     * within 0 to the last page.
     */
    private int page;

    public RankingCardView(Context context) {
        this(context, null);
    }

    public RankingCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_ranking_card, this);

        titleView = (TextView) findViewById(R.id.title);
        itemsContainer = (LinearLayout) findViewById(R.id.items_container);
        dividerTop = findViewById(R.id.divider_top);
        headerContainer = (LinearLayout) findViewById(R.id.header_container);
        prevButton = (LinearLayout) findViewById(R.id.prev_button);
        nextButton = (LinearLayout) findViewById(R.id.next_button);
        prevLabel = (TextView) findViewById(R.id.prev_label);
        nextLabel = (TextView) findViewById(R.id.next_label);
        dividerBottom = findViewById(R.id.divider_bottom);

        // Both buttons share onClick, which tells them apart by view id.
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void bindData() {
        if (card == null) {
            return;
        }
        titleView.setText(card.getTitle());

        renderPage();
    }

    /**
     * Drops the old rows and builds the page again; it needs a card to be set. Example: 12 news on
     * page 2 give startIndex 10 and endIndex min(12, 15) = 12, so news 10 and 11 are shown.
     */
    final void renderPage() {
        itemsContainer.removeAllViews();

        int startIndex = page * 5;
        int endIndex = Math.min(card.getNews().size(), startIndex + 5);
        for (int i = startIndex; i < endIndex; ++i) {
            News news = card.getNews().get(i);
            RankingItemView itemView = new RankingItemView(getContext());
            // Passes the absolute index into the card's list, such as 7 for the third row of page
            // 1, not the position within the page.
            itemView.bind(news, i, card.getTitle());

            itemsContainer.addView(itemView);
        }
    }

    public void setCard(DiscoveryCard card) {
        this.card = card;
        bindData();
        // Runs after the card is stored because updatePagerState reads the card's news count to
        // enable or disable the buttons.
        onThemeChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus rebuilds the rows of the current page from the card.
        if (hasWindowFocus) {
            renderPage();
        }
    }

    @Override
    public void onThemeChanged() {
        updatePagerState();

        TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(), R.drawable.selector_card_background));
        NewsUtil.applyFont(getContext(), titleView, FontStyle.ROBOTO_MEDIUM);
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.news_category_card_title_textcolor));
        titleView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.theme_card_background_color));
        headerContainer.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.theme_card_background_color));
        TaskRunner.setBackground(prevButton, NightModeUtils.getThemeDrawable(getContext(), R.drawable.selector_card_background_common));
        prevLabel.setCompoundDrawablePadding(DisplayManager.dipToPixel(15));
        TaskRunner.setBackground(nextButton, NightModeUtils.getThemeDrawable(getContext(), R.drawable.selector_card_background_common));
        nextLabel.setCompoundDrawablePadding(DisplayManager.dipToPixel(15));
        dividerTop.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.news_common_divider_color));
        dividerBottom.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.news_common_divider_color));
    }

    private void updatePagerState() {
        // Example: 12 news give 3 pages, so page 0 enables only next and page 2 only previous;
        // with 1 to 5 news there is one page, and with none the page count is 0, and in both cases
        // both buttons are disabled.
        boolean hasPrev = page > 0;
        boolean hasNext = page < getPageCount() - 1;

        prevButton.setEnabled(hasPrev);
        prevLabel.setTextColor(NightModeUtils.getThemeColor(getContext(),
                hasPrev ? R.color.news_btn_title_enabled_textcolor : R.color.news_btn_title_disabled_textcolor));
        // The arrow goes in the start slot, which the relative setter places on the right in
        // right-to-left layouts; the drawable itself is also chosen by layout direction.
        prevLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                NightModeUtils.getThemeDrawable(getContext(), DeviceUtils.isRtl(getContext())
                        ? (hasPrev
                        ? R.drawable.news_ads_btn_arrow_enable_rtl
                        : R.drawable.news_ads_btn_arrow_disable_rtl)
                        : (hasPrev
                        ? R.drawable.news_ads_btn_arrow_enable
                        : R.drawable.news_ads_btn_arrow_disable)),
                null, null, null);
        nextButton.setEnabled(hasNext);
        nextLabel.setTextColor(NightModeUtils.getThemeColor(getContext(),
                hasNext ? R.color.news_btn_title_enabled_textcolor : R.color.news_btn_title_disabled_textcolor));
        // the next arrow points the opposite way, so it uses the mirrored drawables
        nextLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null,
                NightModeUtils.getThemeDrawable(getContext(), DeviceUtils.isRtl(getContext())
                        ? (hasNext
                        ? R.drawable.news_ads_btn_arrow_enable
                        : R.drawable.news_ads_btn_arrow_disable)
                        : (hasNext
                        ? R.drawable.news_ads_btn_arrow_enable_rtl
                        : R.drawable.news_ads_btn_arrow_disable_rtl)),
                null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.prev_button == id) {
            // The page changes before slideItems because the animation renders whatever page the
            // field holds when it starts.
            if (page > 0) {
                --page;
                // With isReverse set from right-to-left, previous moves the rows out to the right
                // and in from the left in a left-to-right layout, and the other way round
                // otherwise.
                slideItems(itemsContainer, null, DeviceUtils.isRtl(getContext()));
                updatePagerState();

                TrackHelper.trackDiscovery("rank_previous", card.getTitle());
                TrackUtil.trackDiscovery("rank_previous", card.getTitle());
            }

        } else if (R.id.next_button == id) {
            if (page < getPageCount() - 1) {
                ++page;
                // Next passes the opposite flag, so in a left-to-right layout the rows leave to
                // the left and the new page enters from the right.
                slideItems(itemsContainer, null, !DeviceUtils.isRtl(getContext()));
                updatePagerState();

                TrackHelper.trackDiscovery("rank_next", card.getTitle());
                TrackUtil.trackDiscovery("rank_next", card.getTitle());
            }
        }
    }

    private int getPageCount() {
        // Ceiling division by five: 12 news give 12 / 5 + 1 = 3 pages, 10 news give exactly 2, and
        // an empty list gives 0.
        return card.getNews().size() % 5 == 0 ? card.getNews().size() / 5 : card.getNews().size() / 5 + 1;
    }

    private void slideItems(final View sourceView, final Animation.AnimationListener listener,
                            final boolean isReverse) {
        // With no container or a hidden one, it returns without animating and without calling
        // renderPage.
        if (sourceView == null || !sourceView.isShown()) {
            return;
        }

        final int containerWidth = sourceView.getWidth();
        // Integer halving: a 720-pixel-wide container moves 360 pixels; each half of the slide
        // lasts 100 ms, about 200 ms in all.
        Animation goneAnimation = new TranslateAnimation(0, isReverse ? -containerWidth / 2 : containerWidth / 2, 0, 0);
        goneAnimation.setDuration(100);
        goneAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The new rows are rendered as the outgoing slide starts, so the move out already
                // carries the new page's rows.
                renderPage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts on the side opposite to the one the rows left by, so the motion continues
                // in one direction; the caller's listener, null for both buttons, is attached only
                // to this second half.
                Animation showAnimation = new TranslateAnimation(isReverse ? containerWidth / 2 : -containerWidth / 2, 0, 0, 0);
                showAnimation.setDuration(100);
                showAnimation.setAnimationListener(listener);
                sourceView.startAnimation(showAnimation);
            }
        });
        sourceView.startAnimation(goneAnimation);
    }
}
