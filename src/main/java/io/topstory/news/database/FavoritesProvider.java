/*
 * Provider for two tables under one authority. Both uris are built from AppEnvironment's authority
 * when the class is initialized, and a uri whose first segment names any other table is refused by
 * NewsTableProvider.
 */
package io.topstory.news.database;

import android.net.Uri;

import io.topstory.news.AppEnvironment;

/**
 * Serves the favorites and the favorite changes still to sync (tables "favorites" and
 * "favoritesRecord") under the authority that AppEnvironment reads from the manifest.
 */
public class FavoritesProvider extends NewsTableProvider {
    public static final String authority = AppEnvironment.getInstance().getFavoritesAuthority();
    public static final Uri contentUri = tableUri(authority, "favorites");
    public static final Uri recordContentUri = tableUri(authority, "favoritesRecord");

    public FavoritesProvider() {
        super("favorites", "favoritesRecord");
    }
}
