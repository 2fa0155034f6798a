/*
 * A share target that stores an action key and, when shared to, passes that key with the content
 * to ShareUtil.performShare; name, label and icon are kept by the SharePlatform base.
 */
package io.topstory.news.share;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Target to handle non share actions.
 */
public class ActionShareTarget extends SharePlatform {

    private String actionKey;

    protected ActionShareTarget(Context context, String uniqueName, String displayName, Drawable icon, String actionKey) {
        super(context, uniqueName, displayName, icon);
        this.actionKey = actionKey;
    }

    @Override
    protected void share(Context context, ShareContent content) {
        ShareUtil.performShare(context, actionKey, content);
    }

}
