/*
 * Turns a ReportData into a report request and sends it. sendReport builds the URL from the news
 * id, source, entry and the common parameters, then adds a JSON body of reason and channel fields
 * from buildRequestBody. It passes the request to executeRequest together with the client that
 * ApiClient.getClient returns. A single eagerly created instance holds that client for every
 * report.
 */
package io.topstory.news.report;

import android.net.Uri;
import android.text.TextUtils;

import com.lorsania.util.Log;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.ai;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.report.data.ReportData;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.SourceType;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSender extends ApiClient {

    private static ReportSender instance = new ReportSender();

    public static ReportSender getInstance() {
        return instance;
    }

    private final ae requestQueue;

    private ReportSender() {
        requestQueue = getClient();
    }

    /**
     * A null report returns at once, so the callback is never invoked.
     */
    public void sendReport(ReportData reportData, SimpleJsonCallback callback) {
        if (reportData == null) {
            return;
        }
        Uri.Builder builder = Uri.parse(getReportUrl()).buildUpon();
        builder.appendQueryParameter("wid", String.valueOf(reportData.getNewsId()));
        BaseSource source = reportData.getSource();
        if (source != null) {
            // Negative ids are left out; an id of 0 is still sent as srcid=0.
            if (source.getSrcId() >= 0) {
                builder.appendQueryParameter("srcid", String.valueOf(source.getSrcId()));
            }
            // Only keyword sources add more parameters: srcId 5 gives srcid=5 and srctype, srcId 0
            // gives srcid=0 and q=name, and srcId -1 gives only q=name.
            if (source.getSrcType() == SourceType.KEYWORD.getValue()) {
                if (source.getSrcId() > 0) {
                    builder.appendQueryParameter("srctype", String.valueOf(SourceType.KEYWORD.getValue()));
                } else {
                    builder.appendQueryParameter("q", source.getName());
                }
            }
        }
        builder.appendQueryParameter("entry", String.valueOf(reportData.getEntry()));
        // The ApiClient helper appends the user token, the report type and the app key.
        appendQueryParams(builder, getUserToken(), reportData.getType(), getAppKey());
        String url = builder.build().toString();
        Log.d("ReportRequestWrapper", "Report news url : %s", url);
        ag request = new ah().a(url).a(buildRequestBody(reportData)).a();
        executeRequest(requestQueue,  false, request, callback);
    }

    /**
     * Returns null if a JSON put throws; the two extra fields are written only when they are
     * non-empty.
     */
    private ai buildRequestBody(ReportData reportData) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("reason", reportData.getReason());
            jsonData.put("channel", reportData.getChannel());
            if (!TextUtils.isEmpty(reportData.getChannelExtra())) {
                jsonData.put("channel_extra", reportData.getChannelExtra());
            }
            if (!TextUtils.isEmpty(reportData.getReasonExtra())) {
                jsonData.put("reason_extra", reportData.getReasonExtra());
            }
        } catch (JSONException e) {
            Log.e("ReportRequestWrapper", "build report request body occurs json exception.");
            return null;
        }
        return ai.a(JSON_MEDIA_TYPE, jsonData.toString());
    }

    private static String getReportUrl() {
        return getBaseUrl() + "/api/infostream/accusation.json";
    }
}
