/*
 * Handles the install-referrer broadcast. It stores and parses the referrer through
 * InstallReferrer, picks one identifier for the install, and reports that identifier as a channel,
 * which also triggers activation. It then logs the channel, campaign and raw referrer through
 * TrackHelper. Exceptions raised inside onReceive are logged rather than thrown.
 */
package io.topstory.news.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorsania.util.Log;

import io.topstory.news.util.ActivationManager;
import io.topstory.news.util.AppTracker;
import io.topstory.news.util.TrackHelper;

import java.util.Locale;

/**
 * 转化分析接收器
 */
public class AnalyticsReceiver extends BroadcastReceiver {

  private static final String TAG = "AnalyticsReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      // Here action receives the referrer extra and referrer receives the intent action, and the
      // checks below use them in that sense.
      String action = intent.getStringExtra("referrer");
      String referrer = intent.getAction();
      Log.v(TAG, "action: %s, refferer: %s", referrer, action);

      // 收到安装广播事件并且带referrer参数
      if ("com.android.vending.INSTALL_REFERRER".equals(referrer) && !TextUtils.isEmpty(action)) {
        // 记录安装referrer
        final InstallReferrer installReferrer = InstallReferrer.getInstance();
        // setReferrer has to run first, because it saves and parses the string that the getters
        // below read.
        installReferrer.setReferrer(action);

        String channelId = installReferrer.getChannelId();
        String codeId = installReferrer.getQueryParam("cm_subid");
        String pid = installReferrer.getQueryParam("pid");
        String campaign = installReferrer.getCampaign();

        // The order of preference is channel id, then pid, then campaign. With channel "ABC" and
        // cm_subid "7" the reported id is "afabc_7", and without a cm_subid it is just "abc". If
        // none is present, nothing is reported or activated, but the referrer is still tracked.
        if (!TextUtils.isEmpty(channelId)) {
          String lowerChannelId = channelId.toLowerCase(Locale.US);
          String subId = !TextUtils.isEmpty(codeId) ? String.format("af%s_%s", lowerChannelId, codeId) : lowerChannelId;
          reportInstall(context, subId);
        } else if (!TextUtils.isEmpty(pid)) {
          reportInstall(context, pid);
        } else if (!TextUtils.isEmpty(campaign)) {
          reportInstall(context, campaign);
        }

        TrackHelper.trackReferrer(installReferrer.getChannelId(), installReferrer.getCampaign(), action);
      }
    } catch (Exception e) {
      Log.e(TAG, e);
    }
  }

  /**
   * Reports the chosen id as the install channel, then asks ActivationManager to activate.
   */
  private void reportInstall(Context context, String subId) {
    AppTracker.getInstance().trackChannel(context, subId);
    ActivationManager.getInstance().activate(context);
  }

}
