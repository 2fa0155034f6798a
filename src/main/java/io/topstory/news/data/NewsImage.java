/*
 * Builds read-only image records from a JSON array, where each entry needs a src key and every
 * other field falls back to a default. parseList walks the array and builds each record through
 * the private constructor and parseFields. Entries with a missing src are logged and skipped, so
 * callers get a list, possibly empty, never null.
 */
package io.topstory.news.data;

import com.lorsania.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image of one news item.
 */
public class NewsImage {

    private String id;

    private String imageUrl;

    private int width;

    private int height;

    private String description;

    private String title;

    private long size;

    private NewsImage() {
    }

    /**
     * A null array yields a new empty list. Otherwise the list is pre-sized to the array length,
     * and it ends up shorter if any entry is skipped.
     */
    public static List<NewsImage> parseList(JSONArray jsonArray) {
        List<NewsImage> list;
        if (jsonArray != null) {
            list = new ArrayList<>(jsonArray.length());
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject objectItem = jsonArray.optJSONObject(index);
                try {
                    NewsImage image = parse(objectItem);
                    if (image != null) {
                        list.add(image);
                    }
                } catch (JSONException e) {
                    Log.e("NewsContentImage", "Parse news content images exception:", e);
                }
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    private static NewsImage parse(JSONObject jsonObject) throws JSONException {
        NewsImage newsImage = new NewsImage();
        newsImage.parseFields(jsonObject);
        return newsImage;
    }

    private void parseFields(JSONObject jsonObject) throws JSONException {
        id = jsonObject.optString("id");
        // src is the only required key, because getString throws JSONException when it is absent.
        // The opt calls return an empty string or 0 for a missing key instead.
        imageUrl = jsonObject.getString("src");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        description = jsonObject.optString("description");
        title = jsonObject.optString("title");
        size = jsonObject.optLong("size");
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }
}
