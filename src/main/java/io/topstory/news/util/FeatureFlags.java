/*
 * Caches one boolean resource in a static field, loaded when the class is first used and never
 * refreshed.
 */
package io.topstory.news.util;

import io.topstory.news.AppContext;
import io.topstory.now.R;

/**
 * 详情页功能开关, read once from R.bool.feature_flags_enabled. While it is on, the detail page
 * loads no banner, and a page shown from its url still sends the detail request so the read is
 * counted.
 */
public class FeatureFlags {

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    static {
        // AppContext must already be set before the first isEnabled call.
        enabled = AppContext.getInstance().getResources().getBoolean(R.bool.feature_flags_enabled);
    }
}
