// Stand-in for the maker's com.lorsania.annotation library (not served by any registry): KeepAll,
// marks a class whose members a shrinker must keep (they are reached by name, e.g. from the
// manifest or by reflection). It has no effect at run time.
package com.lorsania.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface KeepAll {
}
