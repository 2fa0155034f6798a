/*
 * Holds one process-wide ContextWrapper so code that has no Context at hand can reach the app's
 * resources and classes. init must be called before getInstance, which returns null until then.
 */
package io.topstory.news;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

public class AppContext extends ContextWrapper {

    private static AppContext instance;

    /**
     * Only the first call builds the wrapper; later calls keep the existing instance, whatever
     * Context they pass.
     */
    public static void init(Context context) {
        if (instance == null) {
            try {
                // CONTEXT_INCLUDE_CODE builds a package context for the app's own package that can
                // also load its code.
                instance = new AppContext(context.createPackageContext(
                        context.getPackageName(), Context.CONTEXT_INCLUDE_CODE));
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static AppContext getInstance() {
        return instance;
    }

    private AppContext(Context base) {
        super(base);
    }

}
