// Stand-in for a Parse SDK maintenance call, under its build-time name com.parse.da (service not rebuilt): the upgrade clean-up it runs has nothing to clean here.
package com.parse;

public class da {
    /** Upgrade clean-up: nothing is cached by the stand-in, so nothing happens. */
    public static void a() {
    }
}
