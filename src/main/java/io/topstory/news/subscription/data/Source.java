/*
 * Extends BaseSource with a sort order and a list of image groups: one group per entry of a JSON
 * "news" array, each holding that entry's image URLs. fromJson2 parses the base fields first, then
 * the order and the images, and toJson writes them back under the same keys. Instances sort by
 * ascending order through compareTo. The parcel form carries the base fields and order.
 */
package io.topstory.news.subscription.data;

import android.os.Parcel;

import io.topstory.news.common.json.JsonListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Source extends BaseSource implements Comparable {
    private int order;

    private List<String[]> imageGroups;

    public Source(int id, String name, String summary, String image, int likes,
                  String adUrl, int srcType, int order) {
        super(id, name, summary, image, likes,adUrl,srcType);
        this.order = order;
    }

    public Source(int id, String name, String summary, String image, int likes,
                  String adUrl, int srcType, int order, List<String[]> groups) {
        super(id, name, summary, image, likes,adUrl,srcType);
        this.order = order;
        this.imageGroups = groups;
    }

    /**
     * The base fields go through BaseSource.fromJson, so its required keys apply and a missing one
     * propagates as an unchecked JSONException. Order defaults to 0, and an absent or empty news
     * array leaves imageGroups null.
     */
    public static Source fromJson2(JSONObject srcJson) {
        BaseSource source = BaseSource.fromJson(srcJson);
        JSONArray newsArray = srcJson.optJSONArray("news");
        List<String[]> groups = parseImages(newsArray);
        return new Source(source.getSrcId(), source.getName(), source.getSummary(),
                source.getImage(), source.getLikes(), source.getAdUrl(), source.getSrcType(),
                srcJson.optInt("order"), groups);
    }

    public static List<Source> listFromJson2(JSONArray array) {
        return new JsonListParser<Source>() {
            @Override
            public Source parseItem(JSONObject object) {
                return fromJson2(object);
            }
        }.parseList(array);
    }

    /**
     * A null news array from imagesToJson makes put drop the key, so a source with no images is
     * written without a "news" entry and parses back with null groups.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.put("order", order);
            object.put("news", imagesToJson(imageGroups));
        } catch (JSONException e) {
            // ignored
        }
        return object;
    }

    /**
     * Returns null when there are no groups or when the first group is null or empty, which covers
     * a first news entry that was not an object or had no images; later groups are never
     * consulted.
     */
    public String getFirstImage() {
        if (imageGroups == null || imageGroups.size() == 0 || imageGroups.get(0) == null
                || imageGroups.get(0).length == 0) {
            return null;
        }
        return imageGroups.get(0)[0];
    }

    /**
     * Keeps one slot per news entry, including null slots, so group indexes match news array
     * positions; entries [{images:[a]}, 7, {}] give [[a], null, null].
     */
    private static List<String[]> parseImages(JSONArray newsArray) {
        if (newsArray == null || newsArray.length() == 0) {
            return null;
        }
        List<String[]> groups = new ArrayList<String[]>();
        for (int i = 0; i < newsArray.length(); i++) {
            JSONObject newsObject = newsArray.optJSONObject(i);
            String[] images = null;
            if (newsObject != null) {
                JSONArray imageArray = newsObject.optJSONArray("images");
                images = parseImageUrls(imageArray);
            }
            groups.add(images);
        }
        return groups;
    }

    /**
     * A null group reaches urlsToJson, which returns null, so its object is written empty; parsing
     * that back yields a null group again.
     */
    private static JSONArray imagesToJson(List<String[]> imageGroups) {
        if (imageGroups == null || imageGroups.size() == 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String[] images : imageGroups) {
            JSONObject object = new JSONObject();
            try {
                object.put("images", urlsToJson(images));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }

    /**
     * Returns null rather than an empty array for a missing or empty list, which getFirstImage and
     * urlsToJson both treat as no images.
     */
    private static String[] parseImageUrls(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        int length = array.length();
        String[] urls = new String[length];
        for (int i = 0; i < length; i++) {
            urls[i] = array.optString(i);
        }
        return urls;
    }

    private static JSONArray urlsToJson(String[] urls) {
        if (urls == null || urls.length == 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String url : urls) {
            array.put(url);
        }
        return array;
    }

    /**
     * The argument is cast to Source, so comparing with any other type throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareOrder((Source) another);
    }

    /**
     * Uses comparisons rather than subtraction, so orders near Integer.MIN_VALUE or MAX_VALUE
     * cannot overflow; a null argument yields -1.
     */
    public int compareOrder(Source another) {
        if (another == null || order < another.order)
            return -1;
        else if (order > another.order)
            return 1;
        else
            return 0;
    }

    /**
     * Reads the base fields through BaseSource's parcel constructor, then order, matching
     * writeToParcel, which appends order after the base fields.
     */
    public Source(Parcel source) {
        super(source);
        order = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(order);
    }

    public static final Creator<Source> CREATOR = new Creator<Source>() {
        @Override
        public Source createFromParcel(Parcel source) {
            return new Source(source);
        }

        @Override
        public Source[] newArray(int size) {
            return new Source[size];
        }
    };
}
