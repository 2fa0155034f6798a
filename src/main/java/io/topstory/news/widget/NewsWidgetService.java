/*
 * Owns the widget's data. The static newsList and widgetViews are read by NewsRemoteViewsFactory,
 * and isListEmpty is read by NewsWidgetProvider. loadNews runs from both onStart and onBind, and
 * the isLoading flag lets only one request at a time run in this instance. Each load reschedules
 * the refresh alarm and requests the widget news list. On a non-empty result it replaces the list,
 * clears the view cache and notifies the list views. Every outcome ends in finishLoading, which
 * broadcasts WIDGET_REFRESH_DATA with refresh false so the provider redraws its status views.
 */
package io.topstory.news.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.lorsania.util.Log;

import io.topstory.news.AppContext;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCallback;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.data.RefreshMode;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.util.BooleanResources;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A service which provides the RemoteViews in the collection widget.
 */
public class NewsWidgetService extends RemoteViewsService {
    /**
     * Row views are keyed by position string and filled by the factory. They are emptied whenever
     * setNews replaces the list.
     */
    static HashMap<String, RemoteViews> widgetViews = new HashMap<>();
    static List<News> newsList = new ArrayList<>();

    /**
     * Cleared in finishLoading on success and on error alike, so a later start or bind can load
     * again.
     */
    private boolean isLoading;

    protected static boolean isListEmpty() {
        return newsList.size() == 0;
    }

    public NewsWidgetService() {
        super();
    }

    @Override
    public void onCreate() {
        Log.d("NewsWidgetService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d("NewsWidgetService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("NewsWidgetService", "onStart startId = %d", startId);
        super.onStart(intent, startId);

        // Reached when the provider calls startService or when the refresh alarm fires.
        loadNews(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("NewsWidgetService", "onBind");
        IBinder binder = super.onBind(intent);

        // Binding the list adapter also starts a load, so a newly placed widget fetches news
        // without an explicit refresh.
        loadNews(intent);
        return binder;
    }

    private void loadNews(Intent intent) {
        Log.d("NewsWidgetService", "updateNewsList mIsLoading = %b", isLoading);

        if (!isLoading) {
            isLoading = true;

            // The alarm is rescheduled before the request, so the next refresh is set even if this
            // one fails.
            scheduleRefreshAlarm(this);

            int refreshMode = RefreshMode.AUTO.ordinal();
            // A null intent falls back to AUTO mode.
            if (intent != null)
                refreshMode = intent.getIntExtra("refresh_type", RefreshMode.AUTO.ordinal());

            int contentType = BooleanResources.isFilterEnabled() ? 16101 : 0;
            NewsRequestWrapper.getInstance().requestNewsList(contentType, 1, "widget", 1, 0L, 0L, 6,
                        -1L, refreshMode, false, false, new NewsCallback() {
                        @Override
                        public synchronized void onNewsLoaded(List<News> newsResult) {
                            // An empty or null result keeps the previous list and cache. The
                            // provider still gets its redraw broadcast.
                            if (newsResult == null || newsResult.size() == 0) {
                                Log.d("NewsWidgetService", "updateNewsList onSuccess newsResult = %s", newsResult);
                                finishLoading(true & newsList.size() > 0);
                            } else {
                                Log.d("NewsWidgetService", "updateNewsList onSuccess newsResult.size = %d", newsResult.size());
                                setNews(newsResult);
                                finishLoading(true & newsList.size() > 0);

                                // 这里直接通知loader的数据变化，框架会自动调用onDataSetChanged
                                AppWidgetManager gm = AppWidgetManager.getInstance(AppContext.getInstance());
                                int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(AppContext.getInstance(), NewsWidgetProvider.class));
                                gm.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.theme_widget_list);
                            }
                        }

                        @Override
                        public void onError(int statusCode) {
                            // On error the previous list stays and only the status views are
                            // redrawn.
                            finishLoading(false);
                            Log.d("NewsWidgetService", "updateNewsList onFailure statusCode = %d", statusCode);
                        }
            });
        }
    }

    /**
     * 设置定时任务，定时刷新数据
     */
    private void scheduleRefreshAlarm(Context context) {
        int refreshData = AppSettings.getInstance().getRefreshRate();
        Log.d("NewsWidgetService", "updateRefreshAlarm refreshData = %d", refreshData);
        // A rate of -1 schedules nothing. Any other rate counts hours: a rate of 3 fires 3 ×
        // 3,600,000 = 10,800,000 ms from now. The pending intent has no extras, so the
        // alarm-triggered load runs in AUTO mode.
        if (refreshData != -1) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, NewsWidgetService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
            // 取消正在执行的任务
            am.cancel(pendingIntent);
            long time = 3600000L * refreshData + System.currentTimeMillis();
            // RTC_WAKEUP wakes the device when the wall-clock time is reached.
            int wakeFlag = AlarmManager.RTC_WAKEUP;
            am.set(wakeFlag, time, pendingIntent);
        }
    }

    private void finishLoading(boolean load) {
        this.isLoading = false;

        Intent intent = new Intent("io.topstory.news.action.WIDGET_REFRESH_DATA");
        intent.setClass(this, NewsWidgetProvider.class);
        // refresh false makes the provider redraw without starting this service again, which
        // avoids a start, finish, start loop.
        intent.putExtra("refresh", false);
        sendBroadcast(intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each call gets a new factory bound to the application context, and that factory reads
        // the widget id from the intent.
        return new NewsRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    public void setNews(List<News> themes) {
        newsList.clear();
        newsList.addAll(themes);

        // Rows are cached by position, so without this clear they would keep showing the old news.
        widgetViews.clear();
    }
}
