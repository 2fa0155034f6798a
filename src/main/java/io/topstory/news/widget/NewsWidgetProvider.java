/*
 * Handles the widget's broadcasts and redraws each widget instance. updateWidget builds the main
 * layout and binds its clicks: the refresh button sends WIDGET_REFRESH_DATA back to this provider,
 * and the list rows, header and setup prompt send WIDGET_LAUNCH_INTENT. It also points the list at
 * NewsWidgetService and sets the status views from the edition setting and the service's list. A
 * refresh broadcast carrying refresh true starts NewsWidgetService, which later answers with the
 * same action and refresh false, so that second pass only redraws. The static enabled flag makes
 * the first options-changed broadcast after onEnabled open the refresh-rate screen.
 */
package io.topstory.news.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.lorsania.util.Log;

import io.topstory.news.AppContext;
import io.topstory.news.StartActivity;
import io.topstory.news.data.RefreshMode;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.util.LocalizationConfig;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.now.R;

import java.util.Locale;

/**
 * Receives the Intents and reflects the changes in the AppWidget.
 */
public class NewsWidgetProvider extends AppWidgetProvider {
    /**
     * Set by onEnabled and cleared once the refresh-rate screen has been opened. Being static, it
     * lasts only as long as the process.
     */
    private static boolean enabled = false;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        enabled = true;

        // Chooses an edition before the first redraw, so the widget can skip the setup prompt when
        // one can be chosen automatically.
        initLocaleSettings(context);

