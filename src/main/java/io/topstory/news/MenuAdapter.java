/*
 * Builds the side-menu entries once in the constructor and serves them to a list. Feature flags
 * from BooleanResources and the edition decide which entries appear. Positions follow insertion
 * order, so the constructor's order is the order on screen and the index callers get back. Divider
 * entries are drawn as TextHeaderView rows and every other entry as a NewsItemView row. The
 * night-mode and settings entries are kept in fields so callers can reach them without knowing
 * their positions.
 */
package io.topstory.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsania.util.StringUtils;

import io.topstory.news.resources.AppResources;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.BooleanResources;

import java.util.ArrayList;
import java.util.List;

class MenuAdapter extends BaseAdapter {
    private List<MenuItem> items;
    /**
     * Night-mode entry; its checked state is read from NightModeUtils only when the adapter is
     * built.
     */
    private MenuItem meItem;
    /**
     * Settings entry, or null when settings are disabled.
     */
    private MenuItem extraItem;
    private Context context;

    public MenuAdapter(Context context) {
        this.context = context;

        // With every flag off the list has seven entries. With every flag on it has 17 in the
        // ru_RU edition and 14 in any other.
        items = new ArrayList<>();
        items.add(new MenuItem(AppResources.drawable.my_favorites, AppResources.string.favorites));

        if (BooleanResources.isAdvertBoolEnabled()) {
            items.add(new MenuItem(AppResources.drawable.remove_ads_icon, AppResources.string.menu_extra_credits));
        }

        if (BooleanResources.isSettingsEnabled()) {
            extraItem = new MenuItem(AppResources.drawable.settings, AppResources.string.menu_settings);
            items.add(extraItem);
        }

        items.add(new MenuItem(AppResources.drawable.help, AppResources.string.menu_help));
        items.add(new MenuItem(AppResources.drawable.send_feedback, AppResources.string.feedback));
        items.add(new MenuItem(AppResources.drawable.report_feedback, AppResources.string.bug_report));
        items.add(new MenuItem(AppResources.drawable.share_the_app, AppResources.string.share_app_title));

        if (BooleanResources.isPersonalizedViewEnabled()) {
            // Unlike the other entries, both resource ids here pass through
            // NightModeUtils.mapResourceId.
            items.add(new MenuItem(
                    NightModeUtils.mapResourceId(AppResources.drawable.action_personalized_view),
                    NightModeUtils.mapResourceId(AppResources.string.menu_personalized_view)));
        }

        items.add(new MenuItem(AppResources.drawable.action_weather, AppResources.string.menu_weather));
        meItem = new MenuItem(AppResources.drawable.night_mode_on, AppResources.string.menu_night_mode);
        meItem.checked = NightModeUtils.isNightMode();
        items.add(meItem);

        if (BooleanResources.isSuggestionsEnabled()) {
            // The divider opens the suggestions section. The ru_RU edition lists four entries and
            // every other edition lists one; the Twitter entry follows either list.
            items.add(new DividerItem(AppResources.string.menu_suggestions_title));

            // 根据Edition决定Suggestions的内容
            if (StringUtils.equalsText(AppSettings.getInstance().getEdition(), "ru_RU")) {
                items.add(new MenuItem(AppResources.drawable.mef_instegram, AppResources.string.menu_suggestion_in));
                items.add(new MenuItem(AppResources.drawable.mef_facebook, AppResources.string.menu_suggestion_fb));
                items.add(new MenuItem(AppResources.drawable.mef_vk, AppResources.string.menu_suggestion_vk));
                items.add(new MenuItem(AppResources.drawable.action_suggestion_ok, AppResources.string.menu_suggestion_ok));
            } else {
                items.add(new MenuItem(AppResources.drawable.mef_facebook, AppResources.string.menu_suggestion_fb));
            }
            items.add(new MenuItem(AppResources.drawable.mef_twitter, AppResources.string.follow_us_twitter));
        }

        if (BooleanResources.isAboutEnabled()) {
            items.add(new MenuItem(AppResources.drawable.about, AppResources.string.menu_about));
        }
    }

    @Override
    public Object getItem(int position) {
        return getMenuItem(position);
    }

    public MenuItem getNightModeItem() {
        return meItem;
    }

    public MenuItem getSettingsItem() {
        return extraItem;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public MenuItem getMenuItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids match only between adapters built with the same flags and
        // edition.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem item = getMenuItem(position);
        // No view-type count is declared, so a recycled view may be of the other kind; the
        // instanceof checks replace it with a new view of the right kind.
        if (item instanceof DividerItem) {
            View recycle = convertView;
            if (!(recycle instanceof TextHeaderView)) {
                recycle = new TextHeaderView(context);
            }

            ((TextHeaderView) recycle).setText(item.titleRes);
            return recycle;
        } else {
            View recycle = convertView;
            if (!(recycle instanceof NewsItemView)) {
                recycle = new NewsItemView(context);
            }

            ((NewsItemView) recycle).bind(item);
            return recycle;
        }
    }
}
