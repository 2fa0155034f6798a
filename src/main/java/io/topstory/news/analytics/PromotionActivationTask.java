/*
 * Background task that reports an install activation to the promotion server. It posts a form with
 * the saved referrer, device and app details, the locale and the given channel id, and only logs
 * whether the server answered 200. It always returns null, so callers do not learn whether it
 * succeeded.
 */
package io.topstory.news.analytics;

import android.text.TextUtils;

import com.lorsania.Network.HttpCall;
import com.lorsania.Network.HttpRequest;
import com.lorsania.Network.HttpResponse;
import com.lorsania.Network.HttpUtils;
import com.lorsania.util.BackgroundTask;
import com.lorsania.util.Log;

import io.topstory.news.AppEnvironment;
import io.topstory.news.config2.HostConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class PromotionActivationTask extends BackgroundTask<Void, Void, Void> {

  private String channelId;

  public PromotionActivationTask(String channelId) {
    super();

    this.channelId = channelId;
  }

  @Override
  protected Void doInBackground(Void... params) {
    final String tag = "PromotionActivationTask";
    boolean activeSucceed = false;
    List<NameValuePair> pairList = new ArrayList<>();

    String referrer = InstallReferrer.getInstance().getReferrer();
    // ref is sent only when a referrer has been saved, while channel_id is added whatever its
    // value.
    if (!TextUtils.isEmpty(referrer)) {
      pairList.add(new BasicNameValuePair("ref", referrer));
    }

    AppEnvironment environment = AppEnvironment.getInstance();
    pairList.add(new BasicNameValuePair("did", environment.getAndroidId()));
    pairList.add(new BasicNameValuePair("pn", environment.getPackageName()));
    pairList.add(new BasicNameValuePair("appvn", environment.getVersionName()));
    pairList.add(new BasicNameValuePair("appvc", String.valueOf(environment.getVersionCode())));
    pairList.add(new BasicNameValuePair("lc", Locale.getDefault().toString()));

    pairList.add(new BasicNameValuePair("channel_id", channelId));

    UrlEncodedFormEntity entity = null;
    try {
      // If encoding fails, the entity stays null and the request is still built with it.
      entity = new UrlEncodedFormEntity(pairList);
    } catch (UnsupportedEncodingException e) {
      Log.e(tag, e);
    }

    // The host comes from HostConfig under the key activateS2SHost.
    String trackUrl = HostConfig.getInstance().getHost("activateS2SHost");
    String urlString = String.format("http://%s/api/promotion/active.json", trackUrl);
    // Makes a single attempt with 10-second connect and read timeouts.
    HttpCall request = new HttpRequest(urlString).setMethod("POST").setEntity(entity).setRetry(false)
        .setTag("BizInstallExchange").setReadTimeout(10000).setConnectTimeout(10000).build();

    HttpResponse response = null;
    try {
      Log.d(tag, "ActivateAnalyticsTask.request activate");

      response = request.execute();
      // A status other than 200, a null response or an IOException all count as failure, and the
      // response is closed in every case.
      activeSucceed = (response != null && response.statusLine.getStatusCode() == HttpStatus.SC_OK);
    } catch (IOException e) {
      Log.e(tag, e);
    } finally {
      HttpUtils.closeQuietly(response);
    }

    if (activeSucceed) {
      Log.d(tag, "activation analysis successful");
    } else {
      Log.d(tag, "activation analysis failed ");
    }
    return null;
  }

}
