// Stand-in for the maker's com.lorsania.util library (not served by any registry): Assert,
// soft assertions: a failed check is logged as an error with its stack trace, and the caller
// goes on (the callers handle the failed case themselves).
package com.lorsania.util;

public final class Assert {
    private Assert() {
    }

    static void fail(String message) {
        Log.e("Assert", message, new AssertionError(message));
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            fail("assertion failed");
        }
    }

    public static void isTrue(boolean condition) {
        assertTrue(condition);
    }

    public static void assertNotNull(Object object) {
        if (object == null) {
            fail("unexpected null");
        }
    }
}
