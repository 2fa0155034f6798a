/*
 * Shares to VK after logging in. share accepts only a FragmentActivity, stores it with the
 * content, then calls VkHelper.login; on success the callback opens the share dialog with the
 * stored fields, and login errors are ignored.
 */
package io.topstory.news.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import com.vk.sdk.VKAccessToken;

import io.topstory.news.account.VkAuthCallback;
import io.topstory.news.account.VkHelper;

public class VkShare extends SharePlatform {
    FragmentActivity activity;
    ShareContent shareParams;

    private VkAuthCallback listener = new VkAuthCallback() {
      @Override
      public void onLoginError(String message) {

      }

      @Override
      public void onLoginSuccess(VKAccessToken paramVKAccessToken) {
        // The fields are read at callback time, so the latest share call's activity and content
        // are used.
        VkHelper.shareWithDialog(activity, shareParams);
      }
    };

    protected VkShare(Context context, String name, String title, Drawable icon) {
        super(context, name, title, icon);
    }

    @Override
    protected void share(Context context, ShareContent params) {
        // Any other context type throws IllegalArgumentException before login starts, so callers
        // must pass the hosting activity.
        if (!(context instanceof FragmentActivity)) {
            throw new IllegalArgumentException("context should be FragmentActivity");
        } else {
            activity = (FragmentActivity)context;
            shareParams = params;
        }
        VkHelper.login(activity, listener);
    }
}
