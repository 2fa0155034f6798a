/*
 * One row of a ranking list: a 1-based rank badge, the news title and a divider, where a tap on
 * the row opens the news detail page. bind stores the news, position and channel id, then runs
 * populate, onThemeChanged and refresh in that order, so text, colours and sizes all reflect the
 * new item. A clicked flag drops further taps until the window regains focus, which keeps repeated
 * taps from opening several detail pages.
 */
package io.topstory.news.discovery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.Refreshable;
import io.topstory.news.TextZoomSettings;
import io.topstory.news.data.DiscoveryType;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

public class RankingItemView extends LinearLayout implements View.OnClickListener,
        Refreshable, ThemeListener {

    /**
     * Index 0 is the badge background for the top three ranks and index 1 for all others;
     * onThemeChanged picks one by position.
     */
    private final int[] rankColors = {R.drawable.discover_ranking_num_top3_selector,
            R.drawable.discover_ranking_num_layer_selector};
    private LinearLayout container;
    private TextView rankText;
    private TextView titleView;
    private View divider;

    private News news;
    private int position;
    private String channelId;
    private boolean clicked;

    public RankingItemView(Context context) {
        this(context, null);
    }

    public RankingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_ranking_item, this);
        container = (LinearLayout) findViewById(R.id.container);
        rankText = (TextView) findViewById(R.id.rank);
        titleView = (TextView) findViewById(R.id.title);
        divider = findViewById(R.id.divider);
    }

    private void populate() {
        // With no news, the previous text, tag and click listener are left as they were.
        if (news == null) {
            return;
        }

        container.setOnClickListener(this);
        container.setTag(news);
        // position is zero-based, so position 0 shows "1" and position 3 shows "4".
        rankText.setText(Integer.toString(position + 1));//start from 1
        titleView.setText(news.getTitle());
    }

    public void bind(News news, int position, String channelId) {
        this.news = news;
        this.position = position;
        this.channelId = channelId;
        populate();
        // onThemeChanged reads news.isRead(), so bind must be given non-null news; populate
        // tolerates null, but this call does not.
        onThemeChanged();
        refresh();
    }

    @Override
    public void onThemeChanged() {
        TaskRunner.setBackground(container, NightModeUtils.getThemeDrawable(getContext(),
                R.drawable.item_list_selector));
        Drawable drawable = NightModeUtils.getThemeDrawable(getContext(),
                rankColors[position > 2 ? 1 : 0]);
        TaskRunner.setBackground(rankText, drawable);
        rankText.setTextColor(NightModeUtils.getThemeColor(getContext(),
                R.color.ranking_num_text_color));

        NewsUtil.applyFont(getContext(), titleView, FontStyle.ROBOTO_REGULAR);
        // Title colour depends on the read flag, so an opened item shows as read only after its
        // next bind or theme change.
        titleView.setTextColor(NewsUtil.getPlusOneColor(getContext(), news.isRead()));

        divider.setBackgroundColor(NightModeUtils.getThemeColor(getContext(),
                R.color.news_item_divider));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.container != id) {
            return;
        }

        if (!(v.getTag() instanceof News)) {
            return;
        }

        // clicked is set before the detail page starts and is cleared only in
        // onWindowFocusChanged, so a second tap before the window regains focus does nothing.
        if (clicked) {
            return;
        }

        TrackHelper.trackDiscovery("top_list", channelId);
        TrackUtil.trackDiscovery("top_list", channelId);
        clicked = true;
        News news = (News) v.getTag();
        if (news != null) {
            news.setRead(true);
            NewsUtil.startNewsDetailWithEntry(getContext(), news, NewsOrigin.DISCOVERY.getValue(),
                    DiscoveryType.DISCOVERY_RANKING);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            clicked = false;
        }
    }

    @Override
    public void refresh() {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextZoomSettings
                .getInstance().getTitleSize());

        ViewGroup.LayoutParams titleParams = titleView.getLayoutParams();
        // The title height is tied to the card padding value from the same zoom settings that size
        // its text.
        titleParams.height = TextZoomSettings.getInstance().getCardPadding();
    }

}
