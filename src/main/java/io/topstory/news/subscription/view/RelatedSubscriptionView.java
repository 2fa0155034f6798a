/*
 * Shows a titled grid of related subscription sources and opens one when it is tapped. The
 * constructor inflates the layout, finds the title and grid, builds the adapter around this view,
 * sizes the grid for the current orientation and applies theme colours. Sources arrive through
 * setSources, which attaches the adapter and starts watching the subscriptions provider so the
 * grid redraws when subscriptions change. The watch ends when the view is detached from the
 * window. entryMode decides which screen a keyword source opens and which tracking events a tap
 * sends.
 */
package io.topstory.news.subscription.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.database.SubscriptionsProvider;
import io.topstory.news.subscription.SubscriptionHelper;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.subscription.data.SourceType;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.List;

public class RelatedSubscriptionView extends LinearLayout implements AdapterView.OnItemClickListener, ThemeListener {
    private TextView titleView;
    private GridView gridView;
    RelatedSubscriptionAdapter adapter;
    /**
     * Filled by computeGridSizes. Index 0 is the column width. Index 1 is the grid's side margin,
     * which landscape also uses as the horizontal spacing.
     */
    int[] gridSizes;

    //0: related subscription in news detail page; 1: related subscription in source detail page;
    int entryMode = 0;
    /**
     * Changed only by setSources. The list is package-visible, and the adapter is handed this view
     * when it is created.
     */
    List<Source> sources = new ArrayList<Source>();
    List<String> keywords = new ArrayList<String>();

    public RelatedSubscriptionView(Context context) {
        this(context, null);
    }

    public RelatedSubscriptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelatedSubscriptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.related_subscription_layout, this);
        setOrientation(VERTICAL);
        titleView = (TextView) findViewById(R.id.related_subscription_title);
        if (getResources().getBoolean(R.bool.enable_roboto_font)) {
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            NewsUtil.applyRobotoFont(getContext(), titleView);
        }
        initGridView();
        // Must run after titleView is assigned, because onThemeChanged sets the title's colour,
        // padding and icon.
        onThemeChanged();
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.related_subscription_grid);
        adapter = new RelatedSubscriptionAdapter(this, getContext());
        // Sizing runs before the view is attached, so the margins written into the layout params
        // are in place for the first layout.
        updateLayout(DisplayManager.isLandscape(getContext()));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i is resolved through the adapter. A null source makes the tap do nothing.
        BaseSource s = adapter.getSource(i);
        if (s != null) {
            // A keyword-type source opens a search only in entry mode 0. In any other mode every
            // source, keywords included, opens its subscribed list.
            if (entryMode == 0 && s.getSrcType() == (SourceType.KEYWORD.getValue())) {
                NewsUtil.startSearchSubscription(getContext(), s.getName(), 1);
            } else {
                NewsUtil.startSubscribedList(getContext(), s);
            }
            // The tracking events depend only on entryMode. Mode 0 reports the source name; any
            // other mode reports a source-detail entry with no name.
            if (entryMode == 0) {
                TrackHelper.trackSubscriptionEvent("enter_from_detail_related", s.getName());
                TrackUtil.trackSubscription("enter", "in_detail");
            } else {
                TrackHelper.trackSourceDetail("enter", null);
                TrackUtil.trackSubscription("enter", "in_source_recommend");
            }
        }
    }

    @Override
    public void onThemeChanged() {
        TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(), R.drawable.related_subscription_background));
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.detail_title_text_color));
        titleView.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.margin_10));
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(NightModeUtils.getThemeDrawable(getContext(), R.drawable.related_subscription_title_icon), null, null, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the new configuration rather than from DisplayManager. The
        // adapter is then notified so its items are rebound after the grid changes shape.
        updateLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        adapter.notifyDataSetChanged();
    }

    public void updateLayout(boolean isLandscape) {
        Resources res = getResources();
        // In landscape the column count is -1, which is GridView.AUTO_FIT, so the grid fits as
        // many fixed-width columns as the space allows. Portrait takes its count from resources.
        int columns = isLandscape ? -1 : res.getInteger(R.integer.subscription_grid_columns_portrait);
        gridSizes = computeGridSizes(columns, isLandscape);
        gridView.setNumColumns(columns);
        gridView.setColumnWidth(gridSizes[0]);

        // Both casts require the grid and the title to be direct children of this LinearLayout.
        // The existing params objects are changed in place.
        LayoutParams lp = (LayoutParams) gridView.getLayoutParams();
        lp.leftMargin = lp.rightMargin = gridSizes[1];
        lp.bottomMargin = isLandscape ? 0 : res.getDimensionPixelSize(R.dimen.margin_18);

        lp = (LayoutParams) titleView.getLayoutParams();
        lp.bottomMargin = lp.topMargin = isLandscape ? res.getDimensionPixelSize(R.dimen.related_subscription_title_margin_landscape) : res.getDimensionPixelSize(R.dimen.margin_19);

        // Landscape reuses index 1 (the margin_20 size) as the gap between columns. In portrait
        // the columns sit edge to edge.
        gridView.setHorizontalSpacing(isLandscape ? gridSizes[1] : 0);
    }

    private int[] computeGridSizes(int numColumns, boolean isLandscape) {
        if (isLandscape) {
            // Landscape sizes come straight from dimensions, with index 2 fixed at 0. Portrait
            // hands the column count to SubscriptionHelper.
            int[] ret = new int[3];
            ret[0] = getResources().getDimensionPixelSize(R.dimen.subscription_item_width_detail_landscape);
            ret[1] = getResources().getDimensionPixelSize(R.dimen.margin_20);
            ret[2] = 0;
            return ret;
        } else {
            return SubscriptionHelper.computeGridLayout(getContext(), numColumns);
        }
    }

    public void setTitleRes(int titleRes) {
        titleView.setText(getResources().getString(titleRes));
    }

    /**
     * 设置入口，目前只支持详情页和 Source Detail页
     *
     * @param mode 0：详情页； 1：Source Detail页
     */
    public void setEntryMode(int mode) {
        this.entryMode = mode;
    }

    public void setSources(List<Source> sources) {
        // A null or empty list is ignored. The earlier sources are kept, and if no list was ever
        // accepted the grid has no adapter at all.
        if (sources != null && !sources.isEmpty()) {
            this.sources.clear();
            // The entries are copied into the view's own list rather than keeping the caller's
            // list.
            this.sources.addAll(sources);
            gridView.setAdapter(adapter);
            // notifyForDescendants is true, so a change at any URI below contentUri also triggers
            // a redraw.
            getContext().getContentResolver().registerContentObserver(SubscriptionsProvider.contentUri, true, subscriptionObserver);
        }
    }

    public void setKeywords(List<String> keywords) {
        if (keywords != null)
            this.keywords = keywords;
    }

    /**
     * The Handler is bound to the looper of the thread that builds the view, so onChange runs on
     * that thread. onChange only asks the adapter to redraw.
     */
    private ContentObserver subscriptionObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Balances the registration made in setSources, so the resolver stops calling into a
        // detached view.
        getContext().getContentResolver().unregisterContentObserver(subscriptionObserver);
    }
}
