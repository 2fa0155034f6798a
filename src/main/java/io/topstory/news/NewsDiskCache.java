/*
 * Stores and loads JSON objects keyed by the decimal string of a numeric id in a DiskLruCache
 * under the news detail directory, opening the cache afresh on each call. Both public methods are
 * synchronized on the class, so a save and a load never run at the same time.
 */
package io.topstory.news;

import com.jakewharton.disklrucache.DiskLruCache;
import com.lorsania.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDiskCache {

    public synchronized static boolean saveJson(JSONObject json, long id) {
        DiskLruCache cache = openCache();
        if (cache != null) {
            return DiskCacheUtils.writeCache(cache, json.toString(), String.valueOf(id), false);
        }
        return false;
    }

    public synchronized static JSONObject loadJson(long id) {
        DiskLruCache cache = openCache();
        if (cache != null) {
            String tag = String.valueOf(id);
            String json = DiskCacheUtils.readCache(cache, tag);
            if (json != null) {
                try {
                    // Cached text that is not valid JSON yields null, the same as a miss.
                    return new JSONObject(json);
                } catch (JSONException e) {
                }
            }
        }
        return null;
    }

    private static DiskLruCache openCache() {
        try {
            // The arguments are app version 0, one value per entry and a 10 MiB (10,485,760 byte)
            // size limit. On failure this returns null, which makes saveJson return false and
            // loadJson return null.
            return DiskLruCache.open(ConfigProxy.getInstance().getNewsDetailDir(), 0, 1,
                    10 * 1024 * 1024);
        } catch (IOException e) {
            Log.w("construct DiskLruCache failed e: %s", e);
        } catch (IllegalArgumentException e) {
            Log.w("construct DiskLruCache failed e: %s", e);
        }
        return null;
    }
}
