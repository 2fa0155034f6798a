/*
 * Runs one refresh or load-more pass for a NewsAdapter tab and merges the result back into it.
 * startRefresh notifies the listeners and optionally waits for current-city weather. requestNews
 * then asks the tab's data source, or the ranking helper for ranking channels, passing the shared
 * NewsCallback. That callback closes the request tracking session and opens the display session
 * unless stopped. It then calls onLoadResult, which clears the tab's pending task, adds the
 * weather card, replaces or appends the tab's news, notifies listeners and posts a guide event.
 * After stop, onLoadResult still clears the task but changes nothing else.
 */
package io.topstory.news;

import com.lorsania.util.Log;

import io.topstory.news.config2.HostConfig;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCallback;
import io.topstory.news.data.RefreshMode;
import io.topstory.news.data.WeatherNews;
import io.topstory.news.guide2.GuideEvent;
import io.topstory.news.guide2.GuideEventType;
import io.topstory.news.ranking.NewsListRankingHelper;
import io.topstory.news.track.Tracker2;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.WeatherCallback;
import io.topstory.news.util.WeatherHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *加载tab数据的核心的类
 *1.处理tab数据加载的事件
 *2.处理tab内部UI刷新的事件
 */
class TabRefresher {

    final NewsAdapter tab;
    private NewsLoadListener listener;
    /**
     * Set when requestNews starts, while loadEndTime is set when onLoadResult finishes. A value of
     * 0 means not yet set, which getLoadDuration relies on.
     */
    private long loadStartTime;
    //结束加载的时间
    private long loadEndTime;
    /**
     * Set only by stop(). The callback reads it to skip opening the display session, and
     * onLoadResult reads it to skip everything after clearing the task.
     */
    boolean stopped;
    /**
     * Chooses which listener hears about the load: listener for pull refreshes, otherwise
     * tab.listener. It is also passed to the data source as refreshInPage.
     */
    boolean pullRefresh;
    //接受session返回的监听器
    private NewsCallback callback;
    private boolean isRefresh;
    /**
     * A RefreshMode ordinal passed to the data source and to tab.listener; the two-argument
     * constructor uses MANUAL.
     */
    private int refreshType;

    public TabRefresher(NewsAdapter tab, boolean isRefresh) {
        this(tab, isRefresh, RefreshMode.MANUAL.ordinal());
    }

    public TabRefresher(NewsAdapter tab, boolean isRefresh, int refreshType) {
        this.tab = tab;

        loadStartTime = 0;
        loadEndTime = 0;
        stopped = false;
        pullRefresh = false;

        callback = new NewsCallback() {
            @Override
            public void onNewsLoaded(List<News> newsList) {

                Log.d("NewsAdapter", "load news success, news:%s", newsList);

                //结束Session request
                Tracker2.endTabList("finish request tab refresh");
                if (!stopped) {
                    //开启Session display
                    Tracker2.startTabList("start display tab list");
                }

                onLoadResult(newsList, 200);

                // Receives the same list object that onLoadResult may have prepended a weather
                // card to.
                if (NewsListRankingHelper.isRankingNews(tab.channel)) {
                    tab.dataSource.updateRankingNews(newsList);
                }
            }

            @Override
            public void onError(int statusCode) {
                Log.d("NewsAdapter", "load news failed statusCode:%s", statusCode);

                //结束Session request
                Tracker2.endTabList("finish request tab refresh");
                if (!stopped) {
                    //开始Session display
                    Tracker2.startTabList("start display tab list");
                }

                onLoadResult(null, statusCode);

                // On any error, the host configuration is initialized again after the result is
                // handled.
                HostConfig.getInstance().init(tab.getContext());
            }
        };
        this.isRefresh = isRefresh;
        this.refreshType = refreshType;
    }

    public void setPullRefresh(boolean pullRefresh) {
        this.pullRefresh = pullRefresh;
    }

    public void setListener(NewsLoadListener listener) {
        this.listener = listener;
    }

    public long getLoadDuration() {
        if (loadStartTime == 0) {
            return 0;
        }
        // A load still running is measured up to now: started at 1000 and unfinished, it reads 600
        // ms at 1600; once it finishes at 1750, it stays at 750.
        return loadEndTime > 0 ? loadEndTime - loadStartTime : System.currentTimeMillis() - loadStartTime;
    }

    public void stop() {
        stopped = true;
    }

    final void onLoadResult(List<News> newsList, int statusCode) {
        //刷新或加载结束，标记tab的task为Null
        if (isRefresh) {
            // Clearing happens before the stopped check, so even a stopped pass frees the tab's
            // task slot.
            tab.refreshTask = null;
        } else {
            tab.loadTask = null;
        }

        if (stopped) {
            return;
        }

        loadEndTime = System.currentTimeMillis();
        // A null list marks a failed load, so only successful loads report their duration.
        if (newsList != null) {
            TrackHelper.trackLoadNewslist(loadEndTime - loadStartTime);
        }

        Tracker2.trackNewsTypes(newsList);

        //添加天气卡片，构造天气数据，添加在第一个
        addWeatherCard(newsList);

        if (isRefresh) {
            if (newsList != null && newsList.size() > 0) {
                if (NewsListRankingHelper.isRankingNews(tab.channel)) {
                    // Ranking tabs compute the changes, replace their list wholesale and bump
                    // updateCount, while other tabs merge through updateNews. Null or empty
                    // results leave tab.news untouched.
                    tab.computeChangedNews(tab.news, newsList);
                    tab.news = newsList;
                    tab.updateCount++;
                } else {
                    tab.updateNews(newsList);
                }
            }
        }
        //如果是加载更多
        else {
            if (newsList != null && newsList.size() > 0) {
                tab.appendNews(newsList);
            }
        }

        if (pullRefresh) {
            if (listener != null) {
                // The pull listener gets the slice of the merged tab list that spans this result.
                // tab.listener then gets the raw list, but only when the pull listener is set.
                listener.onNewsLoaded(getNewsInRange(newsList));
                if (tab.listener != null) {
                    tab.listener.onNewsLoaded(newsList);
                }
            }
        } else {
            if (tab.listener != null) {
                if (isRefresh) {
                    tab.listener.onNewsInserted(newsList, refreshType);
                } else {
                    tab.listener.onNewsLoaded(newsList);
                }
            }
        }

        // Show guide for next pull, update message or failure.
        if (newsList != null && newsList.size() > 0) {
            // Successful refreshes hide the guide and successful load-more passes show it. An
            // empty or failed refresh posts REFRESH_FAILED, and an empty load-more posts nothing.
            GuideEventType guideType = isRefresh ? GuideEventType.HIDE_GUIDE : GuideEventType.SHOW_GUIDE;
            GuideEvent.postGuideEvent(tab.context, guideType, tab.channel.id);
        } else {
            if (isRefresh) {
                GuideEvent.postGuideEvent(tab.context, GuideEventType.REFRESH_FAILED, tab.channel.id);
            }
        }
    }

