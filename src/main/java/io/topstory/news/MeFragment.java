/*
 * Shows the "Me" tab: an account header above a list of menu entries whose taps lead to favorites,
 * feedback, sharing, social follow links, night mode, help, settings, about and a remove-ads link.
 * A tap is dispatched by comparing the tapped MenuItem's icon resource id against known drawables,
 * so the icon id acts as the item's identity. onViewCreated binds the views and the adapter that
 * onThemeChanged, openSettings and updateUpdateTipBadge all rely on. The settings entry carries an
 * update badge, which openSettings clears both in memory and in UpdatePrefs. Theme changes recolor
 * the views and swap the night-mode item's icon and text.
 */
package io.topstory.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsania.util.TaskRunner;
import com.vk.sdk.VKAccessToken;

import io.topstory.news.account.FacebookHelper;
import io.topstory.news.account.TwitterAuthListener;
import io.topstory.news.account.TwitterHelper;
import io.topstory.news.account.VkAuthCallback;
import io.topstory.news.account.VkHelper;
import io.topstory.news.resources.AppResources;
import io.topstory.news.settings.NewsSettingsActivity;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.theme.ThemeMode;
import io.topstory.news.update2.UpdatePrefs;
import io.topstory.news.util.BooleanResources;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.UserPathTracker;
import io.topstory.news.view.AccountContainerView;

import twitter4j.auth.AccessToken;

public class MeFragment extends BaseMainFragment implements AdapterView.OnItemClickListener, ThemeListener {
    private AccountContainerView accountView;
    private ListView listView;

