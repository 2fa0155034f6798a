// Stand-in for the Facebook SDK's LoginManager (service not rebuilt): every login reports cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private volatile FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** No login screen exists: the registered callback gets onCancel on the main looper. */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        reportCancel();
    }

    /**
     * Does nothing in this stub, unlike the Facebook SDK, where logOut clears the current access
     * token and profile.
     */
    public void logOut() {
    }

    private void reportCancel() {
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onCancel();
            }
        });
    }
}
