package io.topstory.news.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情页视频格式（数据返回）
 *"videos": [{
 "id": "1", //视频id
 "url": "http://ks.v.qq.com/fcgi-bin/ksendflvcgi?format=mp4&id=607837",    //视频链接
 "time_length": "14620"，//视频长度
 },]
 */

public class NewsContentVideo implements Parcelable {

    private String id;
    private String url;
    private String timeLength;

    /**
     * Instances come only from parseList or a parcel.
     */
    private NewsContentVideo() {
    }

    public static List<NewsContentVideo> parseList(JSONArray array) {
        List<NewsContentVideo> arrayList;
        // A null array gives an empty list, never null.
        if (array != null) {
            arrayList = new ArrayList<NewsContentVideo>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                try {
                    NewsContentVideo video = parse(obj);
                    if (video != null) {
                        arrayList.add(video);
                    }
                } catch (JSONException e) {
                    // A failing item is logged and skipped; the rest of the list is still parsed.
                    Log.e("NewsContentVideo", "Parse news content images exception:", e);
                }
            }
        } else {
            arrayList = new ArrayList<NewsContentVideo>();
        }
        return arrayList;
    }

    private static NewsContentVideo parse(JSONObject json) throws JSONException {
        NewsContentVideo video = new NewsContentVideo();
        video.readFields(json);
        return video;
    }

    private void readFields(JSONObject json) throws JSONException {
        // "url" is required. "id" is optional, and timeLength stays null when "time_length" is
        // absent.
        id = json.optString("id");
        url = json.getString("url");
        if (json.has("time_length")) {
            timeLength = json.getString("time_length");
        }
    }

    public String getUrl() {
        return url;
    }

    public String getTimeLength() {
        return timeLength;
    }

    /**
     * Returns the "v" query parameter of the URL, or null when the URL is empty or has no such
     * parameter.
     */
    public String getVideoId() {
        if (StringUtils.isEmptyString(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("v");
    }

    protected NewsContentVideo(Parcel in) {
        // The order url, id, timeLength must match writeToParcel, even though it differs from the
        // field declaration order.
        url = in.readString();
        id = in.readString();
        timeLength = in.readString();
    }

    public static final Creator<NewsContentVideo> CREATOR = new Creator<NewsContentVideo>() {
        @Override
        public NewsContentVideo createFromParcel(Parcel in) {
            return new NewsContentVideo(in);
        }

        @Override
        public NewsContentVideo[] newArray(int size) {
            return new NewsContentVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(id);
        dest.writeString(timeLength);
    }
}
