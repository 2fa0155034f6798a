/*
 * Reads the ad_member_enabled boolean resource once, in a static initializer on first use of the
 * class, and returns that cached value afterwards.
 */
package io.topstory.news.advertmember;

import io.topstory.news.AppContext;
import io.topstory.now.R;

/**
 * 无广告功能的开关
 */
public class AdMemberFeature {
    
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    static {
        enabled = AppContext.getInstance().getResources().getBoolean(R.bool.ad_member_enabled);
    }

}
