/*
 * Holds one news feed entry and converts it between server JSON, two stored JSON forms and an
 * Android Parcel. parse and parseList go through parseByInfoType, which picks a reader from
 * info_type and unwraps info_data. parseBody reads the flat form written by toInfoJson. toJson
 * writes the nested info_type-0 form that parseNormal reads back. Each reader fills the shared
 * fields, then parseDetail may attach a video item; it needs type and newsId set first.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package io.topstory.news.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.topstory.news.ConfigProxy;
import io.topstory.news.NewsDiskCache;
import io.topstory.news.common.json.JsonHelper;
import io.topstory.news.common.json.JsonListParser;
import io.topstory.news.data.ChannelType;
import io.topstory.news.data.NewsCardType;
import io.topstory.news.data.NewsItem;
import io.topstory.news.data.TabKind;
import io.topstory.news.subscription.data.Source;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类
 * 
 *
 */
public class BaseNews implements Parcelable
{
    /**
     * 资讯ID
     */
    protected long newsId;

    /**
     * 类型
     */
    private int type;

    /**
     * 作者
     */
    private String authorName;

    /**
     * 标题
     */
    private String newsTitle;

    /**
     * 摘要
     */
    private String summary;

    /**
     * 时间
     */
    private long pubDate;

    /**
     * 大图
     */
    private String[] images;

    /**
     * 小图
     */
    private String[] midImages;

    /**
     * 所在地区
     */
    private String locale;

    /**
     * 显示的Tag
     */
    private ChannelType tag;

    /**
     * 是否已读
     */
    private boolean read;

    /**
     * 是否有详情
     */
    private boolean hasDetail;

    /**
     * 外链
     */
    private String link;

    /**
     * Filled by parseAction and parseFull and carried by toInfoJson and the parcel; toJson does
     * not write it.
     */
    private String actionUrl;

    /**
     * 资讯类型
     */
    protected int infoType = 0;

    /**
     * name, nameEn, rankId and feature are read only by parseFull or set through setters, and are
     * carried by toInfoJson and the parcel but not by toJson.
     */
    private String name;
    private String nameEn;
    private int rankId;
    private int feature;

    /**
     * Filled only for infoType 2. toInfoJson and writeToParcel dereference it in that case, so it
     * must be non-null whenever infoType is 2.
     */
    public Source source;
    
    /**
     * Built only by parseDetail for funny and video types. It is not written by toJson, toInfoJson
     * or writeToParcel, so copies made through those paths have no video until a detail is parsed
     * again.
     */
    private NewsItem video;
    
    private boolean bigVideo;

    protected BaseNews()
    {
        // tag starts as DEFAULT so the writers can call tag.getValue even before any parsing sets
        // it.
        tag = ChannelType.DEFAULT;
    }

    public BaseNews(long newsId, String locale)
    {
        this.newsId = newsId;
        this.locale = locale;
        // Every other field keeps its default and infoType stays 0.
        tag = ChannelType.DEFAULT;
    }

    public BaseNews(long newsId, String authorName, String newsTitle, String summary, long pubDate, String[] images,
            String[] midImages, int type, boolean bigVideo, String locale, String link, boolean hasDetail, ChannelType tag)
    {
        this.newsId = newsId;
        this.authorName = authorName;
        this.newsTitle = newsTitle;
        this.summary = summary;
        this.pubDate = pubDate;
        this.images = images;
        this.midImages = midImages;
        this.type = type;
        this.bigVideo = bigVideo;
        this.locale = locale;
        this.link = link;
        this.hasDetail = hasDetail;
        this.tag = tag;
    }

    /**
     * 从服务端返回的JSON数据解析资讯列表
     * 
     * @param array 服务端返回的JSON数据
     */
    public static List<BaseNews> parseList(JSONArray array)
    {
        // Each element goes through parse. The JSONException that parseByInfoType re-throws is
        // still caught by JsonListParser, so an entry with, say, info_type 7 is logged and dropped
        // while its neighbours are kept.
        JsonListParser<BaseNews> parser = new JsonListParser<BaseNews>()
        {
            @Override
            public BaseNews parseItem(JSONObject object)
            {
                return parse(object);
            }
        };
        
        return parser.parseList(array);
    }

