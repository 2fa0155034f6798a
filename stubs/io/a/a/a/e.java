// Stand-in for the crash-reporting framework's entry class, under its build-time name io.a.a.a.e (service not rebuilt): initialization is accepted and dropped.
package io.a.a.a;

import android.content.Context;

public class e {
    /** Initializes the given kits: nothing is started. */
    public static void a(Context context, Object... kits) {
    }
}
