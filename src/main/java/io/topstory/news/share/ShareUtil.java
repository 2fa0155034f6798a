package io.topstory.news.share;

import android.content.Context;
import android.content.Intent;

import io.topstory.news.account.FacebookHelper;
import io.topstory.news.account.VkHelper;

public class ShareUtil {

    public static void initialize() {
    }

    /**
     * Hands the result on to the Facebook and VK helpers, whose login and share callbacks only
     * fire through it.
     */
    public static void handleActivityResult(Context context, int i, int i2, Intent intent) {
        FacebookHelper.onActivityResult(i, i2, intent);
        VkHelper.handleActivityResult(i, i2, intent);
    }

    /**
     * ActionShareTarget calls this with its action key rather than a package name.
     */
    public static void performShare(Context context, String str, ShareContent content) {
    }

}
