/*
 * Static entry points to the comment service that take no instance state. Each call builds a new
 * CommentRequestWrapper and passes it text read from app resources at call time, together with the
 * caller's arguments. Results arrive only through the given callback. Calls that need the user's
 * identity add a signed label built from the current account, or an empty string when no one is
 * signed in.
 */
package io.topstory.news.comment;

import android.text.TextUtils;

import io.topstory.news.AppContext;
import io.topstory.news.account.AccountInfo;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.data.News;
import io.topstory.news.resources.AppResources;
import io.topstory.news.util.NewsUtil;

/**
 * Set of APIs to provide comment service.
 */
public class CommentApi {

    /**
     * Resource strings are read on every call rather than cached, so each request uses the app's
     * current language.
     */
    private static String getLoadingMessage() {
        return AppContext.getInstance().getString(AppResources.string.comment_loading);
    }

    private static String getSuccessMessage() {
        return AppContext.getInstance().getString(AppResources.string.comment_post_success);
    }

    private static String getShareTitle() {
        return AppContext.getInstance().getString(AppResources.string.comment_share_title);
    }

    private static String getSignedInLabel() {
        // The account is read at call time, so the label always belongs to whoever is signed in
        // when the request is made.
        AccountInfo accountInfo = AccountManager2.getInstance().getAccount();
        return accountInfo != null
                ? SsoPayloadBuilder.buildSignedPayload(getSuccessMessage(), accountInfo)
                : "";
    }

    public static void loadComments(String newsId, ThreadDetailCallback callback) {
        CommentRequestWrapper wrapper = new CommentRequestWrapper();
        wrapper.loadThreadDetail(getLoadingMessage(), getShareTitle(), newsId, callback);
    }

    /**
     * Forwards to loadThreadPosts, passing through the isAuthor flag, the page size limit and the
     * cursor unchanged.
     */
    public static void postShareComment(boolean isAuthor, String threadContext, int limit, String cursor, ThreadPostsCallback callback) {
        CommentRequestWrapper wrapper = new CommentRequestWrapper();
        wrapper.loadThreadPosts(isAuthor, getLoadingMessage(), threadContext, limit, cursor, callback);
    }

    /**
     * Forwards a vote on one post, given by its context id, to votePost together with the signed
     * label.
     */
    public static void fetchComments(String postContext, int vote, VoteCallback callback) {
        CommentRequestWrapper wrapper = new CommentRequestWrapper();
        wrapper.votePost(getLoadingMessage(), getSignedInLabel(), postContext, vote, callback);
    }

    public static void shareNews(News news, CreateThreadCallback callback) {
        // The news id becomes the thread context and is the fallback title; news 42 with an empty
        // or null title gets "42" for both.
        String threadContext = String.valueOf(news.getNewsId());
        String title = TextUtils.isEmpty(news.getTitle()) ? threadContext : news.getTitle();
        String url = NewsUtil.buildShareUrl(news);
        // TextUtils.isEmpty also treats null as empty, so a news item with no image sends ""
        // rather than null.
        String picUrl = TextUtils.isEmpty(news.getFirstImage()) ? "" : news.getFirstImage();
        CommentRequestWrapper wrapper = new CommentRequestWrapper();
        wrapper.createThread(getLoadingMessage(), getSignedInLabel(), getShareTitle(),
                threadContext, title, url, picUrl, callback);
    }

    public static void postComment(String threadContext, String comment,
                                   PostCallback callback) {
        CommentRequestWrapper wrapper = new CommentRequestWrapper();
        wrapper.createPost(getLoadingMessage(), getSignedInLabel(), threadContext, comment, callback);
    }

    public static void postReply(String postContext, String reply,
                                 PostCallback callback) {
        CommentRequestWrapper wrapper = new CommentRequestWrapper();
        wrapper.createReply(getLoadingMessage(), getSignedInLabel(), postContext, reply, callback);
    }

    /**
     * Forwards to loadParentPost, which returns its result through a PostListCallback.
     */
    public static void loadThread(String postContext, PostListCallback callback) {
        CommentRequestWrapper wrapper = new CommentRequestWrapper();
        wrapper.loadParentPost(getLoadingMessage(), getSignedInLabel(), postContext, callback);
    }

}
