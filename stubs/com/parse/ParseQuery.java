// Stand-in for the Parse SDK's ParseQuery (service not rebuilt): collects equality constraints; nothing is ever queried.
package com.parse;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParseQuery<T> {
    private final String className;
    private final Map<String, Object> where = new LinkedHashMap<String, Object>();

    ParseQuery(String className) {
        this.className = className;
    }

    /** whereEqualTo(key, value). */
    public ParseQuery<T> a(String key, Object value) {
        where.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return className + " where " + where;
    }
}
