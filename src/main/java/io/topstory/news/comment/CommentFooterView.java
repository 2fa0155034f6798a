/*
 * A list footer that turns the footer state into a comment message. Negative states show the
 * failure text, and zero shows the end-of-list text.
 */
package io.topstory.news.comment;

import android.content.Context;
import android.util.AttributeSet;

import io.topstory.news.resources.AppResources;
import io.topstory.news.view.NewsFooterView;

/**
 * 自定义的footerView。
 * 
 */
public class CommentFooterView extends NewsFooterView {

    public CommentFooterView(Context context) {
        super(context);
    }

    public CommentFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateChanged(int state) {
        // A positive state leaves the current message unchanged.
        if (state < 0) {
            showMessage(AppResources.string.comment_failure);
        } else if (state == 0) {
            showMessage(AppResources.string.comment_tail);
        }
    }
}
