/** Stand-in for the ThinkAndroid framework's TACompareAnnotation (not served by any registry): marks the field TAComparator sorts by. */
package com.ta.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TACompareAnnotation {
	int sortFlag();
}