    /**
     * Runs before the size checks in onLoadResult, so a non-null empty list that receives the card
     * counts as non-empty there.
     */
    private void addWeatherCard(List<News> newsList) {
        //tab是推荐页
        if (newsList != null && WeatherHelper.shouldShowWeatherCard(tab.channel.id)) {
            WeatherNews weatherNews = WeatherHelper.getCurrentCityWeather();
            // The card needs both cached weather and a saved current city, and it is inserted at
            // index 0 of the caller's list.
            if (weatherNews != null && null != LocationCityManager.loadCurrentCity(tab.context)) {
                newsList.add(0, weatherNews);
                WeatherHelper.showRecommendWeather();
                TrackHelper.trackWeather("show", "in_recommendation");
            }
        }
    }

    private List<News> getNewsInRange(List<News> newsList) {
        List<News> result = new ArrayList<News>();
        if (newsList == null || newsList.isEmpty()) {
            return result;
        }

        // The ids come from the first and last loaded items and are located in the already merged
        // tab.news. Loaded ids 9, 7, 5 inside tab ids 9, 8, 7, 6, 5, 4 return 9 through 5,
        // including 8 and 6. A missing id yields an empty list, as does a first index past the
        // last.
        long minNewsId = newsList.get(0).getNewsId();
        long maxNewsId = newsList.get(newsList.size() - 1).getNewsId();
        int minIndex = indexOfNews(minNewsId);
        int maxIndex = indexOfNews(maxNewsId);
        if (minIndex >= 0 && maxIndex >= 0) {
            for (int i = minIndex; i <= maxIndex; i++) {
                result.add(tab.news.get(i));
            }
        }
        return result;
    }

    private int indexOfNews(long newsId) {
        // Scans from the end, so the last occurrence of a duplicated id wins; returns -1 when the
        // id is absent.
        for (int i = tab.news.size() - 1; i >= 0; --i) {
            if (tab.news.get(i).getNewsId() == newsId) {
                return i;
            }
        }
        return -1;
    }

    public void startRefresh() {
        // Listeners hear of the pass before any request is sent: pull refreshes call
        // onLoadFinished, tab refreshes call onCountChanged and load-more passes call
        // onDataRefreshed.
        if (pullRefresh) {
            if (listener != null) {
                listener.onLoadFinished();
            }
        } else {
            if (tab.listener != null) {
                if (isRefresh) {
                    tab.listener.onCountChanged(refreshType);
                } else {
                    tab.listener.onDataRefreshed();
                }
            }
        }

        if (WeatherHelper.shouldShowWeatherCard(tab.channel.id)) {
            // For weather-enabled channels, the news request is sent only from inside the weather
            // callback.
            WeatherHelper.getInstance().requestCurrentCityWeather(new WeatherCallback() {
                @Override
                public void onWeatherLoaded(WeatherNews weatherNews) {
                    requestNews(pullRefresh);
                }
            });
        } else {
            //刷新
            requestNews(pullRefresh);
        }

    }

    private void requestNews(boolean refreshInPage) {
        loadStartTime = System.currentTimeMillis();
        // Without a data source, nothing is requested and onLoadResult is never reached, though
        // loadStartTime is already set.
        if (tab.dataSource != null) {
            boolean isRefresh = this.isRefresh;
            // Refreshes pass mode 1 with the stored minimum ids, while load-more passes mode 0 and
            // -1 for both minimums. Ranking channels ignore these ids.
            long adaptiveNormalMaxId = tab.pickRequestId(isRefresh ? 1 : 0, tab.normalMaxId, tab.normalMinId);
            long adaptiveNormalMinId = isRefresh ? tab.normalMinId : -1;
            long adaptiveHotMaxId = tab.pickRequestId(isRefresh ? 1 : 0, tab.hotMaxId, tab.hotMinId);
            long adaptiveHotMinId = isRefresh ? tab.hotMinId : -1;
            Tracker2.endTabList("finish trigger tab refresh");
            Tracker2.startTabList("start request tab refresh");

            if (NewsListRankingHelper.isRankingNews(tab.channel)) {
                NewsListRankingHelper.requestRankings(tab.firstLoad, tab.dataSource, tab.channel.feature, callback);
            } else {
                tab.dataSource.loadNews(isRefresh ? 1 : 0, tab.firstLoad, adaptiveNormalMaxId, adaptiveNormalMinId, adaptiveHotMaxId, adaptiveHotMinId, refreshType, refreshInPage, callback);
            }
        }
    }
}
