// Stand-in for the crash-reporting kit's answers (event) client, under its build-time name com.b.a.a.a_2 (service not rebuilt): events are accepted and dropped.
package com.b.a.a;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** The shared instance. */
    public static a_2 c() {
        return INSTANCE;
    }

    /** Logs a custom event: dropped. */
    public void a(j event) {
    }

    /** Logs a search event: dropped. */
    public void a(s event) {
    }
}
