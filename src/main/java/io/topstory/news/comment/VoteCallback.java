package io.topstory.news.comment;

public interface VoteCallback {

    /**
     * the returned vote equals the requested one
     */
    void onVoteConfirmed();

    /**
     * the returned vote differs from the requested one
     */
    void onVoteMismatch();

    /**
     * A request error, or a response without response.vote.
     */
    void onVoteFailed();

}
