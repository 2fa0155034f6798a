/*
 * Receives createThread's outcome: the parsed thread, or a code and a message.
 */
package io.topstory.news.comment;

import io.topstory.news.comment.data.ThreadDetail;

public interface CreateThreadCallback {

    void onSuccess(ThreadDetail threadDetail);

    void onFailure(int code, String message);

}
