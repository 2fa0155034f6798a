/*
 * News item that carries a list of exchange-rate rows plus the local currency. The rows are filled
 * by parseFunny, which the inherited parsing hooks call on either the nested info_data.data object
 * or the body JSON, depending on infoType. toInfoJson and the Parcelable members write the same
 * state back out. parseAction and parseCompact are static checks that tell whether an info_data
 * object is of the exchange-rate tab kind.
 */
package io.topstory.news.exchangerate.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorsania.util.Log;

import io.topstory.news.data.News;
import io.topstory.news.data.TabKind;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRateNews extends News {
    private String localCurrency;//当地币种

    /**
     * Rows are kept in server order. parseFunny appends to this list and never clears it.
     */
    private List<ExchangeRate> rates;


    public ExchangeRateNews() {
        super();
        rates = new ArrayList<>();
    }

    @Override
    protected void parseByInfoType(JSONObject json) {
        super.parseByInfoType(json);
        // For infoType 1 the rows sit under info_data.data. A missing object at either level
        // leaves rates unchanged.
        if (infoType == 1) {
            JSONObject jInfoData = json.optJSONObject("info_data");
            if (jInfoData != null) {
                JSONObject dataObj = jInfoData.optJSONObject("data");
                if (dataObj != null) {
                    parseFunny(dataObj);
                }
            }
        }
    }

    @Override
    protected void parseBody(JSONObject json) {
        super.parseBody(json);
        // Any infoType other than 2 or 3 is parsed from the body object itself.
        if (infoType != 2 && infoType != 3) {
            parseFunny(json);
        }
    }

    /**
     * Copies the top-level local_currency into each exchange object before fromJson, so every row
     * carries it; this writes into the caller's JSON. Non-object entries are skipped, and an
     * exception stops the loop but keeps the rows already added.
     */
    public void parseFunny(JSONObject dataObj) {
        localCurrency=dataObj.optString("local_currency");
        JSONArray jExchanges = dataObj.optJSONArray("exchange");
        if (jExchanges != null) {
            try {
                for (int k = 0; k < jExchanges.length(); k++) {
                    JSONObject jExchange = jExchanges.optJSONObject(k);
                    if (jExchange != null) {
                        jExchange.put("local_currency",localCurrency);
                        ExchangeRate rate = ExchangeRate.fromJson(jExchange);
                        rates.add(rate);
                    }
                }
            } catch (Exception e) {
                Log.d("ExchangeRateNews", "parse ExchangeRate data failure" + e.getMessage());
            }
        }
    }


    @Override
    public JSONObject toInfoJson() {
        JSONObject json = super.toInfoJson();
        try {
            // The exchange and local_currency keys are added only when at least one row exists.
            if(json!=null) {
                JSONArray jRates=ExchangeRate.toJsonArray(rates);
                if(jRates!=null&&jRates.length()>0){
                    json.put("exchange", jRates);
                    json.put("local_currency",localCurrency);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static boolean parseAction(JSONObject action){
        JSONObject jInfoData=action.optJSONObject("info_data");
        return parseCompact(jInfoData);
    }

    public static boolean parseCompact(JSONObject jInfoData) {
        // A null object gives false, and a missing type is read as 0.
        return jInfoData == null ? false : jInfoData.optInt("type", 0) == TabKind.EXCHANGE_RATE.getValue();
    }

    public List<ExchangeRate> getRates() {
        return rates;
    }

    ExchangeRateNews(Parcel in) {
        super(in);
        localCurrency = in.readString();
        // The count written by writeToParcel decides whether a list is read at all.
        int ratesSize = in.readInt();
        if (ratesSize > 0) {
            rates = new ArrayList<>();
            in.readTypedList(rates, ExchangeRate.CREATOR);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(localCurrency);

        if (rates != null) {
            int size = rates.size();
            dest.writeInt(size);
            if (size > 0) {
                dest.writeTypedList(rates);
            }
        } else {
            // 读取时总会读一个数量值
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<ExchangeRateNews> CREATOR = new Parcelable.Creator<ExchangeRateNews>() {
        @Override
        public ExchangeRateNews createFromParcel(Parcel source) {
            return new ExchangeRateNews(source);
        }

        @Override
        public ExchangeRateNews[] newArray(int size) {
            return new ExchangeRateNews[size];
        }
    };
}
