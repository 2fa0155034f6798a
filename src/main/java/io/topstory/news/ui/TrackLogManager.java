/*
 * Lazily creates one shared TrackLogManager, which turns video play events into JSON records and
 * hands them to TrackLogRequest for sending.
 */
package io.topstory.news.ui;

import android.util.Log;

import io.topstory.news.j.TrackLogRequest;
import io.topstory.news.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计log信息
 */
public class TrackLogManager {
    private static volatile TrackLogManager instance;

    private TrackLogManager() {

    }

    /**
     * Double-checked locking: the volatile field means a thread that skips the lock still sees a
     * fully constructed instance.
     */
    public static TrackLogManager getInstance() {
        if (null == instance) {
            synchronized (TrackLogManager.class) {
                if (null == instance) {
                    instance = new TrackLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 跟踪视频播放数据
     *
     * @param vid     视频id
     * @param videoIn 类型，列表还是详情
     */
    public void trackVideo(String vid, boolean videoIn) {
        // For example, vid "42" opened in detail becomes
        // {"videoId":"42","type":"detail","time":...}; a JSONException is only logged and nothing
        // is sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("videoId", vid);
            obj.put("type", videoIn ? "detail" : "list");
            obj.put("time", DateUtil.getCurrentTime());
            TrackLogRequest.getInstance().sendData(obj.toString());
        } catch (JSONException e) {
            Log.d("TrackLogManager",e.getMessage());
        }

    }
}
