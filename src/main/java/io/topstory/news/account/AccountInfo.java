/*
 * Holds the signed-in account's token, expiry, ids, picture, email and nickname, and converts them
 * to and from a JSONObject with matching keys, so fromJson can read back what toJson writes.
 */
package io.topstory.news.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logged in account informations.
 */
public class AccountInfo {
    private String token;
    /**
     * expireTime and userName have no getter here; they are kept only so toJson can write them
     * back.
     */
    private long expireTime;
    private String userId;
    private String userName;
    private String picture;
    private String email;
    private String nickName;

    /**
     * Private, so fromJson is the only way to create an instance.
     */
    private AccountInfo(long expireTime, String token, String userId, String userName,
                        String picturePath, String email, String nickName) {
        this.expireTime = expireTime;
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.picture = picturePath;
        this.email = email;
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getPicture() {
        return picture;
    }

    public String getEmail() {
        return email;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * token and user_name use getString and throw JSONException when missing. The other keys are
     * optional: expire_time defaults to 0 and the rest default to an empty string.
     */
    public static AccountInfo fromJson(JSONObject json) throws JSONException {
        long expireTime = json.optLong("expire_time");
        String token = json.getString("token");
        String userId = json.optString("user_id");
        String userName = json.getString("user_name");
        String picture = json.optString("picture");
        String email = json.optString("email");
        String nickName = json.optString("nick_name");
        return new AccountInfo(expireTime, token, userId, userName, picture, email, nickName);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("expire_time", expireTime);
        json.put("token", token);
        json.put("user_id", userId);
        json.put("user_name", userName);
        json.put("picture", picture);
        json.put("email", email);
        json.put("nick_name", nickName);
        return json;
    }

    @Override
    public String toString() {
        // Falls back to Object's default text if building the JSON fails.
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
