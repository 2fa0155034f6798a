/*
 * Supplies the rows of the widget's list from the static newsList and widgetViews held by
 * NewsWidgetService. For a non-empty list, getCount adds one row past the last item, and getViewAt
 * fills it with a shared blank template. Each other row is built once per position, bound to its
 * title, author and click extras, and cached under its position string until
 * NewsWidgetService.setNews clears the cache. Rows with images start with a default cover and
 * request their first image. imageCallback then puts the bitmap into every cached row with that
 * URI and asks AppWidgetManager to redraw the list.
 */
package io.topstory.news.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.c.a.b.f.d;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

import io.topstory.news.AppContext;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCardType;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.now.R;

public class NewsRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    private int appWidgetId;
    private RemoteViews template;

    protected NewsRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // The widget id comes from the adapter intent built in
        // NewsWidgetProvider.bindClickIntents, and is INVALID_APPWIDGET_ID if the extra is
        // missing.
        Log.d("NewsWidgetService", "onFailure mAppWidgetId = %d", appWidgetId);

        // Prepare a Looper for the current thread if it has none yet.
        if(Looper.myLooper()==null){
            Looper.prepare();
        }

        String packageName = this.context.getPackageName();
        // Built once per factory and returned for the trailing row. Its empty fill-in intent
        // carries no click_widget_item extra, so the provider tracks a click on it as
        // "from_bar_or_loadmore".
        template = new RemoteViews(packageName, R.layout.theme_widget_item_blank);
        // click event of template view template item is obtained from main layout
        template.setOnClickFillInIntent(R.id.theme_widget_loading_view, new Intent());
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        int size = NewsWidgetService.newsList.size();
        // For example, 6 news items give 7 rows: positions 0 to 5 are news and position 6 is the
        // template. An empty list gives 0 rows, so the template is not shown either.
        return (size == 0) ? size : size + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Four layouts can come out of getViewAt: blank, with_image, atlas and normal.
        return 4;
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, which matches both the stable-ids claim and the position keys of
        // the view cache.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public RemoteViews getViewAt(int i) {
        Log.d("NewsWidgetService", "getViewAt position = %d", i);
        // Position size is allowed because it is the trailing template row; anything beyond it
        // returns null.
        if(i < 0 || i > NewsWidgetService.newsList.size()) return null;

        if(i == NewsWidgetService.newsList.size()) {
            return template;
        }

        News news = NewsWidgetService.newsList.get(i);
        boolean newsWithImages = NewsCardType.classify(news).getValue() != NewsCardType.NONE.getValue();

        // Every row is keyed by its position, so two items with the same first image keep their
        // own RemoteViews. The image callback finds the positions through the URI.
        String key = String.valueOf(i);
        // A cached row is returned as is, without rebinding. It keeps its old content until
        // setNews replaces the list and clears the map.
        RemoteViews views = NewsWidgetService.widgetViews.get(key);
        if (views != null) {
            return views;
        }

        views = createItemView(news);
        views.setTextViewText(R.id.theme_widget_item_title, news.getTitle());
        views.setTextViewText(R.id.theme_widget_item_source, StringUtils.trimWithNoChars(news.getAuthorName()));

        // The row is stored before the image request goes out, so the callback's lookup by
        // position finds it whenever the load completes.
        NewsWidgetService.widgetViews.put(key, views);
        if (newsWithImages) {
            views.setImageViewResource(R.id.theme_widget_item_cover, R.drawable.theme_default_image);
            ImageLoaderHelper.getImageLoader().a(news.getFirstImage(), imageCallback);
        }

        Intent item = new Intent();
        item.putExtra("click_widget_item", true);
        item.putExtra("item_data", news);
        // These extras are merged into the pending-intent template that the provider sets on the
        // list. The provider reads click_widget_item, and item_data travels on to StartActivity.
        views.setOnClickFillInIntent(R.id.theme_widget_item_layout, item);

        return views;
    }

    private RemoteViews createItemView(News news) {
        int viewLayout;
        int cardType = NewsCardType.classify(news).getValue();
        // SINGLE and MULTI share the image layout, and ATLAS has its own. Any other type,
        // including NONE, uses the normal layout.
        if (cardType == NewsCardType.SINGLE.getValue() || cardType == NewsCardType.MULTI.getValue()) {
            viewLayout = R.layout.theme_widget_item_with_image;
        } else if (cardType == NewsCardType.ATLAS.getValue()) {
            viewLayout = R.layout.theme_widget_item_atlas;
        } else {
            viewLayout = R.layout.theme_widget_item_normal;
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), viewLayout);
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the platform show its default loading row.
        return null;
    }

    private com.c.a.b.f.a_2 imageCallback = new d() {
        @Override
        public synchronized void a(String imageUri, View view, Bitmap loadedImage) {
            Log.d("NewsWidgetService", "onLoadingComplete loadedImage = %s", loadedImage);
            if (loadedImage == null) return;

            boolean updated = false;
            // All positions are scanned because the same URI can appear in several rows. Rows not
            // yet built have no cached views and are skipped.
            for (int j = 0; j < NewsWidgetService.newsList.size(); j++) {
                News item = NewsWidgetService.newsList.get(j);
                if (NewsCardType.classify(item).getValue() == NewsCardType.NONE.getValue()) continue;
                if (item.getFirstImage() == null || !item.getFirstImage().equals(imageUri)) continue;
                RemoteViews views = NewsWidgetService.widgetViews.get(String.valueOf(j));
                if (views == null) continue;

                views.setImageViewBitmap(R.id.theme_widget_item_cover, loadedImage);
                updated = true;
            }
            // The widgets are only asked to redraw when at least one cached row received the
            // bitmap.
            if (!updated) return;

            AppWidgetManager gm = AppWidgetManager.getInstance(AppContext.getInstance());
            int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(AppContext.getInstance(), NewsWidgetProvider.class));
            gm.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.theme_widget_list);
        }
    };

    @Override
    public void onDataSetChanged() {

    }
}
