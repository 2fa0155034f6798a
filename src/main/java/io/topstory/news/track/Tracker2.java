/*
 * Static start and end hooks for tab lists, news detail, detail requests, sub news lists and
 * custom events, plus news-type tracking. Every public method forwards to trackNews, recordStart
 * or recordEnd, and those three have empty bodies, so no call records anything.
 */
package io.topstory.news.track;

import io.topstory.news.data.News;

import java.util.HashMap;
import java.util.List;

public class Tracker2 {

    private static HashMap<String, Object> eventParams = new HashMap<>();

    public static void trackNewsTypes(List<News> newsList) {
        // A null list is ignored; each element, null or not, is passed on.
        if (newsList != null) {
            for (News news : newsList) {
                trackNews(news, "news type");
            }
        }
    }

    public static void trackOpenNews(News news) {
        trackNews(news, "open news type");
    }

    public static void startTabList(String nid) {
        recordStart("tabList", nid);
    }

    public static void endTabList(String nid) {
        recordEnd("tabList", nid);
    }

    public static void startDetail(String nid) {
        recordStart("detail", nid);
    }

    public static void endDetail(String nid) {
        recordEnd("detail", nid);
    }

    public static void startRequestDetail() {
        // This pair passes fixed text as the event id instead of an nid.
        recordStart("requestDetail", "start request detail");
    }

    public static void endRequestDetail() {
        recordEnd("requestDetail", "finish request detail");
    }

    public static void startSubNewsList(String nid) {
        recordStart("subNewsList", nid);
    }

    public static void endSubNewsList(String nid) {
        recordEnd("subNewsList", nid);
    }

    public static void startEvent(String content, String eventId) {
        recordStart(content, eventId);
    }

    public static void endEvent(String content, String eventId) {
        recordEnd(content, eventId);
    }

    private static void trackNews(News news, String message) {
        // No-op.
    }

    private static void recordStart(String content, String eventId) {
        // No-op.
    }

    private static void recordEnd(String content, String eventId) {
        // No-op.
    }


}
