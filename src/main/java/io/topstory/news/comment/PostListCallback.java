/*
 * Receives loadParentPost's outcome: the context posts in order, or a message.
 */
package io.topstory.news.comment;

import io.topstory.news.comment.data.Post;

import java.util.ArrayList;

public interface PostListCallback {

    void onSuccess(ArrayList<Post> postList);

    void onFailure(String message);

}
