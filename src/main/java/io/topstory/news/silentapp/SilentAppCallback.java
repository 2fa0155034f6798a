/*
 * Callback contract for the silent-app ad flow, reporting a failed request, an ad APK downloaded
 * to a local path, or the advertised app being installed.
 */
package io.topstory.news.silentapp;

import io.topstory.news.update.ad.AdPackageInfo;

public interface SilentAppCallback {
    /**
     * 服务器无正常返回.
     */
    void onRequestFailed();

    /**
     * 广告已下载到本地.
     * 
     * @param ad
     *            广告信息
     * @param filePath
     *            广告应用APK安装文件路径
     */
    void onAdLoaded(AdPackageInfo ad, String filePath);
    
    /**
     * 广告应用已经安装到本地
     */
    void onAppInstalled();
}
