/*
 * Handles the advert config request's response. On success the JSON body is saved to the default
 * shared preferences under advert_config, then handed to the owning AdvertConfig's parseConfig on
 * a posted task. On failure it only logs. A null body is neither stored nor parsed.
 */
package io.topstory.news.advert;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;
import io.topstory.news.common.SimpleJsonCallback;

import org.json.JSONObject;

class AdvertConfigCallback extends SimpleJsonCallback {

    /**
     * AdvertConfig that receives the JSON string through parseConfig.
     */
    final AdvertConfig owner;

    /**
     * Used only to open the default shared preferences.
     */
    final Context appContext;

    AdvertConfigCallback(AdvertConfig owner, Context appContext) {
        this.owner = owner;
        this.appContext = appContext;
    }

    @Override
    public void onRequestError(int statusCode, String failureMessage) {
        Log.w("AdvertConfig", "onFailure, statusCode = %d, failureMessage = %s", statusCode, failureMessage);
    }

    @Override
    public void onJsonSuccess(int statusCode, JSONObject data) {
        Log.d("AdvertConfig", "onSuccess");
        if (data != null) {
            final String json = data.toString();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
            SharedPreferences.Editor editor = preferences.edit();
            // The raw string is stored before parsing, so it is kept whether or not parseConfig
            // accepts it.
            editor.putString("advert_config", json);
            EditorCommitter.getInstance().commitEditor(editor);

            // Parsing runs later through TaskRunner.post instead of inside this callback; the json
            // string is final so the Runnable can capture it.
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    owner.parseConfig(json);
                }
            });
        }
    }
}
