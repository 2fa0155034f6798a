// Stand-in for the maker's com.lorsania.util library (not served by any registry): AssertUtil,
// a soft assertion (logged with its stack trace, never thrown), as in Assert.
package com.lorsania.util;

public final class AssertUtil {
    private AssertUtil() {
    }

    public static void assertTrue(boolean condition) {
        Assert.assertTrue(condition);
    }
}
