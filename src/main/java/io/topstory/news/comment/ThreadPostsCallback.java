/*
 * Receives loadThreadPosts' outcome: one parsed page of posts, or a message.
 */
package io.topstory.news.comment;

import io.topstory.news.comment.data.PostPage;

public interface ThreadPostsCallback {

    void onSuccess(PostPage postPage);

    void onFailure(String message);

}