    public static BaseNews parse(JSONObject object)
    {
        BaseNews news = new BaseNews();
        news.parseByInfoType(object);
        return news;
    }

    protected void parseByInfoType(JSONObject object)
    {
        try
        {
            // A missing info_type counts as 0, which is what toJson output looks like, so such an
            // object is read directly by parseNormal. Types 1 to 5 need a nested info_data object,
            // and getJSONObject throws if it is absent.
            infoType = object.optInt("info_type", 0);
            if (infoType == 0)
            {
                parseNormal(object);
            }
            else if (infoType == 1)
            {
                parseNormal(object.getJSONObject("info_data"));
            }
            else if (infoType == 2)
            {
                parseSource(object.getJSONObject("info_data"));
            }
            else if (infoType == 3)
            {
                parseTopic(object.getJSONObject("info_data"));
            }
            else if (infoType == 4)
            {
                parseFunny(object.getJSONObject("info_data"));
            }else if (infoType == 5)
            {
            	parseAction(object.getJSONObject("info_data"));
            }
            else
            {
                throw new JSONException("invalidate news type");
            }
        }
        catch (Throwable e)
        {
            // Any failure, checked or not, leaves unchanged through rethrow. The method needs no
            // throws clause, yet callers can still catch the original JSONException.
            throw rethrow(e);
        }
    }

    private void parseSource(JSONObject object)
    {
        // Only source is set here; newsId, title and the other article fields keep their defaults,
        // so newsId stays 0.
        source = Source.fromJson2(object);
    }

    private void parseTopic(JSONObject object) throws JSONException
    {
        // Topics use the key title rather than newsTitle, and both id and title are required.
        newsId = object.getLong("id");
        newsTitle = object.getString("title");

        type = object.optInt("type");
        // Only types up to 2 pass: type 3 is rejected, while a missing type reads as 0 and passes.
        if (type > 2)
        {
            throw new JSONException("invalidate topic type");
        }

        summary = object.optString("summary");
        images = JsonHelper.getStringArray(object, "images");
        // A topic needs a usable first image. A missing images key, an empty array or an empty
        // first URL each reject the entry.
        if (images == null || images.length <= 0 || TextUtils.isEmpty(images[0]))
        {
            throw new JSONException("invalidate imageurl about topic news");
        }
    }

    private void parseNormal(JSONObject object) throws JSONException
    {
        // type is checked first and set before parseDetail runs, because parseDetail decides from
        // it whether to build a video.
        type = object.optInt("type", 0);

        if (!TabKind.containsValue(type))
        {
            throw new JSONException("invalidate news type");
        }

        // Display fields sit under a nested data object, while id, tag, lnk, big_video and the
        // detail keys sit on the outer object. This is the same split toJson writes. authorName,
        // newsTitle and pubDate are required; summary is optional.
        JSONObject data = object.getJSONObject("data");

        images = JsonHelper.getStringArray(data, "images");
        
        midImages = JsonHelper.getStringArray(data, "midImages");

        authorName = data.getString("authorName");
        
        bigVideo = object.optBoolean("big_video");

        newsTitle = data.getString("newsTitle");
        summary = data.optString("summary");
        pubDate = data.getLong("pubDate");

        newsId = object.getLong("id");
        tag = ChannelType.fromValue(object.optInt("tag", 0));
        link = object.optString("lnk", "");
        
        // locale is not read from JSON; it is the configured language at the moment of parsing.
        locale = ConfigProxy.getInstance().getLanguage();
        
        // An inline detail is saved to disk under newsId, so id must be read above. hasDetail then
        // holds the boolean saveJson returns. Without a detail, hasDetail falls back to the
        // detailFlag key that toJson writes.
        JSONObject detail = object.optJSONObject("detail");
        if (detail == null){
        	hasDetail = object.optBoolean("detailFlag");
        }else{
        	hasDetail = NewsDiskCache.saveJson(detail, newsId);
        	parseDetail(detail);
        }
    }
    
