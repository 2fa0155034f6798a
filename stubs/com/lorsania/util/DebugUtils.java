// Stand-in for the maker's com.lorsania.util library (not served by any registry): DebugUtils,
// a soft assertion (logged with its stack trace, never thrown), as in Assert.
package com.lorsania.util;

public final class DebugUtils {
    private DebugUtils() {
    }

    public static void assertTrue(boolean condition) {
        Assert.assertTrue(condition);
    }
}
