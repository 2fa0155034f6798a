/*
 * Fetches pushed alerts from the server on a worker thread and shows each new, non-test one as a
 * notification. A run retries the request up to three times and stores whether the pull succeeded,
 * so later connectivity broadcasts can skip it. Both branches release the receiver's wake lock at
 * the end, and delivery is reported for every alert received, whether shown or not.
 */
package io.topstory.news.push.schedule;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;

import io.topstory.news.AppContext;
import io.topstory.news.StartActivity;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.schedule.SchedulePushRequestWrapper;
import io.topstory.news.alert.Alert;
import io.topstory.news.tracking.ParseTrackRequest;
import io.topstory.news.util.BadgeHelper;
import io.topstory.news.util.NotificationHelper;
import io.topstory.news.util.ParsePushUtil;
import io.topstory.now.R;

import org.json.JSONArray;

import java.util.List;

/**
 * pull服务
 */
public class SchedulePullService extends IntentService {
    private static final String TAG = SchedulePullService.class.getSimpleName();

    /**
     * Kept as a field rather than a local so the anonymous callbacks can change it; a success sets
     * it to 3 and each failure adds 1, ending the loop below.
     */
    int pullAttempts;

    public SchedulePullService() {
        super(TAG);
    }

    /**
     * Repeats the receiver's test, since the pull status or connectivity may have changed by the
     * time the intent is handled; when skipping, the wake lock is released straight away.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        //判断是否需要执行推送任务
        if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) &&
                (SchedulePullHelper.isPullMessageSuccess(this) || !NetworkUtils.isNetworkAvailable(this))) {
            //释放唤醒锁
            SchedulePullReceiver.completeWakefulIntent(intent);

            Log.d(TAG, "no need request pull data");
        } else {
            SchedulePushRequestWrapper schedulePushRequestWrapper = new SchedulePushRequestWrapper();

            pullAttempts = 0;
            // Shown-push records are reset once per run, before any alert is checked with
            // isPushShown.
            ParsePushUtil.resetShownPushRecords();
            pullAttempts = 0;

            // The loop ends only after the callbacks have raised pullAttempts to 3: one success or
            // three failures.
            while (pullAttempts < 3) {
                schedulePushRequestWrapper.requestPushContent(new JsonArrayCallback() {
                    @Override
                    public void onJsonArraySuccess(int statusCode, JSONArray response) {
                        Log.d(TAG, "pull request success");
                        SchedulePullHelper.reportPullSuccess();
                        // Setting the count to 3 stops further attempts after a success.
                        pullAttempts = 3;
                        final List<Alert> alerts = Alert.parseList(response);
                        showPullNotifications(alerts);
                        //拉取成功后更新拉取状态
                        SchedulePullHelper.setPullMessageSuccess(SchedulePullService.this, true);
                    }

                    @Override
                    public void onRequestError(int statusCode, String message) {
                        Log.d(TAG, "pull request fail");
                        pullAttempts++;
                        //拉取失败后更新拉取状态
                        SchedulePullHelper.setPullMessageSuccess(SchedulePullService.this, false);
                    }
                });
            }

            //释放唤醒锁
            SchedulePullReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Posts a notification for each alert that is not a test and has not been shown for its wid
     * and text, then reports receipt for every alert in the list.
     */
    final void showPullNotifications(List<Alert> alerts) {
        if ((alerts != null) && (alerts.size() > 0)) {
            String countEventTitle = AppContext.getInstance().getResources().getString(R.string.parse_server_base_url);
            String countEventContent = AppContext.getInstance().getResources().getString(R.string.parse_server_app_id);
            for (Alert alert : alerts) {
                String description = alert.getAlert();
                String url = alert.getUrl();
                String wid = alert.getWid();
                if (alert.isNotTest()) {
                    // 判断是否显示通知
                    if (!ParsePushUtil.isPushShown(wid, description)) {
                        // The notification id and PendingIntent request code derive from the alert
                        // text, so two alerts with identical text share one notification slot and
                        // the later one replaces the earlier.
                        int requestCode = description.hashCode();
                        Bundle bundle = new Bundle();
                        bundle.putString("alert", description);
                        bundle.putBoolean("push_from_pull", true);
                        // The alert's full JSON travels under com.parse.Data, alongside the text
                        // and a flag marking it as pulled.
                        bundle.putString("com.parse.Data", alert.toJson().toString());

                        // Unlike the GCM notifications, no delete intent is passed here.
                        Notification notification = NotificationHelper.buildNotification(this, description, alert.getDescription(), alert.getIconUrl(), createContentIntent(this, url, requestCode, bundle), null, true);
                        NotificationHelper.showNotification(this, requestCode, notification);
                        BadgeHelper.addBadge(this);

                        ParseTrackRequest.getInstance().pullNewsReceive(countEventTitle, countEventContent, wid, alert.getType(), description);
                    }
                    Log.d(TAG, "pull news receive");
                }
                // 上报触达
                SchedulePullHelper.reportPushReceive(this, description, url);
            }
        }
    }

    /**
     * PendingIntent matching compares the data URI, so alerts with different URLs get separate
     * PendingIntents even when their request codes collide; otherwise FLAG_UPDATE_CURRENT
     * refreshes the extras.
     */
    private static PendingIntent createContentIntent(Context context, String url, int requestCode, Bundle data) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtras(data);
        intent.putExtra("from_push_service", true);

        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

}
