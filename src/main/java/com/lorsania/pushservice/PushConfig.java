package com.lorsania.pushservice;

import android.content.Context;

import java.util.Map;
import java.util.Set;

/**
 * getDeviceId is called by buildAckPayload with the holder's context, so it must work with that
 * context.
 */
public interface PushConfig {
    /**
     * 获取各个通道对应的Affrim ID
     */
    String getAffrimChannelId(String channelId);
    
    /**
     * 获取消息服务器推送路径
     */
    String getPushServerUrl();
    
    /**
     * 获取各个通道对应的长链接参数
     */
    Map<String, Object> getParams(Context context, String channelId);
    
    /**
     * 获取设备ID
     */
    String getDeviceId(Context context);
    
    /**
     * 是否工作在调试模式
     */
    boolean isDebug();

    /**
     * @return should return all registered channel ids
     */
    Set<String> getMessageChannelIds();
    
}
