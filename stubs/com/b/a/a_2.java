// Stand-in for the crash-reporting kit, under its build-time name com.b.a.a_2 (service not rebuilt): flags and exceptions are accepted and dropped.
package com.b.a;

public class a_2 {
    public a_2() {
    }

    /** Records a boolean key: dropped. */
    public static void a(String key, boolean value) {
    }

    /** Records a caught exception: dropped. */
    public static void a(Throwable throwable) {
    }
}
