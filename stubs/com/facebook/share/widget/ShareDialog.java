// Stand-in for the Facebook SDK's ShareDialog (service not rebuilt): it can never show, so every share reports cancelled.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * Always false in this stub, unlike the Facebook SDK, which checks whether some dialog mode
     * can show the content.
     */
    public boolean canShow(ShareLinkContent content) {
        return false;
    }

    /** Nothing is shown: the registered callback gets onCancel on the main looper. */
    public void show(ShareLinkContent content) {
        final FacebookCallback<Sharer.Result> target = callback;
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
