// Stand-in for the maker's com.lorsania.javascript library (not served by any registry):
// JavaScriptRequestAPI, marks a handler method that pages may call through JsApiManager.
package com.lorsania.javascript;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavaScriptRequestAPI {
    /** Runs the method on the UI thread. */
    int MODE_UI_THREAD = 0;

    /** The name the page calls, within the handler's namespace. */
    String name();

    /** The page's named arguments, in the order of the method's parameters after extraArgs. */
    JavaScriptRequestParameter[] params() default {};

    /**
     * MODE_UI_THREAD (the default) runs the method on the UI thread; any other value (the app
     * uses 3) runs it on a background thread. The answer always reaches the page on the UI thread.
     */
    int mode() default MODE_UI_THREAD;

    /**
     * How many leading parameters the manager fills itself rather than the page: a Handler gets
     * the handler given to JsApiManager.handleRequest, a WebView the calling view, a Context its
     * context.
     */
    int extraArgs() default 0;
}
