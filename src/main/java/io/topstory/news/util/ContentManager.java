/*
 * A process-wide singleton that keeps a stack of pager adapters and answers lookups for news
 * pages, single news items and image listeners. Callers push an adapter when a pager appears and
 * pop when it goes, but every lookup reads only the first adapter pushed, at the bottom of the
 * stack. Adapters pushed above it change no result until the stack is emptied. A page index
 * selects a fragment through getFragmentById, and that fragment's content view supplies the
 * NewsAdapter. When any link in that chain is missing, callers get a failure JSON response, no
 * action, or the default image listener.
 */
package io.topstory.news.util;

import com.c.a.b.f.ImageLoadingListener;

import io.topstory.news.ContentFragment;
import io.topstory.news.ListContentFragmentPagerAdapter;
import io.topstory.news.NewsAdapter;
import io.topstory.news.NewsImageListener;
import io.topstory.news.NewsLoadListener;
import io.topstory.news.data.News;
import io.topstory.news.view.NewsContent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用于持有页面，以便获取News内容，或请求加载新的News
 */
public class ContentManager {
    private static ContentManager instance = new ContentManager();

    public static ContentManager getInstance() {
        return instance;
    }

    /**
     * Ordered oldest first: index 0 is the bottom adapter that lookups read, and pop removes the
     * last element.
     */
    private ArrayList<ListContentFragmentPagerAdapter> stack =
            new ArrayList<ListContentFragmentPagerAdapter>();

    /**
     * Fallback handed out by getLoader when no page matches the index, so callers never need to
     * handle a missing listener.
     */
    private ImageLoadingListener defaultLoader = new NewsImageListener();

    private ContentManager() {
    }

    public void push(ListContentFragmentPagerAdapter adapter) {
        stack.add(adapter);
    }

    /**
     * Popping an empty stack does nothing instead of throwing.
     */
    public void pop() {
        if (stack.size() > 0) {
            stack.remove(stack.size() - 1);
        }
    }

    public JSONObject getPageData(int pageIndex, long startId, int direction) {
        NewsAdapter adapter = findPage(pageIndex);
        // A missing page gives JsonResponses.failureResponse() rather than null, so the caller
        // always receives a JSON object to inspect.
        return adapter == null ? JsonResponses.failureResponse() : adapter
                .getNewsAfter(startId, direction);
    }

    public void requestPageData(int pageIndex, long startId, NewsLoadListener listener) {
        NewsAdapter adapter = findPage(pageIndex);
        // When no page matches, nothing is loaded and the listener receives no callback at all.
        if (adapter != null) {
            adapter.loadNewsAfter(startId, listener);
        }
    }

    public ImageLoadingListener getLoader(int pageIndex) {
        NewsAdapter adapter = findPage(pageIndex);
        return adapter != null ? adapter.getDisplayConfig() : defaultLoader;
    }

    public JSONObject getNewsJson(long newsId) {
        News news = findNews(newsId);
        return news == null ? JsonResponses.failureResponse() : news.toJson();
    }

    /**
     * Scans the bottom pager's fragments in position order from 0 to getCount() - 1 and returns
     * the first news item with the id. Fragments without a content view or adapter are skipped,
     * and null means no page holds the id.
     */
    private News findNews(long newsId) {
        if (stack.size() == 0) {
            return null;
        }

        // only use the bottom fragment pager
        ListContentFragmentPagerAdapter adapter = stack.get(0);
        for (int i = 0; i < adapter.getCount(); i++) {
            ContentFragment fragment = (ContentFragment) adapter.getFragmentAt(i);
            NewsAdapter newsAdapter = getPageOf(fragment);
            if (newsAdapter != null) {
                News news = newsAdapter.findNewsById(newsId);
                if (news != null) {
                    return news;
                }
            }
        }

        return null;
    }

    public NewsAdapter findPage(int pageIndex) {
        if (stack.size() == 0) {
            return null;
        }
        // only use the bottom fragment pager
        ListContentFragmentPagerAdapter adapter = stack.get(0);
        // pageIndex is passed to getFragmentById as an id, not used as a position as in findNews.
        ContentFragment fragment = (ContentFragment) adapter.getFragmentById(pageIndex);
        return getPageOf(fragment);
    }

    /**
     * A null fragment or a null content view both yield null, which the public methods turn into
     * their fallbacks.
     */
    private NewsAdapter getPageOf(ContentFragment fragment) {
        if (fragment != null) {
            NewsContent contentView = fragment.getContentView();
            return contentView == null ? null : contentView.getAdapter();
        }
        return null;
    }

}
