/*
 * Opens the category editing screen when the link is handled inside MainActivity, applying the
 * push-from-bottom transition on that activity first. In any other context execute does nothing.
 */
package io.topstory.news.subscribe;

import android.content.Context;
import android.content.Intent;

import io.topstory.news.MainActivity;
import io.topstory.news.category.CategoryActivity;
import io.topstory.news.resources.AppResources;

/**
 * Category edit uri: topstory://editcategory
 */
public class CategoryUrlCommand extends UrlCommand {

    public CategoryUrlCommand(Context context, String url) {
        super(context, url);
    }

    public static boolean isCategoryUrl(String url) {
        // This is a prefix test, so anything after the scheme and host, such as a query, still
        // matches.
        return url.startsWith("topstory://editcategory");
    }

    @Override
    public void execute() {
        if (context instanceof MainActivity) {
            Intent intent = new Intent(context, CategoryActivity.class);
            MainActivity activity = (MainActivity) context;
            activity.overridePendingTransition(AppResources.anim.push_bottom_in, AppResources.anim.translate);
            context.startActivity(intent);
        }
    }
}
