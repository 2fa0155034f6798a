/*
 * Receives from CommentEditDialog the thread it created or loaded, and then each successfully
 * published post.
 */
package io.topstory.news.comment;

import io.topstory.news.comment.data.Post;
import io.topstory.news.comment.data.ThreadDetail;

public interface CommentListener {

    void onThreadPosted(ThreadDetail threadDetail);

    void onPostPosted(Post post);
}
