// Stand-in for the maker's com.lorsania.util library (not served by any registry): StringCodec,
// Base64 decoding of text handed on to android.util.Base64 (same flag values: 0 is DEFAULT).
package com.lorsania.util;

public final class StringCodec {
    private StringCodec() {
    }

    /** Decodes Base64 text; throws IllegalArgumentException for bad input, as android's does. */
    public static byte[] decode(String text, int flags) {
        return android.util.Base64.decode(text, flags);
    }
}
