/*
 * Receives the outcome of ServerNoticeView's status request and forwards any status text.
 * Exceptions are only logged. A response below 300 other than 204 has its body read, trimmed and
 * posted through TaskRunner as a ServerNoticeViewStatusRunnable, which applies it to the owning
 * view.
 */
package io.topstory.news.view;

import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;
import com.d.a.ag;
import com.d.a.aj;
import com.d.a.i;
import com.squareup.okhttp.Response;

import java.io.IOException;

class ServerNoticeViewStatusCallback implements i {

    private static final String TAG = "ServerNoticeView";

    final ServerNoticeView owner;

    ServerNoticeViewStatusCallback(ServerNoticeView owner) {
        this.owner = owner;
    }

    @Override
    public void a(ag request, IOException e) {
        // Only logs. The view's visibility is left as it was.
        Log.w(TAG, "requestCheckStatusAsync onFailure, IOException = " + e);
    }

    @Override
    public void a(aj answer) throws IOException {
        Response response = answer.unwrap();

        // Codes of 300 and above, and 204, post nothing, so the view keeps whatever visibility it
        // already has.
        int code = response.code();

        // only successful responses that carry a body (204 is No Content)
        if (code < 300
                && code != 204) {

            // A null body yields a null status, which the runnable treats like any non-error value
            // and hides the view.
            String status = response.body() == null ?
                    null :
                    StringUtils.trimWithNoChars(response.body().string());
            Log.d(TAG, "requestCheckStatusAsync onResponse, message = " + status);

            // The body is read on this callback's thread; only the resulting string is handed to
            // the runnable.
            TaskRunner.post(new ServerNoticeViewStatusRunnable(this, status));

        }

    }

}
