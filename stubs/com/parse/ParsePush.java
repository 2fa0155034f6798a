// Stand-in for the Parse SDK's ParsePush (service not rebuilt): a push it is asked to send is refused, never delivered.
package com.parse;

import android.util.Log;

import org.json.JSONObject;

public class ParsePush {
    private ParseQuery<ParseInstallation> query;
    private JSONObject data;

    public void setQuery(ParseQuery<ParseInstallation> query) {
        this.query = query;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * sendInBackground: there is no Parse server to send through, so the push is refused. It is not
     * delivered and nothing reports it as sent.
     */
    public void b() {
        Log.w("ParsePush", "push refused, no Parse server: to " + query + " data " + data);
    }
}
