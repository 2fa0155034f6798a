/*
 * Static helpers for adverts: they map ad types to analytics event names, expose two boolean
 * resource flags, and show a store-page prompt with a toast.
 */
package io.topstory.news.advert;

import android.content.Context;
import android.widget.Toast;

import com.lorsania.util.TaskRunner;

import io.topstory.news.AppContext;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.util.ShareHelper;

public class AdvertUtils {

    private static boolean enabled;

    static {
        // Read once when the class loads, so later changes are not seen, unlike
        // isResourceFlagEnabled, which reads its resource on each call.
        enabled = AppContext.getInstance().getResources().getBoolean(2131296284);
    }

    public static String getShowEventName(AdType type) {
        // Only BOTTOM_FLOATING, INTERSTITIAL and NEWS_LIST_NATIVE have names here; any other type,
        // or null, gives null.
        return type == AdType.BOTTOM_FLOATING ? "detail_banner_show" : type == AdType.INTERSTITIAL ? "open_ads_show" : type == AdType.NEWS_LIST_NATIVE ? "newslist_ads_show" : null;
    }

    public static String getClickEventName(AdType type) {
        return type == AdType.BOTTOM_FLOATING ? "detail_banner_click" : type == AdType.INTERSTITIAL ? "open_ads_click" : type == AdType.NEWS_LIST_NATIVE ? "newslist_ads_click" : null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isResourceFlagEnabled() {
        return AppContext.getInstance().getResources().getBoolean(2131296260);
    }

    public static void showTip(Context context) {
        ShareHelper.openMarketPage(context);
        final Toast toast = Toast.makeText(context, context.getString(2131165567), Toast.LENGTH_LONG);
        toast.show();
        TaskRunner.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 5000);
    }
}
