/*
 * Pairs a News item with the BaseSource it came from, parsing both from one JSON object whose
 * nested "source" object holds the source fields. There are two parse paths: fromJson reads the
 * news part with News.parseSource, and fromAltJson reads it with News.parseTopic. Each has a list
 * method that feeds every array element through JsonListParser. toJson reverses the pairing by
 * taking the news info JSON and attaching the source under "source".
 */
package io.topstory.news.subscription.data;

import io.topstory.news.common.json.JsonListParser;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsItemMarker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsWithSource implements NewsItemMarker {
    private News news;
    private BaseSource source;

    public NewsWithSource(News news, BaseSource source) {
        this.news = news;
        this.source = source;
    }

    public static List<NewsWithSource> listFromJson(JSONArray array) {
        return new JsonListParser<NewsWithSource>() {
            @Override
            public NewsWithSource parseItem(JSONObject object) {
                return fromJson(object);
            }
        }.parseList(array);
    }

    /**
     * A missing or non-object "source" key raises JSONException, which sneakyThrow rethrows
     * unchecked so list parsing needs no throws clause.
     */
    public static NewsWithSource fromJson(JSONObject jsonObject) {
        try {
            News news = News.parseSource(jsonObject);
            JSONObject srcJson = jsonObject.getJSONObject("source");
            BaseSource source = BaseSource.fromJson(srcJson);
            return new NewsWithSource(news, source);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public static List<NewsWithSource> listFromAltJson(JSONArray array) {
        return new JsonListParser<NewsWithSource>() {
            @Override
            public NewsWithSource parseItem(JSONObject object) {
                return fromAltJson(object);
            }
        }.parseList(array);
    }

    /**
     * Differs from fromJson only in how the news part is read; the source part and its failure
     * handling are the same.
     */
    public static NewsWithSource fromAltJson(JSONObject jsonObject){
        try {
            News news = News.parseTopic(jsonObject);
            JSONObject srcJson = jsonObject.getJSONObject("source");
            BaseSource source = BaseSource.fromJson(srcJson);
            return new NewsWithSource(news, source);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Unlike the other toJson methods in this package, this one lets JSONException reach the
     * caller; the source JSON is added into the very object news.toInfoJson returns.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = news.toInfoJson();
        jsonObject.put("source", source.toJson());
        return jsonObject;
    }

    public BaseSource getSource() {
        return source;
    }

    public News getNews() {
        return news;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
