/*
 * Parses a post author from JSON and carries it between Android components as a Parcelable. The
 * Parcel constructor restores the three strings in the same order that writeToParcel writes them.
 */
package io.topstory.news.comment.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The author of a post: the name shown with it, the profile url (signed-in users get the
 * user_home_url prefix followed by their user id) and the avatar url.
 */
public class Author implements Parcelable {
    private String name;
    private String url;
    private String avatarUrl;

    private Author(String name, String url, String avatarUrl) {
        this.name = name;
        this.url = url;
        this.avatarUrl = avatarUrl;
    }

    /**
     * Missing fields become empty strings; the avatar url is read from avatar.cache.
     */
    public static Author fromJson(JSONObject jData) {
        // A null jData throws NullPointerException here.
        String name = jData.optString("name");
        String url = jData.optString("url");
        JSONObject jAvatar = jData.optJSONObject("avatar");
        String avatarUrl = jAvatar == null ? "" : jAvatar.optString("cache");
        return new Author(name, url, avatarUrl);
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order name, url, avatarUrl must match the reads in Author(Parcel); changing
        // only one side would mix the fields up.
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(avatarUrl);
    }

    /**
     * Android uses this to rebuild Author objects from a Parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<Author> CREATOR
            = new Parcelable.Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    Author(Parcel parcel) {
        name = parcel.readString();
        url = parcel.readString();
        avatarUrl = parcel.readString();
    }
}
