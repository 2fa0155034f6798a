/*
 * Describes a subscription category by id, name and display order, read from the JSON keys cid,
 * name and order and written back under the same keys. Categories sort by ascending order through
 * compareTo, and they can be passed as parcels or Java-serialized. Equality needs all three fields
 * to match, while the hash uses order alone, so equal categories always share a hash.
 */
package io.topstory.news.subscription.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.topstory.news.common.json.JsonListParser;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionCategory implements Parcelable, Serializable, Comparable {

    private int categoryId;
    private String  name;
    private int order;

    /**
     * A category given this order sorts before any category with a different order under
     * compareOrder.
     */
    public static int defaultOrder = Integer.MIN_VALUE;

    @Override
    public int compareTo(Object another) {
        return compareOrder((SubscriptionCategory) another);
    }

    public SubscriptionCategory(int categoryId, String name, int order) {
        this.categoryId = categoryId;
        this.name = name;
        this.order = order;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    /**
     * All three keys are required; a missing or mistyped one raises JSONException, which
     * sneakyThrow rethrows unchecked.
     */
    public static SubscriptionCategory fromJson(JSONObject object) {
        try {
            int cid = object.getInt("cid");
            final String name = object.getString("name");
            final int order = object.getInt("order");
            return new SubscriptionCategory(cid, name, order);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public static List<SubscriptionCategory> listFromJson(JSONArray array) {
        return new JsonListParser<SubscriptionCategory>() {
            @Override
            public SubscriptionCategory parseItem(JSONObject object) {
                return fromJson(object);
            }
        }.parseList(array);
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("cid", categoryId);
            object.put("name", name);
            object.put("order", order);
        } catch (JSONException e) {
            // ignored
        }
        return object;
    }

    /**
     * TextUtils.equals treats two null names as equal, so unnamed categories still compare by id
     * and order.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof SubscriptionCategory) {
            SubscriptionCategory another = (SubscriptionCategory) o;
            equals = (categoryId == another.categoryId && order == another.order
                    && TextUtils.equals(name, another.name));
        }
        return equals;
    }

    /**
     * Consistent with equals because equal categories have equal orders; categories that share an
     * order collide in hash tables.
     */
    @Override
    public int hashCode() {
        return order;
    }

    /**
     * Uses comparisons rather than subtraction, so extreme orders such as defaultOrder cannot
     * overflow; a null argument yields -1.
     */
    public int compareOrder(SubscriptionCategory another) {
        if (another == null || order < another.order)
            return -1;
        else if (order > another.order)
            return 1;
        else
            return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fields are written in the order categoryId, name, order, which the Parcel constructor
     * reads back in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(name);
        dest.writeInt(order);
    }

    public static final Creator<SubscriptionCategory> CREATOR = new Creator<SubscriptionCategory>() {
        @Override
        public SubscriptionCategory createFromParcel(Parcel source) {
            return new SubscriptionCategory(source);
        }

        @Override
        public SubscriptionCategory[] newArray(int size) {
            return new SubscriptionCategory[size];
        }
    };

    SubscriptionCategory(Parcel in) {
        categoryId = in.readInt();
        name = in.readString();
        order = in.readInt();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
