/*
 * Immutable pair of a Google account name and auth token, with a JSON form that toString reuses.
 */
package io.topstory.news.account;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleCredential {
    private final String accountName;
    private final String token;

    public GoogleCredential(String accountName, String token) {
        this.accountName = accountName;
        this.token = token;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getToken() {
        return token;
    }

    /**
     * Android's JSONObject.put removes the key when the value is null, so a null field is absent
     * from the output, e.g. {"accountName":"a"} when only the token is null.
     */
    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("accountName", accountName);
            json.put("token", token);
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
