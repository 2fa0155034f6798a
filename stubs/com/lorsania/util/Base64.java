// Stand-in for the maker's com.lorsania.util library (not served by any registry): Base64,
// encoding handed on to android.util.Base64 (same flag values: 0 is DEFAULT).
package com.lorsania.util;

public final class Base64 {
    private Base64() {
    }

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