    private void parseFunny(JSONObject object) throws JSONException
    {
        type = object.optInt("type", 0);

        // Same layout as parseNormal, but only video types are accepted here.
        if (!TabKind.isVideoType(type))
        {
            throw new JSONException("invalidate news type");
        }

        JSONObject data = object.getJSONObject("data");

        images = JsonHelper.getStringArray(data, "images");
        
        midImages = JsonHelper.getStringArray(data, "midImages");

        authorName = data.getString("authorName");
        
        newsTitle = data.getString("newsTitle");
        
        bigVideo = object.optBoolean("big_video");
        
        summary = data.optString("summary");
        pubDate = data.getLong("pubDate");

        newsId = object.getLong("id");
        tag = ChannelType.fromValue(object.optInt("tag", 0));
        link = object.optString("lnk", "");
        
        locale = ConfigProxy.getInstance().getLanguage();
        
        JSONObject detail = object.optJSONObject("detail");
        if (detail == null){
        	hasDetail = object.optBoolean("detailFlag");
        }else{
        	hasDetail = NewsDiskCache.saveJson(detail, newsId);
        	parseDetail(detail);
        }
    }

    private void parseAction(JSONObject object) throws JSONException
    {
        // Unlike the other readers, type is required here and must be a banner type. Only images,
        // id, locale and action_url are read, so title, author and date stay unset.
        type = object.getInt("type");

        if (!TabKind.isBannerType(type))
        {
            throw new JSONException("invalidate news type");
        }

        images = JsonHelper.getStringArray(object, "images");
        newsId = object.getLong("id");
        
        locale = ConfigProxy.getInstance().getLanguage();
        
        actionUrl = object.optString("action_url");
    }
    
    public void parseDetail(JSONObject object) throws JSONException
    {
    	// Only funny, new-video and video types get a NewsItem. For any other type the detail is
    	// ignored and video keeps its current value.
    	if ((type == TabKind.FUNNY.getValue() ||
				type == TabKind.NEW_VIDEO.getValue() ||
				type == TabKind.VIDEO.getValue())){
    		video = NewsItem.parse(object);
    	}
    }
    
    /**
     * 从服务端返回的JSON数据解析资讯
     *
     * @param object JSON数据
     * @throws JSONException,是在JSON解析时抛出的异常
     */
    protected void parseBody(JSONObject object) throws JSONException
    {
        // Reads the flat layout from toInfoJson, where fields sit on the top-level object. 2
        // unwraps info_data for the source, 3 reads the short form and 4 reads the full form plus
        // big_video. Any other value, including a missing one, reads the full form.
        infoType = object.optInt("info_type", 0);

        if (infoType == 2)
        {
            source = Source.fromJson2(object.getJSONObject("info_data"));
        }else if (infoType == 3)
        {
        	parseCompact(object);
        }else if (infoType == 4){
        	parseFullVideo(object);
        }
        else
        {
        	parseFull(object);
        }
    }
    
    private void parseCompact(JSONObject object) throws JSONException
    {
    	// Short form for infoType 3: unlike parseTopic, the title key is newsTitle and images are
    	// optional.
    	newsId = object.getLong("id");
    	
    	images = JsonHelper.getStringArray(object, "images");
        
        midImages = JsonHelper.getStringArray(object, "midImages");
        
        type = object.optInt("type");
        
        newsTitle = object.getString("newsTitle");

        summary = object.optString("summary");
    }

