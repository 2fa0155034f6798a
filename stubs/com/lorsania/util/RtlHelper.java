// Stand-in for the maker's com.lorsania.util library (not served by any registry): RtlHelper,
// the right-to-left check and auto-mirrored drawables (same rules as DeviceUtils).
package com.lorsania.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class RtlHelper {
    private RtlHelper() {
    }

    public static boolean isRtl(Context context) {
        return DeviceUtils.isRtl(context);
    }

    public static Drawable getDirectionalDrawable(Drawable drawable, boolean autoMirrored) {
        return DeviceUtils.mirrorForRtl(drawable, autoMirrored);
    }
}
