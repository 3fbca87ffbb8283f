/** Stand-in for the ThinkAndroid framework's TADBUtils (not served by any registry): which entity fields are stored, and under which column. */
package com.ta.util.db.util;

import com.ta.util.db.annotation.TATransient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

public class TADBUtils {

	/** True for fields marked @TATransient, static fields and transient fields. */
	public static boolean isTransient(Field field) {
		int modifiers = field.getModifiers();
		return field.getAnnotation(TATransient.class) != null || Modifier.isStatic(modifiers)
				|| Modifier.isTransient(modifiers);
	}

	/** True for String, primitives, their boxes and java.util.Date. */
	public static boolean isBaseDateType(Field field) {
		Class<?> type = field.getType();
		return type.isPrimitive() || type.equals(String.class) || type.equals(Integer.class)
				|| type.equals(Long.class) || type.equals(Short.class) || type.equals(Byte.class)
				|| type.equals(Float.class) || type.equals(Double.class) || type.equals(Boolean.class)
				|| type.equals(Character.class) || type.equals(Date.class);
	}

	public static String getColumnByField(Field field) {
		return field.getName();
	}
}
