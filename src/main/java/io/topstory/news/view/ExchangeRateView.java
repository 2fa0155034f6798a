/*
 * Renders up to three currency pairs as equal-width items inside a vertical card with a divider
 * and a "more" bar. showRates rebuilds the items from scratch, whether the rates come from the
 * adapter or from loadData's request. Each item's tag records the rate's direction, and
 * onThemeChanged reads it back to recolor the text and choose the trend icon.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.DislikeManager;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.exchangerate.ExchangeRateRequester;
import io.topstory.news.exchangerate.data.ExchangeRate;
import io.topstory.news.exchangerate.data.ExchangeRateNews;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.TrackHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * Row of currency pairs with value and change. In the finance tab it is a list header that loads
 * its own rates (loadData); in the recommendation list the adapter hands it the rates of an
 * exchange-rate item, and a bar under them opens the finance tab.
 */
public class ExchangeRateView extends LinearLayout implements View.OnClickListener, ThemeListener {

    /**
     * Pairs shown side by side: three in landscape, two in portrait.
     */
    private static final int PORTRAIT_COUNT = 2;
    private static final int LANDSCAPE_COUNT = 3;

    /**
     * Holds the inflated rate items; showRates clears and refills it.
     */
    private LinearLayout itemsLayout;
    /**
     * moreView and dividerView are shown or hidden together, following showMore.
     */
    private TextView moreView;
    private View dividerView;

    public ExchangeRateView(Context context) {
        this(context, null);
    }

    public ExchangeRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // The layout is inflated into this view, so the lookups below search its children.
        inflate(getContext(), AppResources.layout.exchangerate_view_layout, this);
        itemsLayout = (LinearLayout) findViewById(AppResources.id.exchange_rate_items);
        dividerView = findViewById(AppResources.id.exchange_rate_divider);
        moreView = (TextView) findViewById(AppResources.id.exchange_rate_more);
        moreView.setOnClickListener(this);
        // Colors are applied once at construction; there are no items yet, so only the card,
        // divider and bar are colored.
        onThemeChanged();
    }

    /**
     * Asks the server for the current rates and shows them; the view becomes visible once rates
     * arrive. A failed request leaves it as it is.
     */
    public void loadData() {
        ExchangeRateRequester.getInstance().requestExchangeRate(new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject response) {
                final ExchangeRateNews news = new ExchangeRateNews();
                // The rates sit two levels down, under info_data and then data; a missing level at
                // either step logs and returns, leaving the view unchanged.
                JSONObject infoData = response == null ? null : response.optJSONObject("info_data");
                JSONObject data = infoData == null ? null : infoData.optJSONObject("data");
                if (data == null) {
                    Log.w("ExchangeRateView", "exchange rate response without data: %s", response);
                    return;
                }
                // Parsed before switching threads, so the UI runnable only reads the finished
                // list.
                news.parseFunny(data);
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // showMore is false because loadData serves the finance-tab header; the
                        // orientation is read when the rates arrive, not when the request began.
                        showRates(news.getRates(), false, DisplayManager.isLandscape(getContext()));
                    }
                });
            }

            @Override
            public void onRequestError(int statusCode, String errorMessage) {
                Log.w("ExchangeRateView", "request exchange rate failure, %d %s", statusCode, errorMessage);
            }
        });
    }

    /**
     * @param rates the pairs, the first two or three are shown
     * @param showMore true in the recommendation list, where a bar opens the finance tab
     * @param isLandscape shows three pairs instead of two
     */
    public void showRates(List<ExchangeRate> rates, boolean showMore, boolean isLandscape) {
        itemsLayout.removeAllViews();
        int max = isLandscape ? LANDSCAPE_COUNT : PORTRAIT_COUNT;
        // Example: five rates in landscape show three, one rate in portrait shows one, and a null
        // list gives 0, which hides the whole view below.
        int count = rates == null ? 0 : Math.min(rates.size(), max);
        for (int i = 0; i < count; i++) {
            ExchangeRate rate = rates.get(i);
            if (rate == null) {
                // A null entry is skipped but still counted, so fewer items than count may appear
                // while the view stays visible.
                continue;
            }
            // Inflated with no parent, so the layout params are supplied when the item is added.
            View item = inflate(getContext(), AppResources.layout.exchangerate_item_view_layout, null);
            ((TextView) item.findViewById(AppResources.id.exchange_rate_name)).setText(rate.getDisplayName());
            ((TextView) item.findViewById(AppResources.id.exchange_rate_value)).setText(rate.getValue());
            TextView additionView = (TextView) item.findViewById(AppResources.id.exchange_rate_addition);
            additionView.setText(rate.getAddition() + " " + rate.getRate());
            // The tag keeps the direction so onThemeChanged can pick the icon again.
            item.setTag(rate.hasSignedAddition());
            // A width of 0 with weight 1 splits the row equally among the items added.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            itemsLayout.addView(item, params);
        }
        moreView.setVisibility(showMore ? VISIBLE : GONE);
        dividerView.setVisibility(showMore ? VISIBLE : GONE);
        setVisibility(count > 0 ? VISIBLE : GONE);
        // Run again so the new items get theme colors and trend icons.
        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the more bar is handled here; the items get no click listener.
        if (v == moreView) {
            TrackHelper.trackExchangeRate("click", "in_recommendation");
            // Turns the finance tab on if needed and selects it.
            DislikeManager.getInstance().ensureDefaultChannel(getContext());
        }
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.card_background));
        dividerView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.card_divider));
        moreView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.content_text_second));
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View item = itemsLayout.getChildAt(i);
            // A tag of true, from hasSignedAddition, selects the low trend icon; false or a
            // missing tag selects the high one.
            boolean falling = Boolean.TRUE.equals(item.getTag());
            int textColor = NightModeUtils.getThemeColor(getContext(), AppResources.color.content_text_first);
            ((TextView) item.findViewById(AppResources.id.exchange_rate_name)).setTextColor(textColor);
            ((TextView) item.findViewById(AppResources.id.exchange_rate_value)).setTextColor(textColor);
            ((TextView) item.findViewById(AppResources.id.exchange_rate_addition)).setTextColor(
                    NightModeUtils.getThemeColor(getContext(), AppResources.color.content_text_second));
            ((ImageView) item.findViewById(AppResources.id.exchange_rate_trend)).setImageResource(
                    NightModeUtils.mapResourceId(falling ? AppResources.drawable.exchange_rate_low
                            : AppResources.drawable.exchange_rate_high));
        }
    }
}
