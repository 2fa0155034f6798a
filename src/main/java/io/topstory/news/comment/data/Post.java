/*
 * Holds one comment post read from a JSON object and lets it travel between Android components as
 * a Parcelable. fromJson treats most keys as required and the flags and moderation labels as
 * optional, and fromJsonArray applies it to each element of an array. The reply target and the
 * selection flag are never filled by parsing; callers set them afterwards. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order. Two posts are equal when
 * their ids match.
 */
package io.topstory.news.comment.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import io.topstory.news.common.json.JsonListParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post implements Parcelable {
    private String id;
    private String forum;
    private String thread;
    private String message;
    private String parent;
    /**
     * Set only through setReplyTo. It is parcelled as a nested Post, so a chain of replies is
     * written recursively.
     */
    private Post replyTo;
    private String rawMessage;
    private String createdAt;
    private int likes;
    private int dislikes;
    private boolean deleted;
    private boolean approved;
    private Author author;
    /**
     * Not read from JSON and not written to the parcel, so a post rebuilt from a parcel is always
     * unselected.
     */
    private boolean selected;
    /**
     * Null rather than empty when there are no labels, both after fromJson and after a parcel
     * round trip.
     */
    private String[] moderationLabels;

    private Post(String id, String forum, String thread, String message,
                 String parent, String rawMessage, String createdAt,
                 int likes, int dislikes, boolean deleted, boolean approved,
                 Author author, String[] moderationLabels) {
        this.id = id;
        this.forum = forum;
        this.thread = thread;
        this.message = message;
        this.parent = parent;
        this.rawMessage = rawMessage;
        this.createdAt = createdAt;
        this.likes = likes;
        this.dislikes = dislikes;
        this.deleted = deleted;
        this.approved = approved;
        this.author = author;
        this.moderationLabels = moderationLabels;
    }

    public static List<Post> fromJsonArray(JSONArray jArray) {
        return new JsonListParser<Post>() {
            @Override
            public Post parseItem(JSONObject jObj) {
                return Post.fromJson(jObj);
            }
        }.parseList(jArray);
    }

    /**
     * A missing key for any getString, getInt or getJSONObject call raises JSONException, which
     * leaves through sneakyThrow without being declared. isDeleted and isApproved default to false
     * when absent.
     */
    public static Post fromJson(JSONObject jData) {
        try {
            String id = jData.getString("id");
            String forum = jData.getString("forum");
            String thread = jData.getString("thread");
            String message = jData.getString("message");
            String parent = jData.getString("parent");
            String rawMessage = jData.getString("raw_message");
            String createdAt = jData.getString("createdAt");
            int likes = jData.getInt("likes");
            int dislikes = jData.getInt("dislikes");
            boolean deleted = jData.optBoolean("isDeleted");
            boolean approved = jData.optBoolean("isApproved");
            Author author = Author.fromJson(jData.getJSONObject("author"));
            String[] moderationLabels = null;
            // An absent or empty array leaves the field null. A two-entry array gives a String[2]
            // filled in the same order.
            JSONArray jMLabels = jData.optJSONArray("moderationLabels");
            if (jMLabels != null && jMLabels.length() > 0) {
                moderationLabels = new String[jMLabels.length()];
                for (int i = 0; i < jMLabels.length(); i++) {
                    moderationLabels[i] = (String) jMLabels.opt(i);
                }
            }

            return new Post(id, forum, thread, message, parent, rawMessage, createdAt,
                    likes, dislikes, deleted, approved, author, moderationLabels);

        } catch (JSONException e) {
            // The throw keyword lets the compiler see that this branch ends here; sneakyThrow
            // itself already throws.
            throw sneakyThrow(e);
        }
    }

    public String getId() {
        return id;
    }

    public String getThread() {
        return thread;
    }

    public String getMessage() {
        return message;
    }

    public String getParent() {
        return parent;
    }

    public Post getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(Post replyTo) {
        this.replyTo = replyTo;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public Author getAuthor() {
        return author;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public String[] getModerationLabels() {
        return moderationLabels;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, using TextUtils.equals, so two posts with null ids are equal and
        // differing likes or messages are ignored.
        return o instanceof Post && TextUtils.equals(id, ((Post) o).getId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(forum);
        dest.writeString(thread);
        dest.writeString(message);
        dest.writeString(parent);
        // A null replyTo writes a null marker and is read back as null in the constructor.
        dest.writeParcelable(replyTo, flags);
        dest.writeString(rawMessage);
        dest.writeString(createdAt);
        dest.writeInt(likes);
        dest.writeInt(dislikes);
        // Booleans are written as 1 or 0 and read back with != 0.
        dest.writeInt(deleted ? 1 : 0);
        dest.writeInt(approved ? 1 : 0);
        dest.writeParcelable(author, flags);

        // The explicit count tells the reader whether an array follows. Two labels write 2 and
        // then the array, and the reader, seeing 2, allocates String[2] for readStringArray. A
        // null or empty array writes only 0, so the reader leaves the field null.
        if (moderationLabels != null && moderationLabels.length > 0) {
            dest.writeInt(moderationLabels.length);
            dest.writeStringArray(moderationLabels);
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<Post> CREATOR
            = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    /**
     * Must read in the order writeToParcel writes; adding a field to one side without the other
     * shifts every later read.
     */
    Post(Parcel parcel) {
        id = parcel.readString();
        forum = parcel.readString();
        thread = parcel.readString();
        message = parcel.readString();
        parent = parcel.readString();
        replyTo = parcel.readParcelable(Post.class.getClassLoader());
        rawMessage = parcel.readString();
        createdAt = parcel.readString();
        likes = parcel.readInt();
        dislikes = parcel.readInt();
        deleted = parcel.readInt() != 0;
        approved = parcel.readInt() != 0;
        author = parcel.readParcelable(Author.class.getClassLoader());

        int mLabelsCount = parcel.readInt();
        if (mLabelsCount > 0) {
            moderationLabels = new String[mLabelsCount];
            parcel.readStringArray(moderationLabels);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original checked exception is thrown unchanged.
        throw (T) thrown;
    }
}
