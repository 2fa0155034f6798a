/*
 * Wraps one page of posts from a JSON response. The posts come from the required "response" array,
 * and paging state comes from an optional "cursor" object. hasNext and getNextCursor expose the
 * forward cursor.
 */
package io.topstory.news.comment.data;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPage {
    private boolean hasPrev;
    private String prevCursor;
    private boolean hasNext;
    private String nextCursor;
    private List<Post> posts;

    private PostPage(boolean hasPrev, String prevCursor, boolean hasNext, String nextCursor, List<Post> posts) {
        this.hasPrev = hasPrev;
        this.prevCursor = prevCursor;
        this.hasNext = hasNext;
        this.nextCursor = nextCursor;
        this.posts = posts;
    }

    public static PostPage parse(JSONObject jData) throws JSONException {
        // Without a cursor object, both flags are false and both cursors are the empty string.
        // Inside it, missing keys fall back to the same defaults through optBoolean and optString.
        JSONObject jPageCursor = jData.optJSONObject("cursor");
        boolean hasPrev = jPageCursor == null ? false : jPageCursor.optBoolean("hasPrev");
        String prevCursor = jPageCursor == null ? "" : jPageCursor.optString("prev");
        boolean hasNext = jPageCursor == null ? false : jPageCursor.optBoolean("hasNext");
        String nextCursor = jPageCursor == null ? "" : jPageCursor.optString("next");

        // A missing "response" array throws JSONException here, and a post with a missing required
        // key throws the same exception from Post.fromJson.
        List<Post> posts = Post.fromJsonArray(jData.getJSONArray("response"));
        return new PostPage(hasPrev, prevCursor, hasNext, nextCursor, posts);
    }

    public List<Post> getPosts() {
        return posts;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public String getNextCursor() {
        return nextCursor;
    }
}
