/** Stand-in for the ThinkAndroid framework's TAPrimaryKey (not served by any registry): marks the primary key field of an entity. */
package com.ta.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TAPrimaryKey {
	boolean autoIncrement() default false;
}
