/*
 * One row of a medal table that shows a rank, a country name and gold, silver and bronze counts in
 * five text views. The constructor inflates the row layout and themes it right away. bindData
 * fills the texts from an OlympicNewsData, and applyTheme can be called again when the theme
 * changes, which is how OlympicNewsView re-themes its rows.
 */
package io.topstory.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.olympic.data.OlympicNewsData;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;

public class OlympicNewsItemView extends LinearLayout {

    /**
     * Row background target for the header-coloured theme; the five text views share one text
     * colour.
     */
    private View container;
    private TextView rank;
    private TextView country;
    private TextView gold;
    private TextView silver;
    private TextView bronze;

    public OlympicNewsItemView(Context context) {
        this(context, null);
    }

    public OlympicNewsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OlympicNewsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), AppResources.layout.view_olympic_news_item, this);
        container = findViewById(AppResources.id.item_container);
        rank = (TextView) findViewById(AppResources.id.rank);
        country = (TextView) findViewById(AppResources.id.country);
        gold = (TextView) findViewById(AppResources.id.gold);
        silver = (TextView) findViewById(AppResources.id.silver);
        bronze = (TextView) findViewById(AppResources.id.bronze);
        applyTheme();
    }

    /**
     * Numbers are turned into text with String.valueOf, so a rank of 3 shows "3". A null or empty
     * country shows "N/A" instead of a blank cell. newsData must not be null.
     */
    public void bindData(OlympicNewsData newsData) {
        rank.setText(String.valueOf(newsData.getRank()));
        country.setText(TextUtils.isEmpty(newsData.getCountry()) ? "N/A" : newsData.getCountry());
        gold.setText(String.valueOf(newsData.getGold()));
        silver.setText(String.valueOf(newsData.getSilver()));
        // The bronze column is filled from getCopper.
        bronze.setText(String.valueOf(newsData.getCopper()));
    }

    /**
     * Each colour is resolved again from NightModeUtils on every call, so calling it after a theme
     * switch picks up the new palette.
     */
    public void applyTheme() {
        container.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.olympic_header_background));
        rank.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.olympic_text_color));
        country.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.olympic_text_color));
        gold.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.olympic_text_color));
        silver.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.olympic_text_color));
        bronze.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.olympic_text_color));
    }

}
