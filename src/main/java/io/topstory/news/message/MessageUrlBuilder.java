/*
 * Builds the message request URL. The constructor captures the package name, version code, locale,
 * client id, hashed device id and installation id once. buildUrl then appends "message.json" and
 * these values, plus the caller's time, as query parameters. The installation id is a random UUID
 * stored in the "installation" preferences, so it stays the same across runs, and only a lowercase
 * digest of it is sent.
 */
package io.topstory.news.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsania.util.DigestUtil;
import com.lorsania.util.EditorCommitter;

import io.topstory.news.AppContext;
import io.topstory.news.AppEnvironment;
import io.topstory.news.util.NewsUtil;

import java.util.UUID;

public class MessageUrlBuilder {
    private Uri baseUri;
    private String guid;
    private String installationId;
    private String packageName;
    private String version;
    private String locale;
    private String source;
    private String hash;

    public MessageUrlBuilder(String url) {
        baseUri = Uri.parse(url);
        AppEnvironment environment = AppEnvironment.getInstance();
        packageName = environment.getPackageName();
        version = String.valueOf(environment.getVersionCode());
        locale = NewsUtil.getLocale().toString();
        source = environment.getClientId();
        hash = environment.getHashedDeviceId();
        // The digest is taken once here, so the raw UUID never appears in a URL.
        installationId = DigestUtil.digestLowerCase(getInstallationId());
    }

    private Uri getBaseUri() {
        return baseUri;
    }

    public String buildUrl(long time) {
        // For a base whose path ends in /api, the path becomes /api/message.json. The parameters
        // follow in the fixed order pname, version, locale, source, hash, iid, t, each encoded by
        // appendQueryParameter.
        return getBaseUri().buildUpon().appendPath("message.json")
                .appendQueryParameter("pname", packageName)
                .appendQueryParameter("version", version)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("source", source)
                .appendQueryParameter("hash", hash)
                .appendQueryParameter("iid", installationId)
                .appendQueryParameter("t", String.valueOf(time))
                .toString();
    }

    @SuppressLint("CommitPrefEdits")
    private String getInstallationId() {
        Context context = AppContext.getInstance();
        // With no app context there is no id, and null is returned.
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("installation", Context.MODE_PRIVATE);
        // The guid field caches the value, so only the first call reads preferences. A stored
        // empty string counts as absent.
        if (TextUtils.isEmpty(guid)) {
            guid = sharedPreferences.getString("guid", null);
        }
        if (TextUtils.isEmpty(guid)) {
            // A new UUID is saved at once, so later runs reuse it rather than making another.
            guid = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("guid", guid);
            EditorCommitter.getInstance().commitEditor(edit);
        }
        return guid;
    }
}
