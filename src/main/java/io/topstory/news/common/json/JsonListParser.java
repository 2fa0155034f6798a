/*
 * Turns a JSON array into a list by calling parseItem once per element, with accept as an optional
 * filter. A failure drops only the element that caused it.
 */
package io.topstory.news.common.json;

import com.lorsania.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析资讯项目列表
 * 
 * 
 * @param <T> 具体的资讯项目
 */
public abstract class JsonListParser<T>
{
    /**
     * 从服务端返回的JSON数据解析资讯列表
     * 
     * @param array 服务端返回的JSON数据
     */
    public final List<T> parseList(JSONArray array)
    {
        if (array == null)
        {
            // A null array yields null, not an empty list.
            return null;
        }

        List<T> list = new ArrayList<T>(array.length());
        for (int i = 0; i < array.length(); i++)
        {
            try
            {
                // If an element is not an object, or parseItem throws a JSONException, the element
                // is logged and skipped; other exceptions are not caught. Null items and items
                // that accept rejects are dropped, and order is kept.
                JSONObject object = array.getJSONObject(i);
                T item = parseItem(object);
                if (item != null && accept(item))
                {
                    list.add(item);
                }
            }
            catch (JSONException e)
            {
                Log.e("JSONUtil", "Parse data exception.", e);
            }
        }

        return list;
    }

    /**
     * 子类实现，根据JSON解析具体的资讯项目
     * 
     * @param object JSON
     * @return 具体的资讯项目
     * @throws JSONException JSON解析失败
     */
    public abstract T parseItem(JSONObject object) throws JSONException;

    /**
     * 子类可覆盖，决定项目是否加入项目列表
     * 
     * @param item 已解析的具体资讯项目
     * @return 加入项目列表
     */
    public boolean accept(T item)
    {
        // By default every non-null item is kept.
        return true;
    }
}
