/*
 * Decides whether to show a server-driven reminder dialog. A day-gap checker limits how often the
 * notification request is made; the response type selects either the subscription list dialog or
 * the important-feature dialog. Both paths parse the JSON, skip a feature whose id equals the one
 * stored in default SharedPreferences, build the dialog on the UI thread and then store that id.
 * Only the last shown id is kept, so showing a new feature replaces it and an older id sent again
 * would pass the check.
 */
package io.topstory.news.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.topstory.news.MainActivity;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.reminder.NewFeatureInfo;
import io.topstory.news.reminder.SubscriptionListInfo;
import io.topstory.news.reminder.SubscriptionSourceInfo;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.util.DayGapChecker;
import io.topstory.news.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFeatureDialogManager {
    public static void checkAndShow(final MainActivity activity) {
        Log.d("NewFeatureDialogManager", "Check new feature.");
        // The checker is keyed by the task name, so the wait window survives restarts and is
        // separate from other checks.
        DayGapChecker checker = new DayGapChecker(activity, "task_request_new_feature_notice", 1);
        // When the window has not passed, no request is made and nothing is shown.
        if (checker.isExpired()) {
            new NewFeatureRequest().fetch(new SimpleJsonCallback() {
                @Override
                public void onJsonSuccess(int statusCode, JSONObject json) {
                    Log.d("NewFeatureDialogManager", "Request new feature onSuccess, statusCode : %s, jsonObject : %s",
                            statusCode, json.toString());
                    // getType gives 0 for an empty reply; any type other than the two constants is
                    // ignored.
                    int type = NewFeatureRequest.getType(json);
                    if (type == NewFeatureRequest.TYPE_SUBSCRIPTION) {
                        showSubscriptionList(json, activity);
                    } else if (type == NewFeatureRequest.TYPE_IMPORTANT) {
                        showNewFeature(json, activity);
                    }
                }

                @Override
                public void onRequestError(int statusCode, String failureMessage) {
                    Log.d("NewFeatureDialogManager", "Request new feature failed, statusCode : %s, failureMessage : %s",
                            statusCode, failureMessage);
                }
            });
            // The expire time moves forward as soon as the request is sent, not on success, so a
            // failed request still waits for the next window.
            checker.updateExpireTime();
        }
    }

    private static void showNewFeature(JSONObject json, final Activity activity) {
        final NewFeatureInfo info;
        try {
            // A malformed reply is logged and dropped; the id is not stored, so the same feature
            // can be tried again in a later window.
            info = NewFeatureInfo.parse(json);
        } catch (JSONException e) {
            Log.w("NewFeatureDialogManager", "parse NewFeatureInfo json exception.", e);
            return;
        }

        // A null result or an id equal to the stored one ends here without a dialog.
        if (info == null || isFeatureShown(info.getId(), activity)) {
            Log.d("NewFeatureDialogManager", "newFeatureInfo == null , or isFeatureShowed");
            return;
        }

        // With an empty image URL the method ends without showing anything.
        if (!TextUtils.isEmpty(info.getImageUrl())) {
            // The dialog is only shown once its image has been loaded
            ImageLoaderHelper.getImageLoader().a(info.getImageUrl(),
                    ImageLoaderHelper.createDisplayOptionsWithCache(0, false),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.d("NewFeatureDialogManager", "onLoadingStarted: %s", imageUri);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Log.d("NewFeatureDialogManager", "onLoadingFailed: %s", imageUri);
                        }

                        @Override
                        public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                            Log.d("NewFeatureDialogManager", "onLoadingComplete: %s", imageUri);
                            // A null bitmap shows no dialog and stores no id, so the feature is
                            // offered again next time.
                            if (loadedImage != null) {
                                // The loader callback is not assumed to be on the UI thread, so
                                // the dialog is built and shown there.
                                TaskRunner.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TaskRunner.showDialog(new ImportantReminderDialog(activity, info));
                                        // The id is stored only after the dialog was handed to
                                        // showDialog, so a skipped feature stays eligible.
                                        markFeatureShown(info.getId(), activity);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            Log.d("NewFeatureDialogManager", "onLoadingCancelled : %s", imageUri);
                        }
                    });
        }
    }

    private static void showSubscriptionList(JSONObject json, final MainActivity activity) {
        final SubscriptionListInfo listInfo;
        try {
            listInfo = SubscriptionListInfo.parse(json);
        } catch (JSONException e) {
            Log.w("NewFeatureDialogManager", "parse SubscriptionListInfo json exception.", e);
            return;
        }

        if (listInfo == null || isFeatureShown(listInfo.getId(), activity)) {
            Log.d("NewFeatureDialogManager", "subscriptionListInfo == null , or isFeatureShowed");
            return;
        }
        // Sources the user already follows are removed before the dialog is built.
        final List<SubscriptionItem> items = filterUnsubscribed(activity, listInfo.getSources());
        // When every source is already followed, no dialog is shown and the id is not stored.
        if (items.isEmpty()) {
            Log.d("NewFeatureDialogManager", "All Subscription has subscirbed.");
            return;
        }
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SubscriptionReminderDialog dialog = new SubscriptionReminderDialog(activity);
                dialog.setup(new SubscriptionAdapter(activity, items), listInfo);
                TaskRunner.showDialog(dialog);
                // The dialog is handed to the activity as its lifecycle listener.
                activity.setLifecycleListener(dialog);
                markFeatureShown(listInfo.getId(), activity);
            }
        });
    }

    /**
     * Builds a BaseSource from each entry using only id, name and type, with blank text and 0 for
     * the rest; the same object is used for the subscription lookup and later for subscribing.
     * Entries keep their order, and an empty input gives an empty list.
     */
    public static List<SubscriptionItem> filterUnsubscribed(Context context, List<SubscriptionSourceInfo> infos) {
        List<SubscriptionItem> items = new ArrayList<>();
        for (SubscriptionSourceInfo info : infos) {
            BaseSource source = new BaseSource(info.getSrcId(), info.getName(), "", "", 0, "", info.getSrcType());
            if (!NewsDbManager.getInstance().isSubscribed(context, source)) {
                items.add(new SubscriptionItem(info, source));
            }
        }
        return items;
    }

    private static boolean isFeatureShown(long featureId, Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing stored the default is 0, so a feature whose id is 0 counts as already
        // shown.
        return featureId == sharedPrefs.getLong("new_freature_configuration_id", 0L);
    }

    static void markFeatureShown(long featureId, Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the stored id is in place before the next check reads
        // it.
        sharedPrefs.edit().putLong("new_freature_configuration_id", featureId).commit();
    }
}
