/*
 * Callback that receives a VK access token on login success, or an error message.
 */
package io.topstory.news.account;

import com.vk.sdk.VKAccessToken;

public interface VkAuthCallback {
    public void onLoginSuccess(VKAccessToken token);
    public void onLoginError(String message);
}
