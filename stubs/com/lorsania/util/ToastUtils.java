// Stand-in for the maker's com.lorsania.util library (not served by any registry): ToastUtils,
// a short toast shown on the main thread.
package com.lorsania.util;

import android.content.Context;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showToast(Context context, CharSequence text) {
        TaskRunner.showToast(context, text);
    }
}
