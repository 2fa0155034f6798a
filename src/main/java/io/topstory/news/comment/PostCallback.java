/*
 * Receives the outcome of submitPost: the created Post, or a code and a message.
 */
package io.topstory.news.comment;

import io.topstory.news.comment.data.Post;

public interface PostCallback {

    void onSuccess(Post post);

    void onFailure(int code, String message);

}
