// Stand-in for the maker's com.lorsania.javascript library (not served by any registry):
// JavaScriptRequestParameter, one named argument of a JavaScriptRequestAPI method.
package com.lorsania.javascript;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface JavaScriptRequestParameter {
    int TYPE_STRING = 0;
    int TYPE_INT = 2;
    int TYPE_LONG = 11;

    /** The key of the argument in the page's params object. */
    String name();

    /**
     * The kind of value the page sends (TYPE_STRING, TYPE_INT, TYPE_LONG); the manager converts
     * the value to the Java parameter's own type.
     */
    int type() default TYPE_STRING;

    /** Used when the page leaves the argument out or sends null. */
    String defaultValue() default "";
}
