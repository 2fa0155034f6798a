// Stand-in for the maker's com.lorsania.util library (not served by any registry): Regex,
// shared precompiled patterns.
package com.lorsania.util;

import java.util.regex.Pattern;

public final class Regex {
    /** A dotted IPv4 address, each part 0-255. */
    public static final Pattern ip = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    private Regex() {
    }
}
