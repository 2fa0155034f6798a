/*
 * Lets the user pick the city whose local news tab is used. On creation it styles the title bar
 * and list with theme colours. It then shows the empty view as a loading state and asks
 * LocationCityManager for the located city, passing a callback that holds this activity. A tap on
 * a list row saves the chosen city, updates push grouping, returns RESULT_OK with the launching
 * intent and closes with a slide-down animation.
 */
package io.topstory.news;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.data.NewsTab;
import io.topstory.news.i.a.CityInfo;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ParsePushUtil;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.CommonEmptyView;

public class ChooseCityNewsTabActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Rows of the city list; onItemClick maps a tapped position to a NewsTab through getEntry.
     */
    FeedAdapter cityAdapter;

    CommonEmptyView emptyView;

    NewsTab selectedCity;

    /**
     * Compared with the tapped tab in selectCity; while it is null, every selection counts as a
     * change and is saved.
     */
    NewsTab currentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_choosenewstab);
        initViews();
    }

    /**
     * The order matters: loadCityTabs calls showEmpty on emptyView, which setupViews assigns.
     */
    private void initViews() {
        setupViews();
        loadCityTabs();
    }

    private void setupViews() {
        findViewById(AppResources.id.shadow_line).setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.color_divider));
        ImageView backImageView = (ImageView) findViewById(AppResources.id.back_image);
        backImageView.setImageDrawable(DeviceUtils.tintDrawable(NightModeUtils.getThemeDrawable(this, AppResources.drawable.ic_back), true));
        backImageView.setOnClickListener(this);

        findViewById(AppResources.id.title_divider).setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.high_light_v2));

        TextView titleTextView = (TextView) findViewById(AppResources.id.title_text);
        NewsUtil.applyRobotoFont(this, titleTextView);
        titleTextView.setText(AppResources.string.change_city);
        titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD);
        titleTextView.setTextColor(NightModeUtils.getThemeColor(this, AppResources.color.category_normal_text_color));

        findViewById(AppResources.id.bottom_line).setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.color_tab_shadow));

        emptyView = (CommonEmptyView) findViewById(AppResources.id.empty_view);
        emptyView.setOnClickListener(this);

        cityAdapter = new FeedAdapter(this);
        ListView cityListView = (ListView) findViewById(AppResources.id.city_list_view);
        cityListView.setDivider(new ColorDrawable(NightModeUtils.getThemeColor(this, AppResources.color.color_list_divider)));
        cityListView.setDividerHeight(getResources().getDimensionPixelSize(AppResources.dimen.divider_height));

        String topTitle = getString(AppResources.string.recommend_other_cities);
        // The footer is added before setAdapter because older ListView versions reject header or
        // footer views added after an adapter is set.
        cityListView.addFooterView(new TitleItemView(this, topTitle));
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(this);

    }

    private void loadCityTabs() {
        // The empty view doubles as the loading and retry surface: tapping it calls this method
        // again through onClick.
        emptyView.showEmpty();
        new LocationCityManager(this).requestCity(new LocatedCityCallback(this));
    }

    /**
     * Not called within this class; the tabs callback is given this activity, and the true
     * argument is passed unchanged to requestTabs.
     */
    final void fetchCityTabs() {
        NewsRequestWrapper.getInstance().requestTabs(true, new CityTabsRequestCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsTab tab = cityAdapter.getEntry(position);
        // A null entry means there is no tab for this position, so the tap is ignored and the
        // screen stays open.
        if (tab == null) {
            return;
        }
        // The location click is tracked only when the row is at position 3 and its cityKey matches
        // selectedCity; selectCity still runs for every non-null tab.
        if (position == 3 && selectedCity != null && selectedCity.cityKey.equals(tab.cityKey)) {
            TrackUtil.trackLocalNews("Location_Click", tab.name);
        }
        selectCity(tab);

        ParsePushUtil.updateCityGroup(tab);
        // The launching intent is returned unchanged as result data, so this method adds no extras
        // to the RESULT_OK result.
        setResult(Activity.RESULT_OK, getIntent());
        closeActivity();
    }

    private void selectCity(NewsTab tab) {
        // Saving is skipped when the tapped key equals currentCity's key, so choosing the same
        // city again leaves stored data alone; updateCityGroup below runs either way.
        if (currentCity == null || !tab.cityKey.equals(currentCity.cityKey)) {
            LocationCityManager.saveCurrentCityTab(this, tab);
            CityInfo cityInfo = LocationCityManager.loadCurrentCity(this);
            // With no stored city, a new CityInfo is built from the tab's key and name, with its
            // other two fields null; otherwise the stored one keeps those fields and only its name
            // and key are replaced.
            if (cityInfo == null) {
                cityInfo = new CityInfo(tab.cityKey, tab.name, null, null);
            } else {
                cityInfo.setCityName(tab.name);
                cityInfo.setWoeId(tab.cityKey);
            }
            LocationCityManager.saveCurrentCity(this, cityInfo);
        }
        LocationCityManager.updateCityGroup(tab);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.id.back_image) {
            closeActivity();
        } else if (id == AppResources.id.empty_view) {
            loadCityTabs();
        }
    }

    private void closeActivity() {
        finish();
        // Called after finish so the fade-in and slide-down pair replaces the default exit
        // transition.
        overridePendingTransition(AppResources.anim.fade_in, AppResources.anim.anim_slide_out_down);
    }

    @Override
    public void onBackPressed() {
        // Back uses the same animated close instead of the default finish.
        closeActivity();
    }
}
