/*
 * Parses a thread's id and comment count from an answer and passes them between components as a
 * Parcelable. The id stays as parsed, while setCommentCount lets callers change the stored count.
 */
package io.topstory.news.comment.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comment thread of one news item: its id and its comment count, read from the "response"
 * object of the thread details and thread create answers.
 */
public class ThreadDetail implements Parcelable {
    private String id;
    private int commentCount;

    private ThreadDetail(String id, int commentCount) {
        this.id = id;
        this.commentCount = commentCount;
    }

    /**
     * Throws JSONException when "response" or its "id" is missing; the count defaults to 0.
     */
    public static ThreadDetail fromJson(JSONObject jData) throws JSONException {
        JSONObject jThread = jData.getJSONObject("response");
        String id = jThread.getString("id");
        // The comment count is read from the "posts" key.
        int commentCount = jThread.optInt("posts");
        return new ThreadDetail(id, commentCount);
    }

    public String getId() {
        return id;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the count, and ThreadDetail(Parcel) reads them back in that
        // order.
        dest.writeString(id);
        dest.writeInt(commentCount);
    }

    /**
     * Android uses this to rebuild ThreadDetail objects from a Parcel and to allocate arrays of
     * them.
     */
    public static final Parcelable.Creator<ThreadDetail> CREATOR
            = new Parcelable.Creator<ThreadDetail>() {
        @Override
        public ThreadDetail createFromParcel(Parcel in) {
            return new ThreadDetail(in);
        }

        @Override
        public ThreadDetail[] newArray(int size) {
            return new ThreadDetail[size];
        }
    };

    ThreadDetail(Parcel parcel) {
        id = parcel.readString();
        commentCount = parcel.readInt();
    }
}
