/*
 * Carries one push request: the target channel, business parameters, a callback and whether a
 * server receipt is wanted.
 */
package com.lorsania.pushservice;

import android.text.TextUtils;

import java.util.Map;

class PushRequest {
    String channelId; // 消息通道
    Map<String, Object> params; // 业务参数
    PushCallback callback; // 请求回调
    boolean ackRequired; // 是否请求服务器回执

    public PushRequest(String channelId, Map<String, Object> params, PushCallback callback) {
        // ackRequired defaults to false.
        this(channelId, params, callback, false);
    }

    public PushRequest(String channelId, Map<String, Object> params, PushCallback callback, boolean ackRequired) {
        super();
        this.channelId = channelId;
        this.params = params;
        this.callback = callback;
        this.ackRequired = ackRequired;
    }

    /**
     * Requires a non-empty channel id and a non-null params map; the callback is not checked.
     */
    boolean isValid() {
        return !TextUtils.isEmpty(channelId) && null != params;
    }
}
