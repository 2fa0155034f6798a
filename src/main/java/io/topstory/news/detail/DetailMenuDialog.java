/*
 * Builds the news detail page's popup menu, with options to go to the home screen, adjust text
 * size and, when night mode is supported, switch between night and default themes. The options are
 * MenuItem objects that OptionAdapter renders as MenuItemView rows. A click is handled by its list
 * position. The dialog repaints its own background, selector and divider when the theme changes,
 * and the night option updates its own row in place before announcing the theme change.
 */
package io.topstory.news.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.NewsDetailPageActivity;
import io.topstory.news.data.News;
import io.topstory.news.settings.TextZoomDialog;
import io.topstory.news.theme.EventCenter;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.theme.ThemeMode;
import io.topstory.news.util.BooleanResources;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.view.NewsDetailPageContentView;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页菜单浮层
 */
public class DetailMenuDialog extends Dialog implements ThemeListener {
    private final ListView listView;
    private final LinearLayout container;
    /**
     * Package-private and shared with applyOption, which reads the clicked item from it and
     * refreshes the rows after a theme switch.
     */
    final OptionAdapter adapter;
    /**
     * The order in which items are added fixes the positions the click switch depends on: 0 is
     * home, 1 is text size, 2 is the theme toggle.
     */
    private final List<MenuItem> options;

    public DetailMenuDialog(final Context context, News news, NewsDetailPageContentView contentView) {
        super(context, R.style.TextZoom_Dialog);

        setContentView(R.layout.detail_option_dialog);
        options = new ArrayList<MenuItem>();

        // Every item here is created unchecked and with its checkbox hidden, so rows show only an
        // icon and a label.
        options.add(new MenuItem(R.drawable.detail_menu_home_icon,
                context.getResources().getString(R.string.detail_menu_home_page),
                false, false));

        options.add(new MenuItem(R.drawable.detail_menu_text_size_icon,
                context.getResources().getString(R.string.detail_menu_font_size),
                false, false));

        // Without night mode support the list holds only two items, so position 2 can never be
        // clicked.
        if (BooleanResources.isNightModeSupported()) {
            // The label id goes through NightModeUtils.mapResourceId, the same lookup applyOption
            // repeats after toggling the mode.
            options.add(new MenuItem(R.drawable.detail_menu_theme_text_mode_icon,
                    context.getResources().getString(NightModeUtils.mapResourceId(R.string.detail_menu_night_highlight_mode)),
                    false, false));
        }

        container = (LinearLayout) findViewById(R.id.detail_option_dialog_container);

        adapter = new OptionAdapter(context, options);
        listView = (ListView) findViewById(R.id.detail_option_dialog_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    // 返回新闻首页
                    case 0:
                        NewsUtil.startMainActivity(context);
                        TaskRunner.dismiss(DetailMenuDialog.this);
                        break;
                    // 字号调节
                    case 1:
                        TrackHelper.trackFontSizeClick("in_detail");
                        // Requires the dialog's context to be an Activity; the cast fails
                        // otherwise.
                        new TextZoomDialog().show((Activity) context);
                        TaskRunner.dismiss(DetailMenuDialog.this);
                        break;
                    // 夜间模式切换
                    case 2:
                        // The dialog is dismissed first, but applyOption still works on the
                        // adapter and item that this dialog holds.
                        TaskRunner.dismiss(DetailMenuDialog.this);
                        // Requires the context to be a NewsDetailPageActivity, which applyOption
                        // uses only for its resources.
                        applyOption(adapter.getOption(position), (NewsDetailPageActivity) context);
                        break;
                    default:
                        break;
                }
            }
        });

        // Applies the themed resources once during construction, so the dialog matches the current
        // mode before it is first shown.
        onThemeChanged();
    }

    /**
     * Flips the mode: from night it sets DEFAULT and logs "light", otherwise it sets NIGHT_MODE
     * and logs "dark". The item's icon and text are looked up only after setThemeMode has run. The
     * rows are then refreshed, the dialog repaints itself, and EventCenter is told of the change.
     */
    final void applyOption(MenuItem option, NewsDetailPageActivity activity) {
        final String mode;

        if (NightModeUtils.isNightMode()) {
            mode = "light";
            NightModeUtils.setThemeMode(ThemeMode.DEFAULT);
        } else {
            mode = "dark";
            NightModeUtils.setThemeMode(ThemeMode.NIGHT_MODE);
        }

        option.setIconRes(NightModeUtils.mapResourceId(R.drawable.detail_menu_theme_text_mode_icon));
        option.setText(activity.getResources().getString(NightModeUtils.mapResourceId(R.string.detail_menu_night_highlight_mode)));
        adapter.notifyDataSetChanged();
        onThemeChanged();
        EventCenter.getInstance().notifyThemeChanged();
        TrackHelper.trackChangeThemeMode(mode);
    }

    /**
     * Called from the constructor and from applyOption. The container background and the list
     * selector use the same themed drawable, and the divider is rebuilt as a ColorDrawable from
     * the themed color.
     */
    @Override
    public void onThemeChanged() {
        TaskRunner.setBackground(container, NightModeUtils.getThemeDrawable(getContext(),
                R.drawable.settings_theme_item_bg));
        listView.setSelector(NightModeUtils.getThemeDrawable(getContext(), R.drawable.settings_theme_item_bg));
        listView.setDivider(new ColorDrawable(NightModeUtils.getThemeColor(getContext(), R.color.settings_theme_item_divider_color)));
    }
}
