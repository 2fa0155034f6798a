/*
 * Holds one push message parsed from JSON and carries it between Android components as a
 * Parcelable. parseMessage and parseMessageList build instances through fromJson, and toString
 * writes the same keys back out as JSON. writeToParcel and readFromParcel copy every field in one
 * fixed order. Equality is decided by the message key, while ordering through compareTo uses the
 * message ID.
 */
package com.lorsania.push.gcm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorsania.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Parcelable, Comparable {

    private static final String TAG = PushMessage.class.getSimpleName();

    // parse from json
    private String messageKey;
    private String messageId;
    private String title;
    private String description;
    private String displayStyle;
    private String iconUrl;
    private long publishTime;
    private String action;
    private JSONObject actionValues;
    private JSONObject extra;
    /**
     * Defaults to true, both here and when the JSON omits the key.
     */
    private boolean clearable = true;
    /**
     * Optional JSON object from which min_version_code and max_version_code are read.
     */
    private JSONObject targets;
    private long validTo;

    /**
     * Comparable is raw here, so the argument is cast; passing anything other than a PushMessage
     * throws ClassCastException.
     */
    @Override
    public int compareTo(final Object another) {
        return compareMessageId((PushMessage) another);
    }

    public PushMessage() {
    }

    public PushMessage(final Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns null for null or empty text and for text that is not a JSON object; parse errors are
     * only logged.
     */
    public static PushMessage parseMessage(final String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            PushMessage messageObj = new PushMessage();
            messageObj = PushMessage.fromJson(new JSONObject(message));
            return messageObj;
        } catch (JSONException je) {
            Log.d(TAG, "parse message error", je);
        }
        return null;
    }

    /**
     * Missing string keys become empty strings through optString, missing objects become null,
     * missing numbers become 0, and clearable falls back to true.
     */
    public static PushMessage fromJson(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        PushMessage pushMessage = new PushMessage();
        pushMessage.messageKey = jsonObject.optString("message_key");
        pushMessage.messageId = jsonObject.optString("message_id");
        pushMessage.title = jsonObject.optString("title");
        pushMessage.description = jsonObject.optString("description");
        pushMessage.displayStyle = jsonObject.optString("display_style");
        pushMessage.iconUrl = jsonObject.optString("icon_url");
        pushMessage.action = jsonObject.optString("action");
        pushMessage.actionValues = jsonObject.optJSONObject("action_values");
        pushMessage.extra = jsonObject.optJSONObject("extra");
        pushMessage.publishTime = jsonObject.optLong("publish_time");
        pushMessage.clearable = jsonObject.optBoolean("clearable", true);
        pushMessage.validTo = jsonObject.optLong("valid_to");
        pushMessage.targets = jsonObject.optJSONObject("targets");
        return pushMessage;
    }

    /**
     * Each element is read as a string and then parsed; an element that is itself a JSON object
     * becomes its text and is parsed back. Elements that fail to parse are dropped rather than
     * stored as null. A null array gives null, and an empty array gives an empty list.
     */
    public static List<PushMessage> parseMessageList(final JSONArray messageArray) {
        if (messageArray == null) {
            return null;
        }
        final int length = messageArray.length();
        final List<PushMessage> tempList = new ArrayList<PushMessage>(length);
        for (int i = 0; i < length; i++) {
            String jsonString = messageArray.optString(i);
            PushMessage entry = parseMessage(jsonString);
            if (entry != null) {
                tempList.add(entry);
            }
        }
        return tempList;
    }

    public String getMessageKey() {
        return this.messageKey;
    }

    public String getAction() {
        return this.action;
    }

    public JSONObject getActionValues() {
        return this.actionValues;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getDisplayStyle() {
        return this.displayStyle;
    }

    public long getPublishTime() {
        return this.publishTime;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public boolean isClearable() {
        return this.clearable;
    }

    public long getValidTo() {
        return this.validTo;
    }

    /**
     * Without targets, or without the key, the lower bound is 0.
     */
    public int getMinVersionCode() {
        return this.targets != null ? this.targets.optInt("min_version_code", 0) : 0;
    }

    /**
     * Defaults to Integer.MAX_VALUE, so a message without targets carries no upper version limit.
     */
    public int getMaxVersionCode() {
        return this.targets != null ? this.targets.optInt("max_version_code", Integer.MAX_VALUE) : Integer.MAX_VALUE;
    }

    /**
     * Writes the same keys fromJson reads, so the output can be parsed back with parseMessage. A
     * null value given to put drops that key from the output.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message_key", this.messageKey);
            jsonObject.put("message_id", this.messageId);
            jsonObject.put("title", this.title);
            jsonObject.put("description", this.description);
            jsonObject.put("display_style", this.displayStyle);
            jsonObject.put("icon_url", this.iconUrl);
            jsonObject.put("action", this.action);
            jsonObject.put("action_values", this.actionValues);
            jsonObject.put("extra", this.extra);
            jsonObject.put("publish_time", this.publishTime);
            jsonObject.put("clearable", this.clearable);
            jsonObject.put("valid_to", this.validTo);
            jsonObject.put("targets", this.targets);
        } catch (JSONException localJSONException) {
            Log.d(TAG, localJSONException.toString());
        }
        return jsonObject.toString();
    }

    /**
     * Orders by the messageId string, and a null argument returns -1. This message's messageId
     * must be non-null, because String.compareTo is called on it directly.
     */
    public int compareMessageId(final PushMessage message) {
        if (message == null) {
            return -1;
        } else {
            return this.messageId.compareTo(message.messageId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match readFromParcel field for field; in both methods iconUrl comes
     * before displayStyle. Null JSON objects are written as empty strings, and clearable is
     * written as 1 or 0.
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.messageKey);
        out.writeString(this.messageId);
        out.writeString(this.title);
        out.writeString(this.description);
        out.writeString(this.iconUrl);
        out.writeString(this.displayStyle);
        out.writeString(this.action);
        out.writeString(this.actionValues != null ? this.actionValues
                .toString() : "");
        out.writeString(this.extra != null ? this.extra.toString() : "");
        out.writeLong(this.publishTime);
        out.writeInt(this.clearable ? 1 : 0);
        out.writeLong(this.validTo);
        out.writeString(this.targets != null ?
                this.targets.toString() : "");
    }

    /**
     * Parsing an empty string throws JSONException, which is caught here. A JSON field that was
     * null when written therefore stays unset, which is null on an instance built by the Parcel
     * constructor.
     */
    public void readFromParcel(final Parcel in) {
        this.messageKey = in.readString();
        this.messageId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.iconUrl = in.readString();
        this.displayStyle = in.readString();
        this.action = in.readString();
        try {
            this.actionValues = new JSONObject(in.readString());
        } catch (JSONException re) {
            Log.e(TAG, re);
        }
        try {
            this.extra = new JSONObject(in.readString());
        } catch (JSONException je) {
            Log.e(TAG, je);
        }
        this.publishTime = in.readLong();
        this.clearable = in.readInt() > 0;
        this.validTo = in.readLong();
        try {
            this.targets = new JSONObject(in.readString());
        } catch (JSONException je) {
            Log.e(TAG, je);
        }
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(final Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(final int size) {
            return new PushMessage[size];
        }

    };

    /**
     * Two messages are equal when their messageKey strings match, with two nulls also counting as
     * equal; no other field is compared.
     */
    @Override
    public boolean equals(final Object object) {
        boolean equals = false;
        if (object != null && object instanceof PushMessage) {
            PushMessage message = (PushMessage) object;
            equals = TextUtils.equals(this.messageKey, message.messageKey);
        }
        return equals;
    }

}
