/*
 * Base for one share channel, tying a display name and icon to usage bookkeeping kept per channel
 * in the "share" preferences file. shareTo is the public entry point: it reports the share, bumps
 * the stored usage count and time, then calls the subclass's share. Equality and hashing rest on
 * the unique name alone, and byUsage orders channels by stored usage.
 */
package io.topstory.news.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.StringUtils;

import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.useraction.UserActionUploadRequestWrapper;
import io.topstory.news.util.NewsUtil;

import org.json.JSONObject;

import java.text.Collator;
import java.util.Comparator;

public abstract class SharePlatform {

    public static final String[] MESSAGE_PACKAGES = {"com.twitter.android", "com.whatsapp", "com.facebook.katana",
        "com.android.email", "com.android.mms", "com.vkontakte.android"};

    public static final String[] SHORT_PACKAGES = {"com.facebook.katana", "com.whatsapp", "com.twitter.android",
        "com.android.mms", "com.android.email"};

    public static final String[] CHINESE_PACKAGES = {"com.tencent.mm", "com.android.mms", "com.android.email",
        "com.twitter.android", "com.facebook.katana", "com.google.android.apps.plus"};
    public static final String[] DEFAULT_PACKAGES =
        {"com.whatsapp", "com.vkontakte.android", "com.google.android.apps.inbox", "com.viber.voip", "ru.ok.android",
         "com.facebook.katana", "com.twitter.android"};

    private String uniqueName;
    private String displayName;
    private Drawable icon;

    private SharedPreferences preferences;
    private int usageCount;
    private long lastUsageTime;

    protected SharePlatform(Context context, String uniqueName, String displayName, Drawable icon) {
        this.uniqueName = uniqueName;
        this.displayName = displayName;
        this.icon = icon;
        this.preferences = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        // Counters are read once here. Keys join a prefix and the unique name, e.g. "usage_count"
        // and "com.twitter.android" give "usage_countcom.twitter.android". uniqueName must not be
        // null, since String.concat with null throws.
        usageCount = preferences.getInt("usage_count".concat(uniqueName), 0);
        lastUsageTime = preferences.getLong("last_usage_time".concat(uniqueName), 0);
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void recordUsage() {
        // The in-memory count changes before the commit, so a byUsage comparison on this instance
        // sees the new count at once.
        ++usageCount;
        EditorCommitter.getInstance().commitEditor(
            preferences.edit().putInt("usage_count".concat(uniqueName), usageCount));
    }

    public long getLastUsageTime() {
        return lastUsageTime;
    }

    /**
     * Writes the current time only to preferences; lastUsageTime on this instance keeps the value
     * read in the constructor, so the new time is seen by instances built afterwards.
     */
    public void markUsedNow() {

        EditorCommitter.getInstance().commitEditor(
            preferences.edit().putLong("last_usage_time".concat(uniqueName), System.currentTimeMillis()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only uniqueName, matching equals, so two instances of one channel count as one
        // key in hash sets and maps.
        result = prime * result + ((uniqueName == null) ? 0 : uniqueName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SharePlatform)) return false;
        SharePlatform other = (SharePlatform) obj;
        return StringUtils.equalsText(uniqueName, other.getUniqueName());
    }

    public final void shareTo(Context context, ShareContent content) {
        // Reporting, the count and the timestamp all run before share. A share that throws, such
        // as FacebookShare given a non-Activity context, has therefore already been counted.
        reportToServer(content);
        recordUsage();
        markUsedNow();
        share(context, content);
    }

    private void reportToServer(ShareContent content) {
        if (null != content) {
            long detailId = NewsUtil.parseDetailId(content.getUrl());
            // Only links from which NewsUtil parses a positive detail id are reported. The upload
            // callbacks are empty, so the result of the upload never affects sharing.
            if (detailId > 0) {
                UserActionUploadRequestWrapper.uploadShareAction(detailId, getDisplayName(), new SimpleJsonCallback() {
                    @Override
                    public void onJsonSuccess(int code, JSONObject data) {

                    }

                    @Override
                    public void onRequestError(int status, String message) {

                    }
                });
            }
        }
    }

    public static Comparator<SharePlatform> byUsage(final boolean ascending) {
        return new Comparator<SharePlatform>() {
            private Collator collator = Collator.getInstance();

            @Override
            public int compare(SharePlatform lhs, SharePlatform rhs) {
                return comparePlatforms(lhs, rhs);
            }

            // Puts the most used first: count 5 sorts before count 3. With equal counts, a last
            // use at 2000 sorts before one at 1000. With both equal, the collator orders the
            // unique names by the default locale.
            public int comparePlatforms(SharePlatform x, SharePlatform y) {
                int result = 1;
                long lastUsageX = x.getLastUsageTime();
                long lastUsageY = y.getLastUsageTime();
                int countX = x.getUsageCount();
                int countY = y.getUsageCount();

                if (countX == countY) {
                    if (lastUsageX == lastUsageY) {
                        result = collator.compare(x.getUniqueName(), y.getUniqueName());
                    } else {
                        result = lastUsageX < lastUsageY ? 1 : -1;
                    }
                } else {
                    result = countX < countY ? 1 : -1;
                }
                return result;
            }
        };
    }

    @Override
    public String toString() {
        return "SharePlatform [UniqueName=" + uniqueName + ", UsageCount=" + usageCount + "]";
    }

    /**
     * Subclasses do the actual sending here; shareTo calls it after the bookkeeping.
     */
    protected abstract void share(Context context, ShareContent content);

}