        Log.d("NewsWidgetProvider", "onEnabled = %s", context);
        TrackHelper.trackWidgetAdd();
    }

    private void initLocaleSettings(Context context) {
        // Acts only when no edition is stored. If selection is disabled, the default edition is
        // set. Otherwise the device locale is used if it is supported, and if not, the edition
        // stays null and the widget shows the select prompt.
        if (AppSettings.getInstance().getEdition() == null) {
            if (!LocalizationConfig.getInstance().isEditionSelectionEnabled()) {
                NewsUtil.initDefaultEdition();
            } else {
                Locale deviceLocale = Locale.getDefault();
                if (NewsUtil.isLocaleSupported(deviceLocale, context)) {
                    AppSettings.getInstance().setEdition(deviceLocale.toString());
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        String action = intent.getAction();
        Log.d("NewsWidgetProvider", "onReceive : action = %s", action);

        // The incoming intent is copied with its extras, such as item_data, and retargeted at
        // StartActivity. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver
        // context. Header and setup-prompt clicks carry no click_widget_item, so they are tracked
        // as "from_bar_or_loadmore".
        if ("io.topstory.news.action.WIDGET_LAUNCH_INTENT".equals(action)) {
            // fill in the launch intent extras
            Intent launchIntent = new Intent(intent);
            launchIntent.setClass(context, StartActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            TrackHelper.trackWidgetLaunch(intent.getBooleanExtra("click_widget_item", false)
                    ? "from_listitem" : "from_bar_or_loadmore");

        } else if ("io.topstory.news.action.WIDGET_REFRESH_DATA".equals(action)) {
            // Refresh requests are ignored until an edition is set.
            if (AppSettings.getInstance().getEdition() == null) return;

            AppWidgetManager gm = AppWidgetManager.getInstance(AppContext.getInstance());
            int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(AppContext.getInstance(), NewsWidgetProvider.class));
            // With no widget instances placed, there is nothing to load or draw.
            if (appWidgetIds == null || appWidgetIds.length <= 0) return;

            // 是否请求数据刷新 true: 有数据请求/ false: 无数据请求只做ui刷新
            boolean refresh = intent.getBooleanExtra("refresh", true);

            if (refresh) {
                Intent aIntent = new Intent(context, NewsWidgetService.class);
                // The refresh mode is passed through to the service. The refresh button sends
                // MANUAL, and intents without the extra fall back to AUTO.
                aIntent.putExtra("refresh_type", intent.getIntExtra("refresh_type", RefreshMode.AUTO.ordinal()));
                context.startService(aIntent);
            }

            gm = AppWidgetManager.getInstance(AppContext.getInstance());
            appWidgetIds = gm.getAppWidgetIds(new ComponentName(AppContext.getInstance(), NewsWidgetProvider.class));
            for (int appWidgetId : appWidgetIds) {
                // refresh becomes updateWidget's newImageLoader. True shows the progress spinner
                // while the service loads; false restores the refresh button.
                updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId, refresh);
            }

        } else if (enabled && AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
            Intent refreshRateIntent = new Intent(context, WidgetRefreshRateActivity.class);
            refreshRateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(refreshRateIntent);

            enabled = false;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Log.d("NewsWidgetProvider", "onUpdate count = %d", appWidgetIds.length);
        for (int appWidgetId : appWidgetIds) {
            // Periodic and placement updates draw the idle state, with the refresh button shown
            // and no spinner.
            updateWidget(context, appWidgetManager, appWidgetId, false);
        }
    }

    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean newImageLoader) {
        Log.d("NewsWidgetProvider", "appWidgetId = %d", appWidgetId);

        // RemoteViews Service needed to provide adapter for ListView
        //Set up the objects to be used as data for the RemoteViews
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.activity_news_widget);
        bindClickIntents(context, rv, appWidgetId);
        updateStatusViews(context, rv, newImageLoader);
        // The list is told its data changed before the new layout is pushed, so the adapter rows
        // are re-read for this instance.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.theme_widget_list);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    // status: setup(selet edition), load failed, load success & null, load success & not null, loading
    private void updateStatusViews(Context context, RemoteViews rv, boolean newImageLoader) {
        // Example: with a null edition, selection enabled and refresh false, the prompt and select
        // button are shown, and the text is click_to_select. With an edition set, an empty list
        // and refresh true, the prompt shows please_be_patient beside the spinner.
        boolean notSetup = AppSettings.getInstance().getEdition() == null;
        boolean loadFailed = NewsWidgetService.isListEmpty() | notSetup;
        rv.setViewVisibility(R.id.setup_prompt, loadFailed ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.select_edition_button, notSetup ? View.VISIBLE : View.GONE);

        int promptTextId;
        if (newImageLoader) {
            rv.setViewVisibility(R.id.widget_refresh_btn, View.GONE);
            rv.setViewVisibility(R.id.refresh_progress, View.VISIBLE);
            promptTextId = R.string.please_be_patient;
        } else {
            rv.setViewVisibility(R.id.refresh_progress, View.GONE);
            rv.setViewVisibility(R.id.widget_refresh_btn, View.VISIBLE);
            promptTextId = R.string.failed_to_load;
        }

        promptTextId = notSetup && LocalizationConfig.getInstance().isEditionSelectionEnabled()
                ? R.string.click_to_select : promptTextId;
        rv.setTextViewText(R.id.setup_prompt_text, context.getText(promptTextId));
    }

    // Bind the click intents for the widget
    private void bindClickIntents(Context context, RemoteViews rv, int appWidgetId) {
        // Bind the click intent for the refresh button on the widget
        Intent refreshIntent = new Intent("io.topstory.news.action.WIDGET_REFRESH_DATA");
        refreshIntent.setClass(context, NewsWidgetProvider.class);
        refreshIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        refreshIntent.putExtra("refresh_type", RefreshMode.MANUAL.ordinal());
        // Request code 0 with no flags reuses a matching pending intent. The MANUAL extra it
        // carries is identical every time.
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, 0);
        rv.setOnClickPendingIntent(R.id.widget_refresh_btn, refreshPendingIntent);

        // Bind the remote adapter for the list of the widget
        Intent intent = new Intent(context, NewsWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Extras are ignored when intents are compared, so the data URI built from the whole
        // intent keeps each widget id's adapter intent distinct.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(appWidgetId, R.id.theme_widget_list, intent);

        // Bind the pending intent for the list of the widget
        Intent launchIntent = new Intent("io.topstory.news.action.WIDGET_LAUNCH_INTENT");
        launchIntent.setClass(context, NewsWidgetProvider.class);
        launchIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Request code 1 keeps this pending intent apart from the refresh one. It serves as the
        // template that each row's fill-in intent merges into.
        PendingIntent launchPendingIntent = PendingIntent.getBroadcast(context, 1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.theme_widget_list, launchPendingIntent);

        // Bind the click intent for the header of the widget
        rv.setOnClickPendingIntent(R.id.theme_widget_header, launchPendingIntent);

        // Bind the click intent for the setup prompt view
        rv.setOnClickPendingIntent(R.id.setup_prompt, launchPendingIntent);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Recorded when the last widget instance is removed.
        TrackHelper.trackWidgetRemove();
    }
}
