/*
 * Applies typefaces to TextViews. Each asset font is loaded once into a static cache keyed by
 * asset path, and FontStyle values are mapped either to those asset fonts or to system typefaces.
 */
package io.topstory.news.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontHelper {
    private static Map<String, Typeface> typefaceCache = new HashMap<>();

    public static void setFontFromAsset(Context context, TextView textView, String assetPath) {
        if (context == null || textView == null || TextUtils.isEmpty(assetPath)) return;
        // The cache lives as long as the class, so repeated calls with the same path reuse one
        // Typeface.
        if (!typefaceCache.containsKey(assetPath)) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaceCache.put(assetPath, typeface);
        }
        textView.setTypeface(typefaceCache.get(assetPath));
    }

    public static void applyFontStyle(Context context, TextView textView, FontStyle style) {
        // A null style throws NullPointerException at the switch.
        switch (style) {
            case ROBOTO_LIGHT:
                setFontFromAsset(context, textView, "fonts/Roboto-Light.ttf");
                break;
            case ROBOTO_MEDIUM:
                setFontFromAsset(context, textView, "fonts/Roboto-Medium.ttf");
                break;
            case ROBOTO_REGULAR:
                setFontFromAsset(context, textView, "fonts/Roboto-Regular.ttf");
                break;
            case ROBOTO_REGULAR_BOLD:
                // Bold is applied on top of the regular file through makeBold, since no bold asset
                // is loaded.
                setFontFromAsset(context, textView, "fonts/Roboto-Regular.ttf");
                makeBold(textView);
                break;
            case SANS_SERIF:
                textView.setTypeface(Typeface.SANS_SERIF);
                break;
            case DEFAULT:
                textView.setTypeface(Typeface.DEFAULT);
                break;
        }
    }

    public static void makeBold(TextView textView) {
        // Keeps the current family and adds the bold style, so it has to run after the family is
        // set, as in ROBOTO_REGULAR_BOLD.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }
}