    private void parseFull(JSONObject object) throws JSONException
    {
        // authorName, newsTitle, pubDate, id, type and lnk are required; the rest default when
        // absent. hasDetail comes from the boolean key detail, which matches toInfoJson, not from
        // detailFlag.
        images = JsonHelper.getStringArray(object, "images");
        
        midImages = JsonHelper.getStringArray(object, "midImages");
        
        authorName = object.getString("authorName");

        newsTitle = object.getString("newsTitle");

        summary = object.optString("summary");

        pubDate = object.getLong("pubDate");

        newsId = object.getLong("id");

        tag = ChannelType.fromValue(object.optInt("tag", 0));

        type = object.getInt("type");

        link = object.getString("lnk");

        locale = object.optString("locale");
        
        hasDetail = object.optBoolean("detail");

        rankId = object.optInt("rank_id");

        feature = object.optInt("feature");

        name = object.optString("name");

        nameEn = object.optString("name_en");
        
        actionUrl = object.optString("action_url");
        
		// The detail is looked up in the disk cache by newsId. id and type must therefore be set
		// above, since both the lookup and parseDetail use them.
		JSONObject detail = getCachedDetail();
		parseDetail(detail);
    }
    
    private void parseFullVideo(JSONObject object) throws JSONException
    {
        parseFull(object);
        
        // Done after parseFull because parseFull itself does not read big_video.
        bigVideo = object.optBoolean("big_video");
    }

