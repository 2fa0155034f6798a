/*
 * Wraps the remote comment API's thread and post endpoints. The reads (thread detail, a page of
 * posts, a post's context) put their parameters in the endpoint's query string and answer through
 * a SimpleJsonCallback. The writes (vote, thread creation, post creation) pass their parameters as
 * name/value pairs to u. Each public method builds one request and passes it with a response
 * handler through getClient() from ApiClient. The result comes back through one of the small
 * callback interfaces. Every handler checks the caller's callback for null, so a request is still
 * sent when nobody listens, and its result is dropped.
 */
package io.topstory.news.comment;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.ai;
import com.d.a.u;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.JsonObjectCallback;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.comment.data.Post;
import io.topstory.news.comment.data.PostPage;
import io.topstory.news.comment.data.ThreadDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentRequestWrapper extends ApiClient {

    private static final String TAG = "CommentRequestWrapper";

    /**
     * loadThreadPosts chooses between the listPosts and listPopular endpoints, and createPost and
     * createReply both use the posts/create endpoint through submitPost.
     */
    private static final String API_THREAD_DETAIL = "https://disqus.com/api/3.0/threads/details.json";
    private static final String API_THREAD_POSTS = "https://disqus.com/api/3.0/threads/listPosts.json";
    private static final String API_POST_CONTEXT = "https://disqus.com/api/3.0/posts/getContext.json";
    private static final String API_POST_POPULAR = "https://disqus.com/api/3.0/posts/listPopular.json";
    private static final String API_POST_VOTE = "https://disqus.com/api/3.0/posts/vote.json";
    private static final String API_THREAD_CREATE = "https://disqus.com/api/3.0/threads/create.json";
    private static final String API_POST_CREATE = "https://disqus.com/api/3.0/posts/create.json";

    public CommentRequestWrapper() {}

    /**
     * load thread detail
     */
    public void loadThreadDetail(final String apiKey, final String forum, final String thread, final ThreadDetailCallback callback) {
        // Uri.Builder percent-encodes each key and value it appends, so identifiers holding
        // spaces, slashes or ampersands arrive intact. The thread string goes under the
        // thread:ident key, next to forum.
        Uri.Builder builder = Uri.parse(API_THREAD_DETAIL).buildUpon();

        builder.appendQueryParameter("api_key", apiKey);
        builder.appendQueryParameter("forum", forum);
        builder.appendQueryParameter("thread:ident", thread);

        String url = builder.build().toString();

        Log.d(TAG, "getThreadDetail url=%s", url);

        ag request = new ah().a(url).a();

        SimpleJsonCallback jsonCallback = new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject jsonObject) {
                Log.d(TAG, "getThreadDetail onSuccess jsonObject=%s", jsonObject);

                // The whole response object goes to ThreadDetail.fromJson. A JSONException reaches
                // the caller through the same onFailure as a transport error, with the fixed text
                // "parse ThreadDetail failed" instead of a server message.
                try {
                    ThreadDetail threadDetail = ThreadDetail.fromJson(jsonObject);
                    if (callback != null) {
                        callback.onSuccess(threadDetail);
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFailure("parse ThreadDetail failed");
                    }
                }
            }

            @Override
            public void onRequestError(int statusCode, String failureMessage) {
                Log.d(TAG, "getThreadDetail onFailure failureMessage=%s", failureMessage);
                if (callback != null) {
                    callback.onFailure(failureMessage);
                }
            }
        };

        // The method returns nothing, so the outcome reaches the caller only through the handlers
        // above.
        getClient().a(request).a(jsonCallback);
    }

    /**
     * load thread posts
     * @param popular whether to obtain popular comments
     */
    public void loadThreadPosts(boolean popular, final String apiKey, final String threaId,
                                final int limit, String cursor,
                                final ThreadPostsCallback callback) {
        // Example: popular=true, limit=25 and cursor=null give the listPopular endpoint with
        // api_key, thread, limit=25 and order=best, and no cursor. popular=false with cursor "c1"
        // gives listPosts with api_key, thread, limit and cursor=c1, and no order.
        Uri.Builder builder = Uri.parse(popular ? API_POST_POPULAR : API_THREAD_POSTS).buildUpon();

        builder.appendQueryParameter("api_key", apiKey);
        builder.appendQueryParameter("thread", threaId);
        builder.appendQueryParameter("limit", String.valueOf(limit));
        if (popular) {
            builder.appendQueryParameter("order", "best");
        }
        // A null cursor leaves the parameter out entirely rather than sending an empty value.
        if (cursor != null) {
            builder.appendQueryParameter("cursor", cursor);
        }

        String url = builder.build().toString();

        Log.d(TAG, "getThreadPosts url=%s", url);

        ag request = new ah().a(url).a();

        SimpleJsonCallback jsonCallback = new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject jsonObject) {
                Log.d(TAG, "getThreadPosts onSuccess jsonObject=%s", jsonObject);

                try {
                    // A parse failure is reported as "parse ThreadPosts failed" through the same
                    // onFailure as a request error.
                    PostPage postPage = PostPage.parse(jsonObject);
                    if (callback != null) {
                        callback.onSuccess(postPage);
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFailure("parse ThreadPosts failed");
                    }
                }
            }

            @Override
            public void onRequestError(int statusCode, String failureMessage) {
                Log.d(TAG, "getThreadPosts onFailure failureMessage=%s", failureMessage);
                if (callback != null) {
                    callback.onFailure(failureMessage);
                }
            }
        };

        getClient().a(request).a(jsonCallback);
    }

    /**
     * vote a comment or reply
     */
    public void votePost(final String apiKey, final String remoteAuth, final String post, final int vote,
                         final VoteCallback callback) {
        // The vote goes out as its decimal string (1 becomes "1"), and the same int is later
        // compared with the server's answer.
        ai requestBody = new u()
                .a("api_key", apiKey)
                .a("remote_auth", remoteAuth)
                .a("post", post)
                .a("vote", String.valueOf(vote))
                .a();

        // The remote_auth value is replaced by "***" in this log line. The api_key, post and vote
        // values are logged as they are.
        Log.d(TAG, "votePost api=%s, api_key=%s, remote_auth=%s, post=%s, vote=%s",
                API_POST_VOTE, apiKey, "***", post, vote);

        ag request = new ah().a(API_POST_VOTE).a(requestBody).a();

        SimpleJsonCallback jsonCallback = new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject jsonObject) {
                Log.d(TAG, "votePost onSuccess jsonObject=%s", jsonObject);

                try {
                    // Reads response.vote. Example: if 1 was requested, a returned 1 gives
                    // onVoteConfirmed and a returned 0 gives onVoteMismatch. A body without
                    // response or vote throws and ends in onVoteFailed, the same as a request
                    // error, so VoteCallback never receives a message.
                    int resultVote = jsonObject.getJSONObject("response").getInt("vote");
                    if (callback != null) {
                        if (resultVote == vote) {
                            callback.onVoteConfirmed();
                        } else {
                            callback.onVoteMismatch();
                        }
                    }

                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onVoteFailed();
                    }
                }
            }

            @Override
            public void onRequestError(int statusCode, String failureMessage) {
                Log.d(TAG, "votePost onFailure failureMessage=%s", failureMessage);
                if (callback != null) {
                    callback.onVoteFailed();
                }
            }
        };

        getClient().a(request).a(jsonCallback);
    }

    /**
     * create a thread
     */
    public void createThread(final String apiKey, final String remoteAuth, final String forum, final String identifier,
                             final String title, final String url, final String message,
                             final CreateThreadCallback callback) {
        ai requestBody = new u()
                .a("api_key", apiKey)
                .a("remote_auth", remoteAuth)
                .a("forum", forum)
                .a("identifier", identifier)
                .a("title", title)
                .a("url", url)
                .a("message", message)
                .a();

        // As in votePost, only remote_auth is masked, while the title and message text are logged
        // in full.
        Log.d(TAG, "createThread api=%s, api_key=%s, remote_auth=%s, forum=%s, identifier=%s, title=%s, url=%s, message=%s",
                API_THREAD_CREATE, apiKey, "***", forum, identifier, title, url, message);

        ag request = new ah().a(API_THREAD_CREATE).a(requestBody).a();

        JsonObjectCallback jsonCallback = new JsonObjectCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject jsonObject) {
                Log.d(TAG, "createThread onSuccess jsonObject=%s", jsonObject);

                try {
                    // Unlike submitPost, this passes the whole object to ThreadDetail.fromJson,
                    // not its response member, as loadThreadDetail does.
                    ThreadDetail threadDetail = ThreadDetail.fromJson(jsonObject);

                    if (callback != null) {
                        callback.onSuccess(threadDetail);
                    }

                } catch (JSONException e) {
                    if (callback != null) {
                        // On a parse failure the int passed on is the handler's statusCode,
                        // whereas onJsonFailure passes the body's code field. CreateThreadCallback
                        // therefore receives two kinds of number in the same slot.
                        callback.onFailure(statusCode, "parse ThreadDetail failed");
                    }
                }
            }

            @Override
            public void onJsonFailure(int statusCode, String failureMessage, JSONObject rawJsonData) {
                Log.w(TAG, "createThread onFailure failureMessage=%s, jsonObject=%s", failureMessage,
                        (rawJsonData == null) ? null : rawJsonData.toString());

                if (callback != null) {
                    // The code is read from the error body. Example: {"code": 12} gives 12, while
                    // a missing field, a value that cannot be read as an int, or a null body gives
                    // 0.
                    int postCode = (rawJsonData == null) ? 0 : rawJsonData.optInt("code", 0);
                    callback.onFailure(postCode, failureMessage);
                }
            }
        };

        getClient().a(request).a(jsonCallback);
    }

    /**
     * create a post of thread
     */
    public void createPost(final String apiKey, final String remoteAuth, final String thread,
                           final String message, final PostCallback callback) {
        // This differs from createReply only in naming the target thread instead of a parent post,
        // and both end in submitPost.
        ai requestBody = new u()
                .a("api_key", apiKey)
                .a("remote_auth", remoteAuth)
                .a("thread", thread)
                .a("message", message)
                .a();

        Log.d(TAG, "createPost api=%s, api_key=%s, remote_auth=%s, thread=%s, message=%s",
                API_POST_CREATE, apiKey, "***", thread, message);

        submitPost(requestBody, callback);
    }

    /**
     * create a post of reply
     */
    public void createReply(final String apiKey, final String remoteAuth, final String parent,
                            final String message, final PostCallback callback) {
        ai requestBody = new u()
                .a("api_key", apiKey)
                .a("remote_auth", remoteAuth)
                .a("parent", parent)
                .a("message", message)
                .a();

        Log.d(TAG, "createReply api=%s, api_key=%s, remote_auth=%s, parent=%s, message=%s",
                API_POST_CREATE, apiKey, "***", parent, message);

        submitPost(requestBody, callback);
    }

    /**
     * create a post of comment/reply
     */
    private void submitPost(ai requestBody, final PostCallback callback) {
        // This is the shared tail of createPost and createReply. The body already carries every
        // field, so only the endpoint and the handler are added here.
        ag request = new ah().a(API_POST_CREATE).a(requestBody).a();

        JsonObjectCallback jsonCallback = new JsonObjectCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject jsonObject) {
                Log.d(TAG, "createPost onSuccess jsonObject=%s", jsonObject);

                try {
                    // The new post sits under response. Reassigning jsonObject drops the envelope,
                    // and a missing response throws into the same "parse Post failed" branch as a
                    // malformed post.
                    jsonObject = jsonObject.getJSONObject("response");
                    Post post = Post.fromJson(jsonObject);

                    if (callback != null) {
                        callback.onSuccess(post);
                    }

                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFailure(statusCode, "parse Post failed");
                    }
                }
            }

            @Override
            public void onJsonFailure(int statusCode, String failureMessage, JSONObject rawJsonData) {
                Log.w(TAG, "createPost onFailure failureMessage=%s, jsonObject=%s", failureMessage,
                        (rawJsonData == null) ? null : rawJsonData.toString());

                if (callback != null) {
                    // The code is extracted the same way as in createThread: the body's code
                    // field, or 0.
                    int postCode = (rawJsonData == null) ? 0 : rawJsonData.optInt("code", 0);
                    callback.onFailure(postCode, failureMessage);
                }
            }
        };

        getClient().a(request).a(jsonCallback);
    }

    /**
     * load the context posts of a post
     */
    public void loadParentPost(final String apiKey, final String remoteAuth, final String post,
                              final PostListCallback callback) {
        Uri.Builder builder = Uri.parse(API_POST_CONTEXT).buildUpon();

        builder.appendQueryParameter("api_key", apiKey);
        builder.appendQueryParameter("post", post);

        String url = builder.build().toString();

        Log.d(TAG, "getParentPost url=%s", url);

        ag request = new ah().a(url).a();

        SimpleJsonCallback jsonCallback = new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject jsonObject) {
                Log.d(TAG, "getParentPost onSuccess jsonObject=%s", jsonObject);

                try {
                    // The response member must be an array, and each element becomes a Post in
                    // server order. An empty array delivers an empty list through onSuccess. Any
                    // element that fails to parse discards the whole list and reports "parse Post
                    // failed".
                    JSONArray posts = jsonObject.getJSONArray("response");
                    int postNum = posts.length();
                    ArrayList<Post> postList = new ArrayList<>();

                    for (int i = 0; i < postNum; i++) {
                        Post post = Post.fromJson(posts.getJSONObject(i));
                        postList.add(post);
                    }

                    if (callback != null) {
                        callback.onSuccess(postList);
                    }

                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFailure("parse Post failed");
                    }
                }
            }

            @Override
            public void onRequestError(int statusCode, String failureMessage) {
                Log.d(TAG, "getParentPost onFailure failureMessage=%s", failureMessage);
                if (callback != null) {
                    callback.onFailure(failureMessage);
                }
            }
        };

        getClient().a(request).a(jsonCallback);
    }

}
