// Stand-in for the crash-reporting kit's custom event, under its build-time name com.b.a.a.j (service not rebuilt): holds a name and attributes.
package com.b.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class j {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public j(String name) {
        this.name = name;
    }

    /** Puts a custom attribute. */
    public j a(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + attributes;
    }
}
