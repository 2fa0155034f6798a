/*
 * Extends News with a medal table and four more values: update date, status, detail and share.
 * JSON reaches parseAction by one of three paths: parseByInfoType reads info_data.data when
 * infoType is 1, parseBody reads the body itself unless infoType is 2 or 3, and fromJson requires
 * info_data.data. toInfoJson and the Parcel pair write the same values back out. parseCompact and
 * parseFull decide whether a JSON item is of the OLYMPIC tab kind.
 */
package io.topstory.news.olympic.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.topstory.news.data.News;
import io.topstory.news.data.TabKind;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlympicNews extends News {


    /**
     * The public constructor creates this list empty. The Parcel constructor leaves it null when
     * the parcelled size is 0, so callers of getMedals may get null.
     */
    private List<OlympicNewsData> medals;
    private String updateDate;
    private int status;
    private String detail;
    private String share;

    public OlympicNews() {
        super();
        medals = new ArrayList<>();
        updateDate = "";
        // detail and share are not set here and stay null until parsed.
        status = 0;
    }

    public static OlympicNews parseFunny(JSONObject jsonObject) {
        OlympicNews olympicNews = new OlympicNews();
        olympicNews.parseBody(jsonObject);
        return olympicNews;
    }

    @Override
    public void parseByInfoType(JSONObject bodyJson) {
        super.parseByInfoType(bodyJson);
        // infoType is checked after the superclass has parsed the body. Both nested objects must
        // exist, or the olympic values keep what they held before.
        if (infoType == 1) {
            JSONObject inforDataJson = bodyJson.optJSONObject("info_data");
            if (inforDataJson != null) {
                JSONObject dataJson = inforDataJson.optJSONObject("data");
                if (dataJson != null) {
                    parseAction(dataJson);
                }
            }
        }
    }

    @Override
    protected void parseBody(JSONObject bodyJson) {
        super.parseBody(bodyJson);
        // On this path the olympic values are read from the body object itself, not from
        // info_data.data.
        if (infoType != 2 && infoType != 3) {
            parseAction(bodyJson);
        }
    }

    /**
     * Reads the olympic request's reply, whose fields sit under info_data.data. Throws when either
     * object is missing.
     */
    public void fromJson(JSONObject json) throws JSONException {
        parseAction(json.getJSONObject("info_data").getJSONObject("data"));
    }

    /**
     * Missing keys become "" for strings and 0 for status, as the opt methods do. Medal rows are
     * appended to the existing list, so parsing twice into one object repeats them.
     */
    public void parseAction(JSONObject data) {
        updateDate = data.optString("update_date");
        status = data.optInt("status");
        detail = data.optString("detail");
        share = data.optString("share");
        JSONArray medalJsonArray = data.optJSONArray("medal");
        if (medalJsonArray != null) {
            try {
                // Null or non-object entries are skipped. An exception stops the loop but keeps
                // the rows already added.
                for (int i = 0; i < medalJsonArray.length(); i++) {
                    JSONObject medalJson = medalJsonArray.optJSONObject(i);
                    if (medalJson != null) {
                        medals.add(OlympicNewsData.fromJson(medalJson));
                    }
                }
            } catch (Exception e) {
                Log.d("OlympicNews", "parse MedalTable data failure" + e.getMessage());
            }
        }
    }


    @Override
    public JSONObject toInfoJson() {
        JSONObject infoJson = super.toInfoJson();
        if (infoJson != null) {
            try {
                // toJsonArray returns an empty array for an empty list, and in that case the medal
                // key is left out entirely.
                JSONArray medalJsonArray = OlympicNewsData.toJsonArray(medals);
                if (medalJsonArray != null && medalJsonArray.length() > 0) {
                    infoJson.put("medal", medalJsonArray);
                }

                // org.json drops a key whose value is null, so a detail or share that was never
                // parsed is omitted rather than written.
                infoJson.put("update_date", updateDate);
                infoJson.put("status", status);
                infoJson.put("detail", detail);
                infoJson.put("share", share);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return infoJson;
    }

    /**
     * Takes the outer item JSON and checks its info_data object; a missing info_data gives false.
     */
    public static boolean parseCompact(JSONObject json) {
        JSONObject infoDataJson = json.optJSONObject("info_data");
        return parseFull(infoDataJson);
    }

    /**
     * True only when type equals the OLYMPIC tab value. A missing type reads as 0, and a null
     * object gives false.
     */
    public static boolean parseFull(JSONObject json) {
        if (json != null) {
            int type = json.optInt("type", 0);
            return type == TabKind.OLYMPIC.getValue();
        }
        return false;
    }

    /**
     * Reads in the exact order writeToParcel writes: superclass state, then the medal count, then
     * medal rows only when the count is positive, then updateDate, status, detail and share.
     */
    OlympicNews(Parcel in) {
        super(in);
        int size = in.readInt();
        if (size > 0) {
            medals = new ArrayList<>();
            in.readTypedList(medals, OlympicNewsData.CREATOR);
        }
        updateDate = in.readString();
        status = in.readInt();
        detail = in.readString();
        share = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be made in the Parcel constructor too.
        super.writeToParcel(dest, flags);
        if (medals != null) {
            int size = medals.size();
            dest.writeInt(size);
            if (size > 0) {
                dest.writeTypedList(medals);
            }
        } else {
            // The reader always expects the list size.
            dest.writeInt(0);
        }
        dest.writeString(updateDate);
        dest.writeInt(status);
        dest.writeString(detail);
        dest.writeString(share);
    }

    public static final Parcelable.Creator<OlympicNews> CREATOR = new Parcelable.Creator<OlympicNews>() {
        public OlympicNews createFromParcel(Parcel in) {
            return new OlympicNews(in);
        }

        public OlympicNews[] newArray(int size) {
            return new OlympicNews[size];
        }
    };

    public List<OlympicNewsData> getMedals() {
        return medals;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public int getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }

    public String getShare() {
        return share;
    }
}
