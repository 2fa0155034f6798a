/*
 * Result listener for a keyword tile's id lookup. A successful result posts a toggleSubscription
 * call on the given SubscriptionSourceView to the UI thread; an error is only logged with its code
 * and message.
 */
package io.topstory.news.subscription.view;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.data.Keyword;
import io.topstory.news.subscription.ResultListener;

/**
 * Answer to the keyword id lookup a keyword tile starts before subscribing. Once the server knows
 * the keyword, the tile toggles its subscription on the UI thread; a failed lookup changes
 * nothing.
 */
class KeywordIdRequestCallback extends ResultListener<Keyword> {

    KeywordIdRequestCallback(SubscriptionSourceView view) {
        this.view = view;
    }

    @Override
    public void onResult(int errorCode, Keyword result) {
        // The view is only touched inside this UI-thread runnable; the result keyword itself is
        // not read.
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.toggleSubscription();
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.w("SubscriptionSourceView", "request keyword id fail, code: %s, message: %s", errorCode, errorMessage);
    }

    /**
     * The tile that started the lookup; it is held until the request answers.
     */
    final SubscriptionSourceView view;

}
