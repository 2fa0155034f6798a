package io.topstory.news.share;

import android.content.Context;
import android.content.Intent;

public class ShareUtil {

    public static void initialize() {
    }

    public static void handleActivityResult(Context context, int i, int i2, Intent intent) {
    }

    /**
     * ActionShareTarget calls this with its action key rather than a package name.
     */
    public static void performShare(Context context, String str, ShareContent content) {
    }

}
