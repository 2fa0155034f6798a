/*
 * The contract through which request code reads hosts, identity values, feed types and file
 * locations without knowing how the app stores them. Token and user id come through holders, so
 * each request reads them only when it is built.
 */
package io.topstory.news;

import io.topstory.news.data.FeedType;

import java.io.File;

/**
 * What the request code needs to know about the app: its hosts, identity and files. ConfigProxy
 * forwards every call to the implementation (az).
 */
public interface AppInfo {

    /**
     * A value read when it is asked for, such as the signed-in account's token.
     */
    interface Holder {
        String getValue();
    }

    String getServerHost();

    String getResolvedServerHost();

    /**
     * The news API host the requests go to.
     */
    String getHost();

    /**
     * The edition's locale code, sent as "lc".
     */
    String getAppKey();

    String getDeviceId();

    String getChannel();

    Holder getTokenHolder();

    Holder getUserIdHolder();

    String getPackageName();

    int getVersionCode();

    String getUniqueId();

    String getClientId();

    String getLanguage();

    FeedType getHomeFeedType();

    FeedType getTopFeedType();

    File getNewsTabFile(int index);

    File getNewsDetailDir();

    String getSecondaryHost();

    String getAccountServiceHost();
}
