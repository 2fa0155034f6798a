// Stand-in for the crash-reporting kit's search event, under its build-time name com.b.a.a.s (service not rebuilt): holds a query and attributes.
package com.b.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class s {
    private String query;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    /** Sets the query. */
    public s a(String query) {
        this.query = query;
        return this;
    }

    /** Puts a custom attribute. */
    public s a(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "search " + query + attributes;
    }
}
