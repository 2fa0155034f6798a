/*
 * Holds one news source record (id, name, summary, image, likes, ad URL and type) and moves it
 * between JSON objects, Android parcels and copies. fromJson and listFromJson build instances.
 * listFromJson hands each array element to fromJson through JsonListParser, and toJson writes the
 * same keys back. Identity for equals and hashCode rests on srcId and srcType alone, so two
 * records with different names or like counts still compare equal. Source and SubscribedSource
 * append their own fields after the seven parcelled here, so the field order in writeToParcel and
 * in the Parcel constructor must stay in step.
 */
package io.topstory.news.subscription.data;

import android.os.Parcel;
import android.os.Parcelable;

import io.topstory.news.common.json.JsonListParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseSource implements Parcelable {
    private int srcId;
    private String name;
    private String summary;
    private String image;
    private int likes;
    private String adUrl;
    private int srcType;

    public BaseSource(int srcId, String name, String summary, String image, int likes, String adUrl, int srcType) {
        this.srcId = srcId;
        this.name = name;
        this.image = image;
        this.summary = summary;
        this.likes = likes;
        this.adUrl = adUrl;
        this.srcType = srcType;
    }

    /**
     * Keys srcid, name, abstract, img and likes are required, and a missing one raises
     * JSONException. adUrl falls back to an empty string when absent, through optString's default.
     * srctype falls back to SUBSCRIPTION's value, 1.
     */
    public static BaseSource fromJson(JSONObject srcJson) {
        try {
            int srcId = srcJson.getInt("srcid");
            String name = srcJson.getString("name");
            String summary = srcJson.getString("abstract");
            String img = srcJson.getString("img");
            int likes = srcJson.getInt("likes");
            String adUrl = srcJson.optString("adUrl");
            int srcType = srcJson.optInt("srctype", SourceType.SUBSCRIPTION.getValue());
            return new BaseSource(srcId, name, summary, img, likes, adUrl, srcType);
        } catch (JSONException e) {
            // sneakyThrow never returns; the outer throw only tells the compiler that the method
            // ends here, so the JSONException reaches callers unchecked.
            throw sneakyThrow(e);
        }
    }

    public static List<BaseSource> listFromJson(JSONArray array) {
        return new JsonListParser<BaseSource>() {
            @Override
            public BaseSource parseItem(JSONObject object) {
                return fromJson(object);
            }
        }.parseList(array);
    }

    /**
     * Writes exactly the keys fromJson reads, so the output parses back into an equal record;
     * JSONObject.put with a null string removes that key instead of storing null.
     */
    public JSONObject toJson() {
        JSONObject srcJson = new JSONObject();
        try {
            srcJson.put("srcid", srcId);
            srcJson.put("name", name);
            srcJson.put("abstract", summary);
            srcJson.put("img", image);
            srcJson.put("likes", likes);
            srcJson.put("adUrl", adUrl);
            srcJson.put("srctype", srcType);
        } catch (JSONException e) {
            // ignored
        }
        return srcJson;
    }

    public int getSrcId() {
        return srcId;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public int getLikes() {
        return likes;
    }

    public String getImage() {
        return image;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public int getSrcType(){
        return srcType;
    }

    /**
     * likes is the only field that can change after construction, and equals and hashCode ignore
     * it, so updating it does not move the object inside a hash set.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The seven fields are written in a fixed order that the Parcel constructor reads back
     * identically; subclasses call this first and append their own fields, so reordering here also
     * breaks their parcels.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(srcId);
        dest.writeString(name);
        dest.writeString(summary);
        dest.writeString(image);
        dest.writeInt(likes);
        dest.writeString(adUrl);
        dest.writeInt(srcType);
    }

    /**
     * Android looks up this static field to rebuild a BaseSource from a parcel; each subclass
     * declares its own CREATOR so the right type comes back.
     */
    public static final Creator<BaseSource> CREATOR = new Creator<BaseSource>() {
        @Override
        public BaseSource createFromParcel(Parcel source) {
            return new BaseSource(source);
        }

        @Override
        public BaseSource[] newArray(int size) {
            return new BaseSource[size];
        }
    };

    protected BaseSource(Parcel in) {
        srcId = in.readInt();
        name = in.readString();
        summary = in.readString();
        image = in.readString();
        likes = in.readInt();
        adUrl = in.readString();
        srcType = in.readInt();
    }

    /**
     * Copies field by field through the getters, sharing the immutable String references;
     * SubscribedSource uses this to wrap an already parsed BaseSource.
     */
    public BaseSource(BaseSource source) {
        this.srcId = source.getSrcId();
        this.name = source.getName();
        this.image = source.getImage();
        this.summary = source.getSummary();
        this.likes = source.getLikes();
        this.adUrl = source.getAdUrl();
        this.srcType = source.getSrcType();
    }

    /**
     * Because instanceof accepts subclasses, a BaseSource can equal a Source with the same id and
     * type pair, while the same id under two types stays distinct.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof BaseSource) {
            BaseSource other = (BaseSource) o;
            if (other.getSrcId() == srcId && other.getSrcType() == srcType) {
                equals = true;
            }
        }
        return equals;
    }

    /**
     * Combines the same two fields equals uses: for srcId 5 and srcType 1 the hash is (31 + 5) *
     * 31 + 1 = 1117.
     */
    @Override
    public int hashCode() {
        int hash = 31 + srcId;
        hash = 31 * hash + srcType;
        return hash;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op at run time, so the original exception object propagates
        // and the RuntimeException return type is never produced.
        throw (T) thrown;
    }
}
