/*
 * Callback that SocialLoginDialog passes to VkHelper.login: after a successful login it joins the
 * VK group through the dialog's context; errors are ignored.
 */
package io.topstory.news.subscription;

import com.vk.sdk.VKAccessToken;

import io.topstory.news.account.VkAuthCallback;
import io.topstory.news.account.VkHelper;

class VkListener implements VkAuthCallback {

    VkListener(SocialLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoginSuccess(VKAccessToken token) {
        // The token is not used; joining relies on the login that just succeeded.
        VkHelper.joinVkGroup(dialog.getContext());
    }

    @Override
    public void onLoginError(String error) {
    }

    final SocialLoginDialog dialog;

}
