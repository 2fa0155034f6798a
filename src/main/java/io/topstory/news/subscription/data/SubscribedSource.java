/*
 * Adds a per-source upCount to BaseSource, copied from a parsed base record. The count travels
 * through JSON under "upCount" and through parcels after the base fields. Equality needs the same
 * srcId and the same upCount and holds only between SubscribedSource objects.
 */
package io.topstory.news.subscription.data;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribedSource extends BaseSource {
    private int upCount;

    public SubscribedSource(BaseSource source, int upCount) {
        super(source);
        this.upCount = upCount;
    }

    public int getUpCount() {
        return upCount;
    }

    public void resetUpCount() {
        setUpCount(0);
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    /**
     * Saturates at Integer.MAX_VALUE: with upCount 2147483640 and count 10, MAX_VALUE - 10 =
     * 2147483637 is below upCount, so the result is pinned to MAX_VALUE.
     */
    public void addUpCount(int count) {
        // prevent integer overflow
        if (Integer.MAX_VALUE - count < upCount) {
            upCount = Integer.MAX_VALUE;
        } else {
            upCount += count;
        }
    }

    /**
     * Reads the base fields, then upCount, which is the order writeToParcel writes them.
     */
    protected SubscribedSource(Parcel in) {
        super(in);
        upCount = in.readInt();
    }

    /**
     * Needs upCount on top of BaseSource's required keys; a missing upCount raises JSONException,
     * which this method declares instead of rethrowing unchecked.
     */
    public static SubscribedSource fromSubscribedJson(JSONObject object) throws JSONException {
        BaseSource src = BaseSource.fromJson(object);
        return new SubscribedSource(src, object.getInt("upCount"));
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o == this) {
            equals = true;
        } else if (o instanceof SubscribedSource) {
            SubscribedSource subscribedSource = (SubscribedSource) o;
            if (subscribedSource.getSrcId() == getSrcId()) {
                if (subscribedSource.upCount == upCount) {
                    equals = true;
                }
            }
        }
        return equals;
    }

    /**
     * Folds upCount into the base hash of srcId and srcType: with upCount 0, srcId 5 and srcType 1
     * this gives 31 * 31 + 1117 = 2078.
     */
    @Override
    public int hashCode() {
        int hash = 31 + upCount;
        hash *= 31;
        hash += super.hashCode();
        return hash;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.put("upCount", upCount);
        } catch (JSONException e) {
            // ignored
        }
        return object;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(upCount);
    }

    public static final Creator<SubscribedSource> CREATOR = new Creator<SubscribedSource>() {
        @Override
        public SubscribedSource createFromParcel(Parcel source) {
            return new SubscribedSource(source);
        }

        @Override
        public SubscribedSource[] newArray(int size) {
            return new SubscribedSource[size];
        }
    };
}
