/*
 * Groups one subscribed source with its news items, built from a JSON object that carries the
 * source fields, an upCount and a "news" array. toJson puts the news array into the source's own
 * JSON, giving the shape fromJson reads. A parcel holds the source, then a count, then each news
 * item, and the Parcel constructor reads them in that order. Equality requires equal sources and
 * equal news lists.
 */
package io.topstory.news.subscription.data;

import android.os.Parcel;
import android.os.Parcelable;

import io.topstory.news.common.data.BaseNews;
import io.topstory.news.common.json.JsonListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceNews implements Parcelable {
    private SubscribedSource source;
    private List<BaseNews> newsList;

    public SourceNews() {
    }

    /**
     * Raises an unchecked JSONException when upCount, a required base source key or the "news"
     * array is missing.
     */
    public static SourceNews fromJson(JSONObject object) {
        try {
            SourceNews sourceNews = new SourceNews();
            sourceNews.source = SubscribedSource.fromSubscribedJson(object);
            sourceNews.newsList = BaseNews.parseList(object.getJSONArray("news"));
            return sourceNews;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public static List<SourceNews> listFromJson(JSONArray array) {
        return new JsonListParser<SourceNews>() {
            @Override
            public SourceNews parseItem(JSONObject object) {
                return fromJson(object);
            }
        }.parseList(array);
    }

    public SubscribedSource getSource() {
        return source;
    }

    public List<BaseNews> getNewsList() {
        return newsList;
    }

    /**
     * Returns the news id of the first entry, or 0 when the list is null or empty or that entry is
     * null; no other entry is examined.
     */
    public long getLatestTime() {
        long newsId = 0;
        if (newsList == null || newsList.size() == 0) {
            return newsId;
        }
        BaseNews news = newsList.get(0);
        if (news != null) {
            newsId = news.getNewsId();
        }
        return newsId;
    }

    /**
     * This always allocates a list, so a SourceNews written with a null list, which goes out as
     * size 0, comes back with an empty one.
     */
    SourceNews(Parcel in) {
        source = in.readParcelable(SubscribedSource.class.getClassLoader());
        int size = in.readInt();
        newsList = new ArrayList<BaseNews>();
        for (int i = 0; i < size; i++) {
            BaseNews news = in.readParcelable(BaseNews.class.getClassLoader());
            newsList.add(news);
        }
    }

    /**
     * A null or empty input gives an empty array, and a null element is written as an empty object
     * so positions are kept.
     */
    public static JSONArray listToJson(List<SourceNews> list) {
        JSONArray array = new JSONArray();
        if (list == null || list.size() <= 0) {
            return array;
        }
        for (int i = 0; i < list.size(); i++) {
            SourceNews srcNews = list.get(i);
            if (srcNews != null) {
                array.put(srcNews.toJson());
            } else {
                array.put(new JSONObject());
            }
        }
        return array;
    }

    /**
     * Requires source to be set and every news entry to be non-null; a null list writes an empty
     * "news" array.
     */
    public JSONObject toJson() {
        JSONObject json = source.toJson();
        JSONArray newsArray = new JSONArray();
        if (newsList != null) {
            for (int i = 0; i < newsList.size(); i++) {
                JSONObject newsJson = newsList.get(i).toJson();
                newsArray.put(newsJson);
            }
        }
        try {
            json.put("news", newsArray);
        } catch (JSONException e) {
            // ignored
        }
        return json;
    }

    /**
     * Compares the lists element by element through List.equals, then the sources through
     * SubscribedSource.equals, which matches srcId and upCount.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o == this) {
            equals = true;
        } else if (o instanceof SourceNews) {
            SourceNews sourceNews = (SourceNews) o;
            if (sourceNews.newsList == null ? newsList == null : sourceNews.newsList.equals(newsList)) {
                equals = (sourceNews.source == null ? source == null : sourceNews.source.equals(
                        source));
            }
        }
        return equals;
    }

    /**
     * With both fields null the hash is 1; otherwise the source hash plus 31 seeds the value, and
     * the list hash is folded in by multiplying by 31.
     */
    @Override
    public int hashCode() {
        int hash = 1;
        if (source != null) {
            hash = source.hashCode() + 31;
        }
        if (newsList != null) {
            hash = hash * 31 + newsList.hashCode();
        }
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The count goes before the items so the Parcel constructor knows how many to read; a null
     * list is written as count 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(source, flags);
        int size = newsList != null ? newsList.size() : 0;
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeParcelable(newsList.get(i), flags);
        }
    }

    public static final Creator<SourceNews> CREATOR = new Creator<SourceNews>() {
        @Override
        public SourceNews createFromParcel(Parcel source) {
            return new SourceNews(source);
        }

        @Override
        public SourceNews[] newArray(int size) {
            return new SourceNews[size];
        }
    };

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
