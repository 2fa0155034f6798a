/*
 * Receives the result of a Facebook share dialog and only logs it: success with the post id, a
 * cancel, or an error message.
 */
package io.topstory.news.account;

import android.content.Context;

import com.lorsania.util.Log;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
    Context context;
    String shareTitle;

    /**
     * FacebookHelper.share passes the share content's scene as shareTitle.
     */
    FacebookShareCallback(Context context, String shareTitle) {
        this.context = context;
        this.shareTitle = shareTitle;
    }

    @Override
    public void onSuccess(Sharer.Result data) {
        Log.d("FacebookHelper", "facebook share success, postId=%s", data.getPostId());
    }

    @Override
    public void onCancel() {
        Log.d("FacebookHelper", "facebook share cancel");
    }

    @Override
    public void onError(FacebookException e) {
        Log.d("FacebookHelper", "facebook share error, error=%s", e.getMessage());
    }
}
