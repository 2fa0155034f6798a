/*
 * Provider limited to the "likes" table. Its authority and uri are fixed at class initialization
 * from AppEnvironment's instance.
 */
package io.topstory.news.database;

import android.net.Uri;

import io.topstory.news.AppEnvironment;

/**
 * Serves the likes and dislikes given to news (table "likes") under the authority that
 * AppEnvironment reads from the manifest.
 */
public class NewsLikeProvider extends NewsTableProvider {
    public static final String authority = AppEnvironment.getInstance().getLikesAuthority();
    public static final Uri contentUri = tableUri(authority, "likes");

    public NewsLikeProvider() {
        super("likes");
    }
}
