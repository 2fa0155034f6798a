// Stand-in for the VK SDK's VKSdk (service not rebuilt): never signed in; a login opens nothing and its result is a cancel.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
    /** Set by login(); the next onActivityResult answers it with a cancel. */
    private static volatile boolean loginPending;

    public static boolean isLoggedIn() {
        return false;
    }

    public static VKAccessToken getAccessToken() {
        return null;
    }

    /** No authorization screen exists: the pending login ends as cancelled (see onActivityResult). */
    public static void login(Activity activity, String... scope) {
        loginPending = true;
    }

    public static void logout() {
        loginPending = false;
    }

    /**
     * Answers a pending login with VKError.VK_CANCELED and returns true; with no pending login it
     * returns false and calls nothing.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
            VKCallback<VKAccessToken> callback) {
        // The requestCode, resultCode and data are ignored here: any result that arrives while a
        // login is pending is taken as that login's answer, whereas the VK SDK answers only its
        // own authorization request code.
        if (!loginPending) {
            return false;
        }
        loginPending = false;
        if (callback != null) {
            callback.onError(new VKError(VKError.VK_CANCELED));
        }
        return true;
    }
}
