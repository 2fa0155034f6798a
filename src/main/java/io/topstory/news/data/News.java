package io.topstory.news.data;

import android.os.Parcel;
import android.os.Parcelable;

import io.topstory.news.common.data.BaseNews;
import io.topstory.news.common.json.JsonListParser;
import io.topstory.news.exchangerate.data.ExchangeRateNews;
import io.topstory.news.olympic.data.OlympicNews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends BaseNews implements NewsItemMarker {

    private NewsTab tabType;                                 /* 所处tab的类型 */

    private List<Keyword> keywords;                                 /* 新闻所关联的关键字 */

    private List<News> subNews;                               /* 子新闻列表 */

    private long fetchTime;                                   /* 加载到本地的时间 */

    public News() {
        super();
    }

    public News(long newsId, String catId) {
        super(newsId, catId);
    }

    public News(long newsId, String catId, String catIdName, String infoTitle, long infoTime, String[] smallImgUrls, String[] midImgUrls, int infoType, boolean isRead, String infoLink, String summary, boolean isSmallVideo, ChannelType type, List<Keyword> keywords, NewsTab tab) {
        super(newsId, catId, catIdName, infoTitle, infoTime, smallImgUrls, midImgUrls, infoType, isRead, infoLink, summary, isSmallVideo, type);
        this.tabType = tab;
        this.keywords = keywords;
    }

    // --------------------------- json parser ------------------------

    public static List<News> listFromJson(JSONArray array) {
        return new JsonListParser<News>() {
            @Override
            public News parseItem(JSONObject obj) throws JSONException {
                return parseSource(obj);
            }
        }.parseList(array);
    }

    /**
     * ExchangeRateNews is tested before OlympicNews, so JSON that satisfies both becomes an
     * ExchangeRateNews.
     */
    public static News parseSource(JSONObject json) throws JSONException {
        News news;
        if (ExchangeRateNews.parseAction(json)) {
            news = new ExchangeRateNews();
        } else if (OlympicNews.parseCompact(json)) {
            news = new OlympicNews();
        } else {
            news = new News();
        }
        news.parseByInfoType(json);

        return news;
    }

    public static List<News> summaryListFromJson(JSONArray array) {
        return new JsonListParser<News>() {
            @Override
            public News parseItem(JSONObject obj) throws JSONException {
                return parseTopic(obj);
            }
        }.parseList(array);
    }

    public static News parseTopic(JSONObject json) throws JSONException {
        News news;
        if (ExchangeRateNews.parseCompact(json)) {
            news = new ExchangeRateNews();
        } else if (OlympicNews.parseFull(json)) {
            news = new OlympicNews();
        } else {
            news = new News();
        }
        news.parseBody(json);

        return news;
    }

    /**
     * Like the superclass, a JSONException is rethrown without being declared, so subclasses can
     * override without a throws clause and list parsing still skips the item.
     */
    @Override
    protected void parseByInfoType(JSONObject json) {
        // The superclass parse runs first; infoType is read only after it.
        super.parseByInfoType(json);
        try {
            // Only type 0 keeps its fields at the top level. Every other type reads them from
            // "info_data", which must then exist.
            if (infoType != 0) {
                json = json.getJSONObject("info_data");
            }
            tabType = NewsTab.fromJson(json.optJSONObject("tabType"));
            if (infoType == 0 || infoType == 1) {
                // "data" is required for types 0 and 1, while "kws" may be missing.
                keywords = Keyword.fromJsonArray(json.getJSONObject("data").optJSONArray("kws"));
            } else if (infoType == 2) {
                subNews = listFromJson(json.getJSONArray("news"));
                // A type-2 item with no sub news throws, so the whole item fails to parse.
                if (subNews == null || subNews.size() == 0) {
                    throw new JSONException("Invalidate sub news list");
                }
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    @Override
    protected void parseBody(JSONObject json) {
        try {
            super.parseBody(json);
        } catch (JSONException e) {
            throw rethrow(e);
        }

        // Both arrays are optional here; only type 2 insists on sub news.
        keywords = Keyword.fromJsonArray(json.optJSONArray("kws"));

        subNews = subNewsListFromJson(json.optJSONArray("news"));
        if (infoType == 2 && (subNews == null || subNews.size() == 0)) {
            throw rethrow(new JSONException("Invalidate sub news list"));
        }
    }

    public static List<News> subNewsListFromJson(JSONArray array) {
        return new JsonListParser<News>() {

            @Override
            public News parseItem(JSONObject obj) throws JSONException {
                // Sub news go through parseTopic, so a sub item may itself be a topic.
                return News.parseTopic(obj);
            }
        }.parseList(array);
    }

    public static List<News> newsListFromJson(JSONArray array) {
        return new JsonListParser<News>() {
            @Override
            public News parseItem(JSONObject obj) throws JSONException {
                return parseNormal(obj);
            }
        }.parseList(array);
    }

    public static News parseNormal(JSONObject json) throws JSONException {
        News news;
        if (ExchangeRateNews.parseCompact(json)) {
            news = new ExchangeRateNews();
        } else if (OlympicNews.parseFull(json)) {
            news = new OlympicNews();
        } else {
            news = new News();
        }
        news.parseCommon(json);

        return news;
    }

    @Override
    public JSONObject toInfoJson() {
        JSONObject info = null;
        try {
            info = super.toInfoJson();
            // A type-2 item writes only its sub news. Other types write tabType and kws, and kws
            // only when non-empty.
            if (infoType == 2) {
                JSONArray newsArray = new JSONArray();
                if (this.subNews != null) {
                    for (News subNews : this.subNews) {
                        newsArray.put(subNews.toInfoJson());
                    }
                }
                info.put("news", newsArray);
            } else {
                if (tabType != null) {
                    info.put("tabType", tabType.toJson());
                }

                JSONArray kwsArray = Keyword.toJsonArray(keywords);
                if (kwsArray.length() > 0) {
                    info.put("kws", kwsArray);
                }
            }
        } catch (JSONException ignored) {
        }

        return info;
    }

    /**
     * 获取新闻所在tab的内容请求的url
     */
    public String getTabUrl() {
        // Without a tab, the recommend tab's value is used.
        return NewsRequestWrapper.getNewsUrl(this, tabType == null
                ? NewsOrigin.RECOMMEND_TAB.getValue() : tabType.feature);
    }

    public NewsTab getTabType() {
        return tabType;
    }

    /**
     * When the item was loaded, in ms; 0 unless the session stamped it.
     */
    public long getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    public int getTabId() {
        // 0 when no tab is set.
        return tabType == null ? 0 : tabType.id;
    }

    public List<News> getSubNews() {
        return subNews;
    }

    /**
     * The images as a list; empty when the item has none.
     */
    public List<String> getImageUrls() {
        String[] images = getImages();
        return images == null ? new ArrayList<String>() : java.util.Arrays.asList(images);
    }

    public void setTabType(NewsTab tab) {
        tabType = tab;
    }

    public List<Keyword> getKeywords() {
        return keywords;
    }

    private long newsId2;

    public long getNewsId2() {
        return newsId2;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    // ---------------------------  parcelable interface ------------------------

    public News(Parcel in) {
        // Must read in the same order writeToParcel writes: base fields, tabType, keyword count
        // and list, then sub news for source items.
        super(in);
        tabType = (NewsTab) in.readSerializable();
        int count = in.readInt();
        // A zero count means no list follows and keywords stays null, so an empty list comes back
        // as null.
        if (count > 0) {
            keywords = new ArrayList<Keyword>(count);
            in.readTypedList(keywords, Keyword.CREATOR);
        }

        if (isSource()) {
            count = in.readInt();
            subNews = new ArrayList<News>(count);
            in.readTypedList(subNews, News.CREATOR);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(tabType);

        int count = keywords != null ? keywords.size() : 0;
        dest.writeInt(count);
        if (count > 0) {
            dest.writeTypedList(keywords);
        }

        if (isSource()) {
            dest.writeInt(subNews != null ? subNews.size() : 0);
            dest.writeTypedList(subNews);
        }
    }

    public static final Creator<News> CREATOR = new Creator<News>() {

        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    /**
     * 返回整条新闻的sourceId
     * @return 专题 -- 第一条子新闻的id
     *         一般 -- newsId
     */
    @Override
    public long getNewsId() {
        // A type-2 item reports the id of its first sub news; if that item is also type 2, the
        // lookup repeats.
        return infoType == 2 && subNews != null && subNews.size() > 0
                ? subNews.get(0).getNewsId() : super.getNewsId();
    }
}