    /**
     * 从接口提供的JSON数据中迁移到BaseNews中
     * 
     * @param object JSON
     */
    protected void parseCommon(JSONObject object)
    {
        try
        {
            // Fills only this shared subset of fields. The title key here is title, and locale
            // comes from configuration rather than JSON.
            images = JsonHelper.getStringArray(object, "images");
            authorName = object.getString("authorName");
            newsTitle = object.getString("title");
            bigVideo = object.optBoolean("big_video");
            newsId = object.getLong("id");
            link = object.optString("lnk", "");
            
            locale = ConfigProxy.getInstance().getLanguage();
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }

    /**
     * 创建JSON列表
     * 
     * @return JSON对象
     */
    public JSONObject toJson()
    {
        // Builds the nested form that parse reads back through parseNormal when no info_type is
        // present. type, tag, id, lnk, detailFlag and big_video go on the outer object; text
        // fields and images go under data.
        JSONObject object = new JSONObject();
        try
        {
            object.put("type", type);
            object.put("tag", tag.getValue());
            object.put("id", newsId);
            object.put("lnk", link);
            object.put("detailFlag", hasDetail);
            object.put("big_video", bigVideo);
            JSONObject jObject = new JSONObject();
            jObject.put("authorName", authorName);
            jObject.put("newsTitle", newsTitle);
            jObject.put("summary", summary);
            jObject.put("pubDate", pubDate);
            JSONArray array = toJsonArray(images);
            if (array != null)
            {
                jObject.put("images", array);
            }

            JSONArray midArray = toJsonArray(midImages);
            if (midArray != null)
            {
                jObject.put("midImages", midArray);
            }
            object.put("data", jObject);

        }
        catch (JSONException e)
        {
        }

        return object;
    }

    private JSONArray toJsonArray(String[] arrays)
    {
        // Null and empty arrays both give null, so callers omit the key instead of writing an
        // empty array; images of length 0 produce no images entry.
        if (arrays == null || arrays.length <= 0)
            return null;
        JSONArray array = new JSONArray();

        for (String string : arrays)
        {
            array.put(string);
        }

        return array;
    }

    /**
     * 输出带有InfoType的JSON
     * 
     * @return JSONObject
     */
    public JSONObject toInfoJson()
    {
        // Builds the flat form that parseBody reads back. For infoType 2 it writes only the source
        // under info_data; for any other value it writes the article fields at top level, and the
        // detail flag uses the key detail.
        JSONObject object = new JSONObject();
        try
        {
            object.put("info_type", infoType);
            if (infoType == 2)
            {
                object.put("info_data", source.toJson());
            }
            else
            {
                object.put("authorName", authorName);
                object.put("newsTitle", newsTitle);
                object.put("big_video", bigVideo);
                object.put("summary", summary);
                object.put("pubDate", pubDate);
                object.put("id", newsId);
                object.put("tag", tag.getValue());
                object.put("type", type);
                object.put("lnk", link);
                object.put("detail", hasDetail);
                object.put("name", name);
                object.put("name_en", nameEn);
                object.put("rank_id", rankId);
                object.put("feature", feature);
                object.put("action_url", actionUrl);
                // locale is written only when non-empty, so parseFull then reads it back as an
                // empty string.
                if (!TextUtils.isEmpty(locale))
                {
                    object.put("locale", locale);
                }

                JSONArray array = toJsonArray(images);
                if (array != null)
                {
                    object.put("images", array);
                }

                JSONArray midArray = toJsonArray(midImages);
                if (midArray != null)
                {
                    object.put("midImages", midArray);
                }

            }
        }
        catch (JSONException e)
        {
        }

        return object;
    }

    /**
     * 获取资讯ID
     * 
     * @return id
     */
    public long getNewsId()
    {
        return newsId;
    }

    /**
     * 获取资讯作者名
     * 
     * @return String
     */
    public String getAuthorName()
    {
        return authorName;
    }

    /**
     * 获取标题
     * 
     * @return String
     */
    public String getTitle()
    {
        return newsTitle;
    }
    
    public boolean isBigVideo(){
    	return bigVideo;
    }

    /**
     * 获取摘要
     * 
     * @return 摘要
     */
    public String getSummary()
    {
        return summary;
    }

    /**
     * 获取发布时间
     * 
     * @return 发布时间
     */
    public long getPubDate()
    {
        return pubDate;
    }

    public int getVideoCount()
    {
        // 0 when no video was parsed; otherwise the value comes from the video item's
        // getLikeCount.
        return video == null ? 0 : video.getLikeCount();
    }
    
    /**
     * 获取照片
     * 
     * @return 照片
     */
    public String[] getImages()
    {
        // Returns a copy, so changing the result does not touch the stored array; setImages, in
        // turn, keeps the caller's array as given.
        return images == null ? null : images.clone();
    }

    /**
     * 获取小图照片
     * 
     * @return 照片
     */
    public String[] getMidImages()
    {
        return midImages == null ? null : midImages.clone();
    }

    /**
     * 取第一张图片
     * 
     * @return 图片
     */
    public String getFirstImage()
    {
        // Reads the copy from getImages and gives null for a missing or empty array.
        String[] images = getImages();
        if (images != null && images.length > 0)
        {
            return images[0];
        }

        return null;
    }

    /**
     * 更改图片
     * 
     * @param images 图片
     */
    public void setImages(String[] images)
    {
        this.images = images;
    }

    /**
     * 获取所在地区
     * 
     * @return 所在地区
     */
    public String getLocale()
    {
        return locale;
    }

    /**
     * 获取频道Tag
     * 
     * @return 频道Tag
     */
    public ChannelType getTag()
    {
        return tag;
    }

    /**
     * 获取栏目类型
     * 
     * @return 栏目类型
     */
    public int getType()
    {
        return type;
    }

    /**
     * 获取资讯类型
     * 
     * @return the infoType
     */
    public int getInfoType()
    {
        return infoType;
    }

    /**
     * 设置资讯类型
     * 
     * @param infoType the infoType to set
     */
    public void setInfoType(int infoType)
    {
        this.infoType = infoType;
    }

    /**
     * 是否为订阅号
     * 
     * @return 订阅号与否
     */
    public boolean isSource()
    {
        // 2 is the same value that parseByInfoType, parseBody, toInfoJson and the parcel code
        // treat as the source case.
        return infoType == 2;
    }

    /**
     * 是否为话题
     * 
     * @return 话题与否
     */
    public boolean isTopic()
    {
        return infoType == 3;
    }

    /**
     * 获取排行榜位置
     * 
     * @return 位置
     */
    public int getRankId()
    {
        return rankId;
    }

    public void setRankId(int rankId)
    {
        this.rankId = rankId;
    }

    /**
     * 获取名称
     * 
     * @return 名称
     */
    public String getName()
    {
        return name;
    }

    /**
     * 设置名称
     *
     * @param name 名称
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * 获取英文名
     * 
     * @return 英文名
     */
    public String getNameEn()
    {
        return nameEn;
    }

    /**
     * 设置英文名
     *
     * @param nameEn 英文名
     */
    public void setNameEn(String nameEn)
    {
        this.nameEn = nameEn;
    }

    /**
     * 获取特征
     * 
     * @return 特征
     */
    public int getFeature()
    {
        return feature;
    }

    /**
     * 设置特征
     *
     * @param feature 特征
     */
    public void setFeature(int feature)
    {
        this.feature = feature;
    }

    /**
     * 获取触发页面
     * 
     * @return 触发页面
     */
    public String getActionUrl()
    {
        return actionUrl;
    }

    public Source getSource()
    {
        return source;
    }

    public String getLink()
    {
        return link;
    }

    /**
     * 是否属于组合一（其实即为Atlas类型）
     *
     * @return true 如果属于组合一, 否则false
     */
    public boolean isCategoryOne()
    {
        // The grouping depends wholly on NewsCardType's checks of this item's fields.
        return NewsCardType.isAtlas(this);
    }

    /**
     * 是否属于组合二
     *
     * @return true 如果属于组合二, 否则false
     */
    public boolean isCategoryTwo()
    {
    	return NewsCardType.isVideo(this);
    }
    
    /**
     * 是否属于组合三
     *
     * @return true 如果属于组合三, 否则false
     */
    public boolean isCategoryThree()
    {
    	return NewsCardType.isVideoBig(this);
    }
    
    /**
     * 是否属于组合四
     *
     * @return true 如果属于组合四, 否则false
     */
    public boolean isCategoryFour()
    {
    	return NewsCardType.isNewVideo(this);
    }

    /**
     * 当前资讯项目的类型
     * 
     * @see NewsCardType
     * @return 资讯项目的类型
     */
    public int getCardType()
    {
        return NewsCardType.classify(this).getValue();
    }
    
    /**
	 * 含详情
	 * 
	 * @return true 如果含详情, 否则false
	 */
    public boolean isDetail(){
    	return hasDetail;
    }
    
    /**
     * 取得数据源
     * 
     * @return "cache" 或 "network"
     */
    public String getDataSource(){
    	// Reports cache whenever hasDetail is true. That is the case when an inline detail was
    	// saved, or when the detail flag read from JSON was set.
    	return isDetail() ? "cache" : "network";
    }
    
    public JSONObject getCachedDetail(){
    	// Reads what NewsDiskCache holds under the current newsId, so newsId must already be set.
    	return NewsDiskCache.loadJson(newsId);
    }
    
    public String getVideoId(){
    	// An empty string, not null, when no video was parsed.
    	return video == null ? "" : video.getContent();
    }
    
    public NewsItem getVideo()
    {
    	return video;
    }
    
    public void setType(int type){
    	this.type = type;
    }

    /**
     * 是否已读
     *
     * @return true 如果已读, 否则false
     */
    public boolean isRead()
    {
        return read;
    }

    /**
     * 设置已读
     *
     * @param read true该资讯已读
     */
    public void setRead(boolean read)
    {
        this.read = read;
    }

    /**
     * 设置标题
     *
     * @param title 新标题
     */
    public void setTitle(String title)
    {
        this.newsTitle = title;
    }

    /**
     * 设置作者名
     *
     * @param authorName 作者名
     */
    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    /**
     * 设置外链
     *
     * @param link 外链
     */
    public void setLink(String link)
    {
        this.link = link;
    }

    @Override
    public boolean equals(Object o)
    {
        // Identity is the news id alone, so two entries with the same id are equal even if every
        // other field differs. hashCode is built from the same id.
        return (o instanceof BaseNews) && ((BaseNews) o).newsId == newsId;
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit id into 32 bits by XORing the high half into the low half, as
        // Long.hashCode does. For example, id 0x100000001 gives 0x100000000, whose low 32 bits are
        // 0.
        return (int) (newsId ^ (newsId >>> 32));
    }

    public static final Parcelable.Creator<BaseNews> CREATOR = new Creator<BaseNews>()
    {
        @Override
        public BaseNews createFromParcel(Parcel in)
        {
            return new BaseNews(in);
        }

        @Override
        public BaseNews[] newArray(int size)
        {
            return new BaseNews[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the parcel format: tag, id and infoType come first, and the rest depends
        // on infoType. The Parcel constructor must read exactly the same sequence, so a new field
        // needs the same position in both. A null tag is written as 0.
        dest.writeInt(tag != null ? tag.getValue() : 0);
        dest.writeLong(this.newsId);
        dest.writeInt(infoType);
        if (infoType == 2)
        {
            // For infoType 2 only the source follows, so article fields such as title and images
            // are not carried.
            source.writeToParcel(dest, flags);
        }
        else
        {
            dest.writeString(this.authorName);
            dest.writeString(this.newsTitle);
            dest.writeInt(bigVideo ? 1 : 0);
            dest.writeString(this.name);
            dest.writeString(this.nameEn);
            dest.writeInt(this.feature);
            dest.writeInt(this.rankId);
            dest.writeString(this.summary);
            dest.writeLong(this.pubDate);
            // The count goes ahead of the array so the reader can allocate a String array of the
            // right size for readStringArray. A null or empty array is written as count 0 with
            // nothing after it; two images write 2 and then the array.
            int count = this.images != null ? this.images.length : 0;
            dest.writeInt(count);
            if (count > 0)
            {
                dest.writeStringArray(this.images);
            }
            count = this.midImages != null ? this.midImages.length : 0;
            dest.writeInt(count);
            if (count > 0)
            {
                dest.writeStringArray(this.midImages);
            }
            dest.writeInt(this.type);
            dest.writeString(this.locale);
            dest.writeString(this.link);
            dest.writeInt(read ? 1 : 0);
            dest.writeInt(hasDetail ? 1 : 0);
            dest.writeString(this.actionUrl);
        }
    }

    protected BaseNews(Parcel in)
    {
        // Mirrors writeToParcel step for step, and any mismatch in order would shift every later
        // read.
        tag = ChannelType.fromValue(in.readInt());
        newsId = in.readLong();
        infoType = in.readInt();
        if (infoType == 2)
        {
            // Reads the same bytes that source.writeToParcel wrote.
            source = new Source(in);
        }
        else
        {
            this.authorName = in.readString();
            this.newsTitle = in.readString();
            this.bigVideo = in.readInt() != 0;
            this.name = in.readString();
            this.nameEn = in.readString();
            this.feature = in.readInt();
            this.rankId = in.readInt();
            this.summary = in.readString();
            this.pubDate = in.readLong();
            int size = in.readInt();
            // A count of 0 restores null, so an empty array comes back as null.
            if (size > 0)
            {
                this.images = new String[size];
                in.readStringArray(this.images);
            }
            else
            {
                this.images = null;
            }
            size = in.readInt();
            if (size > 0)
            {
                this.midImages = new String[size];
                in.readStringArray(this.midImages);
            }
            else
            {
                this.midImages = null;
            }
            this.type = in.readInt();
            this.locale = in.readString();
            this.link = in.readString();
            read = in.readInt() != 0;
            hasDetail = in.readInt() != 0;
            this.actionUrl = in.readString();
        }
    }
    
    @SuppressWarnings("unused")
	public boolean isIndexOrFeedback()
    {
    	// True only for the index and feedback tab types.
    	return ((type == TabKind.INDEX.getValue()) || (type == TabKind.FEEDBACK.getValue()));
    }

    /**
     * 不声明受检异常地重新抛出异常（如JSONException）
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so it does nothing at run time and the original
        // exception is thrown as is. The method never returns; its return type only lets callers
        // write throw rethrow(e) so the compiler sees the path end.
        throw (T) thrown;
    }
}
