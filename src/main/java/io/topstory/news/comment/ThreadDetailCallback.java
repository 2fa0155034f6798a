/*
 * Receives loadThreadDetail's outcome: the parsed thread, or a failure message.
 */
package io.topstory.news.comment;

import io.topstory.news.comment.data.ThreadDetail;

public interface ThreadDetailCallback {

    void onSuccess(ThreadDetail threadDetail);

    void onFailure(String message);

}
