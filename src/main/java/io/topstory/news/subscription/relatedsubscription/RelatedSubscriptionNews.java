/*
 * Pseudo news item that carries a row of related sources into the news list.
 * RelatedSubscriptionManager passes the card type as srcType and the category id as type2, with id
 * 0.
 */
package io.topstory.news.subscription.relatedsubscription;

import io.topstory.news.data.News;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.util.NewsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关订阅
 */
public class RelatedSubscriptionNews extends News {
    private int type2;
    /**
     * Starts as an empty list, and callers receive this same list from getKeywords2.
     */
    private List<String> keywords2 = new ArrayList();
    private List<Source> sources;

    public RelatedSubscriptionNews(int id, int srcType, int type2, List<Source> sources) {
        super(id, NewsUtil.getLanguageTag());
        super.setType(srcType);
        this.type2 = type2;
        this.sources = sources;
    }

    public List<Source> getSources() {
        return sources;
    }

    public int getType2() {
        return type2;
    }

    public List<String> getKeywords2() {
        return keywords2;
    }
}
