// Stand-in for the maker's com.lorsania.util library (not served by any registry): Base64Utils,
// encoding to text handed on to android.util.Base64 (same flag values: 0 is DEFAULT).
package com.lorsania.util;

public final class Base64Utils {
    private Base64Utils() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
