/*
 * Exposes boolean resource values as static getters. Each method asks the Resources of the
 * AppContext singleton for one R.bool entry at call time, with no caching, so the answer follows
 * whatever resource configuration Android selects. Most getters map one resource to one method. A
 * few negate the same flag, and the two advert checks use AdvertUtils.isEnabled either alone or
 * combined with a resource. Every call needs AppContext.getInstance() to return an instance whose
 * resources are available.
 */
package io.topstory.news.util;

import io.topstory.news.AppContext;
import io.topstory.news.advert.AdvertUtils;
import io.topstory.now.R;

public class BooleanResources {
    public static boolean isFlag2131296259() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.flag2131296259);
    }

    /**
     * isNotFlag2131296259, isInverseFlagC, isInverseFlagD and isInverseFlagE all return the same
     * negation of one resource, so changing that resource flips all four at once.
     */
    public static boolean isNotFlag2131296259() {
        return !isFlag2131296259();
    }

    public static boolean isInverseFlagC() {
        return !isFlag2131296259();
    }

    public static boolean isInverseFlagD() {
        return !isFlag2131296259();
    }

    public static boolean isInverseFlagE() {
        return !isFlag2131296259();
    }

    public static boolean isFlag2131296258() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.flag2131296258);
    }

    public static boolean isFlag2131296267() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.flag2131296267);
    }

    public static boolean isFlag2131296262() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.flag2131296262);
    }

    /**
     * The && short-circuits: when AdvertUtils.isEnabled() is false, the resource is not read and
     * the result is false, so the resource can only narrow the advert switch, never widen it.
     */
    public static boolean isAdvertBoolEnabled() {
        return AdvertUtils.isEnabled() && AppContext.getInstance().getResources().getBoolean(R.bool.flag2131296265);
    }

    /**
     * Unlike isAdvertBoolEnabled, this reads no resource and only reflects
     * AdvertUtils.isEnabled().
     */
    public static boolean isAdvertEnabled() {
        return AdvertUtils.isEnabled();
    }

    public static boolean isFlag2131296263() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.flag2131296263);
    }

    public static boolean isFlag2131296286() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.flag2131296286);
    }

    public static boolean isFlag2131296292() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.flag2131296292);
    }

    public static boolean isFlag2131296256() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.flag2131296256);
    }

    public static boolean isFlag2131296297() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.flag2131296297);
    }

    public static boolean isVideoEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.enable_video);
    }

    public static boolean isSubscriptionEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.enable_subscription);
    }

    /**
     * Reads the resource named tab_discovery, not one named after the method.
     */
    public static boolean isDiscoveryEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.tab_discovery);
    }

    public static boolean isCommentEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.comment_enabled);
    }

    public static boolean isMoreButtonEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.more_button_enabled);
    }

    /**
     * This and isNightModeItemEnabled read two separate resources, and nothing here ties one to
     * the other, so a build can enable the item while support is off.
     */
    public static boolean isNightModeSupported() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.night_mode_supported);
    }

    public static boolean isNightModeItemEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.night_mode_item_enabled);
    }

    public static boolean isBottomBarEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.bottom_bar_enabled);
    }

    public static boolean isSyncEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.sync_enabled);
    }

    /**
     * Read independently of settings_enabled below, so a caller needing both conditions has to
     * check both.
     */
    public static boolean shouldUseFullSettings() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.full_settings_enabled);
    }

    public static boolean isSettingsEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.settings_enabled);
    }

    public static boolean isPersonalizedViewEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.personalized_view_enabled);
    }

    public static boolean isSuggestionsEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.suggestions_enabled);
    }

    public static boolean isAboutEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.about_enabled);
    }

    public static boolean shouldShowTopLine() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.show_top_line);
    }

    /**
     * The two gfw getters read separate resources and may disagree.
     */
    public static boolean isGfwHintEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.gfw_hint_enabled);
    }

    public static boolean isGfwIpVerifyEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.gfw_ip_verify_enabled);
    }

    /**
     * Backed by widget_filter_enabled, whose name carries a widget prefix that the method name
     * drops.
     */
    public static boolean isFilterEnabled() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.widget_filter_enabled);
    }
}
