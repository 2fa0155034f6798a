/*
 * Lists the push delivery channels, each with a fixed integer code from 0 to 6 that getCode
 * returns.
 */
package com.lorsania.push.gcm.webservice;

public enum PushPlatform {
    DEFAULT(0),
    /**
     * 主动拉取
     */
    PULL(1),
    /**
     * 自产
     */
    SELFBUILT(2),
    /**
     * Google
     */
    GCM(3),
    /**
     * IOS
     */
    APNS(4),
    /**
     * 百度
     */
    BAIDU(5),

    COMETD(6);

    private int code;

    private PushPlatform(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