    private MenuAdapter menuAdapter;
    private TextView headerView;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Kept so that onThemeChanged can recolor the root background later.
        rootView = view;
        accountView = (AccountContainerView) view.findViewById(AppResources.id.account);
        listView = (ListView) view.findViewById(AppResources.id.menuItems);
        headerView = (TextView) view.findViewById(AppResources.id.title);
        listView.setOnItemClickListener(this);
        menuAdapter = new MenuAdapter(getActivity());
        listView.setAdapter(menuAdapter);
        // Must run after menuAdapter is created, since onThemeChanged updates the night-mode item
        // through it; this applies the current theme's colors immediately.
        onThemeChanged();
        UserPathTracker.switchPage(getPageName());
    }

    /**
     * Safe to call before the view exists because a null adapter is skipped; the list is redrawn
     * only when the badge state actually changes.
     */
    public void updateUpdateTipBadge(Context context) {
        boolean showTip = shouldShowUpdateBadge(context);
        MenuItem settingsItem = menuAdapter != null ? menuAdapter.getSettingsItem() : null;
        if (settingsItem != null && settingsItem.showTip != showTip) {
            settingsItem.showTip = showTip;
            menuAdapter.notifyDataSetChanged();
        }
    }

    static boolean shouldShowUpdateBadge(Context context) {
        // Once the user has clicked the settings update tip, the badge stays hidden; otherwise it
        // shows if a newer version is known or the update-tip flag is set.
        return !UpdatePrefs.isSettingsUpdateTipClicked(context) &&
                (UpdatePrefs.isLatestVersionNewer(context) || UpdatePrefs.shouldShowUpdateTip(context));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the hosting activity to be MainActivity; its onThemeChanged is needed
        // by toggleNightMode.
        MainActivity activity = (MainActivity) getActivity();
        // Branches compare icon ids, so two items sharing an icon would trigger the same action.
        MenuItem menuItem = this.menuAdapter.getMenuItem(position);
        if (menuItem.iconRes == AppResources.drawable.my_favorites) {
            TrackHelper.trackFavoritesClick();
            TrackUtil.trackMe("click", "favorites");
            activity.startActivity(new Intent(activity, FavoritesActivity.class));
            activity.overridePendingTransition(AppResources.anim.slide_in_bottom,
                    AppResources.anim.slide_out_bottom);
        } else if (menuItem.iconRes == AppResources.drawable.send_feedback) {
            TrackHelper.trackSendFeedback();
            TrackUtil.trackMe("click", "send_feedback");
            ShareHelper.sendFeedback(activity);
        } else if (menuItem.iconRes == AppResources.drawable.share_the_app) {
            TrackHelper.trackShareClick("in_leftmenu");
            TrackUtil.trackShare("click", "in_me");
            ShareHelper.shareApp(activity);
        } else if (menuItem.iconRes == AppResources.drawable.mef_vk) {
            VkHelper.login(activity, vkAuthCallback);
            TrackHelper.trackFollowUs("vk");
        } else if (menuItem.iconRes == AppResources.drawable.mef_facebook) {
            FacebookHelper.follow(getActivity());
            TrackHelper.trackFollowUs("facebook");
        } else if (menuItem.iconRes == AppResources.drawable.report_feedback) {
            activity.startActivity(new Intent(activity, BugReportActivity.class));
            activity.overridePendingTransition(AppResources.anim.slide_in_bottom,
                    AppResources.anim.slide_out_bottom);
        } else if (menuItem.iconRes == NightModeUtils.mapResourceId(AppResources.drawable.night_mode_on)) {
            toggleNightMode(menuItem, activity);
        } else if (menuItem.iconRes == AppResources.drawable.help) {
            // Help opens a page bundled in the app's assets, titled with the menu_help string.
            NewsUtil.startWebPage(getActivity(),
                    "file:///android_asset/html/contact_us.html",
                    getActivity().getResources().getString(AppResources.string.menu_help));
        } else if (menuItem.iconRes == AppResources.drawable.settings) {
            openSettings();
        } else if (menuItem.iconRes == AppResources.drawable.mef_twitter) {
            TwitterHelper.authorize(activity, twitterAuthListener);
        } else if (menuItem.iconRes == AppResources.drawable.mef_instegram) {
            NewsUtil.openInstagram(activity);
        } else if (menuItem.iconRes == AppResources.drawable.about) {
            activity.startActivity(new Intent(activity, AboutActivity.class));
        } else if (menuItem.iconRes == AppResources.drawable.remove_ads_icon) {
            // The Toast is final so the delayed Runnable can reference it and cancel it 5000 ms
            // after it is shown.
            ShareHelper.openMarketPage(getContext());
            final Toast toast = Toast.makeText(getContext(), getString(AppResources.string.remove_ads_toast), Toast.LENGTH_LONG);
            toast.show();
            TaskRunner.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 5000);
            TrackUtil.trackNoAdsShow();
        }
    }

    private void toggleNightMode(MenuItem menuItem, MainActivity activity) {
        String modeName;
        // The mode flips between DEFAULT and NIGHT_MODE; modeName records the mode being switched
        // to, for tracking.
        if (NightModeUtils.isNightMode()) {
            modeName = "light";
            NightModeUtils.setThemeMode(ThemeMode.DEFAULT);
        } else {
            modeName = "dark";
            NightModeUtils.setThemeMode(ThemeMode.NIGHT_MODE);
        }
        // The activity is asked to reapply the new theme to its screens.
        activity.onThemeChanged();
        TrackHelper.trackChangeThemeMode(modeName);
    }

    @Override
    public String getPageName() {
        return "MeTab";
    }

    @Override
    public void trackScreenView() {
        TrackUtil.trackScreen("MeTab");
    }

    private void openSettings() {
        TrackHelper.trackSettingsClick();
        Activity activity = getActivity();
        activity.startActivity(new Intent(activity, NewsSettingsActivity.class));
        activity.overridePendingTransition(AppResources.anim.slide_in_bottom, AppResources.anim.slide_out_bottom);
        // Unlike updateUpdateTipBadge, this requires a non-null settings item. The badge is
        // cleared in UpdatePrefs and in the item, so shouldShowUpdateBadge stays false afterwards.
        if (menuAdapter.getSettingsItem().showTip) {
            UpdatePrefs.setSettingsUpdateTipClicked(getActivity(), true);
            menuAdapter.getSettingsItem().showTip = false;
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After a successful VK login the app joins its VK group; login errors are ignored.
     */
    private VkAuthCallback vkAuthCallback = new VkAuthCallback() {
        @Override
        public void onLoginSuccess(VKAccessToken token) {
            VkHelper.joinVkGroup(getActivity());
        }

        @Override
        public void onLoginError(String errorMessage) {

        }
    };

    /**
     * Once a Twitter access token arrives, the app's profile is opened; errors are ignored.
     */
    private TwitterAuthListener twitterAuthListener = new TwitterAuthListener() {
        @Override
        public void onAccessToken(AccessToken token) {
            TwitterHelper.openProfile(getActivity());
        }

        @Override
        public void onError(String error) {

        }
    };

    @Override
    public void onThemeChanged() {
        // This requires onViewCreated to have run, since it uses rootView, accountView, listView,
        // headerView and menuAdapter.
        rootView.setBackgroundColor(NightModeUtils.getThemeColor(getActivity(), AppResources.color.me_bg_color));
        accountView.applyTheme();
        listView.setSelector(NightModeUtils.getThemeDrawable(getActivity(), AppResources.drawable.menu_item_bg));
        listView.setDivider(new ColorDrawable(NightModeUtils.getThemeColor(getActivity(), AppResources.color.item_border_color)));
        headerView.setBackgroundColor(NightModeUtils.getThemeColor(getActivity(), AppResources.color.message_title_bg));
        headerView.setTextColor(NightModeUtils.getThemeColor(getActivity(), AppResources.color.message_title_color));

        // The night-mode item is touched only when enabled, because getNightModeItem is relevant
        // only then; its icon and text are remapped for the new theme.
        if (BooleanResources.isNightModeItemEnabled()) {
            MenuItem menuItem = menuAdapter.getNightModeItem();
            menuItem.setIconAndText(NightModeUtils.mapResourceId(AppResources.drawable.night_mode_on),
                    NightModeUtils.mapResourceId(AppResources.string.menu_night_mode));
        }
        // Redraws the list so that the remapped icon and text appear.
        menuAdapter.notifyDataSetChanged();
    }
}
