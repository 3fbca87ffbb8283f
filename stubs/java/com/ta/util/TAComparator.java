/** Stand-in for the ThinkAndroid framework's TAComparator (not served by any registry): compares objects by the field marked with a sort flag. */
package com.ta.util;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class TAComparator<T> implements Comparator<T> {
	private static final int DESCENDING = 2;

	private final int sortType;
	private final int sortFlag;
	private final Map<Class<?>, Field> fields = new HashMap<Class<?>, Field>();

	public TAComparator(int sortType, int sortFlag) {
		this.sortType = sortType;
		this.sortFlag = sortFlag;
	}

	@Override
	public int compare(T a, T b) {
		int result = compareValues(valueOf(a), valueOf(b));
		return sortType == DESCENDING ? -result : result;
	}

	/**
	 * Ascending order: null first, then values that are not numbers (as strings), then numbers
	 * (numerically). Keeping the kinds apart makes the order total, as sorting requires.
	 */
	private static int compareValues(Object x, Object y) {
		if (x == null || y == null) {
			return x == null ? (y == null ? 0 : -1) : 1;
		}
		Number nx = toNumber(x);
		Number ny = toNumber(y);
		if (nx != null && ny != null) {
			if (isIntegral(nx) && isIntegral(ny)) {
				long lx = nx.longValue();
				long ly = ny.longValue();
				return lx < ly ? -1 : (lx == ly ? 0 : 1);
			}
			return Double.compare(nx.doubleValue(), ny.doubleValue());
		}
		if (nx != null || ny != null) {
			return nx != null ? 1 : -1;
		}
		return x.toString().compareTo(y.toString());
	}

	private static boolean isIntegral(Number n) {
		return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
	}

	// A Number as is, a string that parses as long or double, else null
	private static Number toNumber(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		String s = value.toString().trim();
		if (s.length() == 0) {
			return null;
		}
		try {
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
		}
		try {
			double d = Double.parseDouble(s);
			return Double.isNaN(d) ? null : Double.valueOf(d);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private Object valueOf(T object) {
		if (object == null) {
			return null;
		}
		Field field = fieldOf(object.getClass());
		if (field == null) {
			return null;
		}
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	// The field carrying @TACompareAnnotation(sortFlag == sortFlag), searched up the class chain
	private synchronized Field fieldOf(Class<?> clazz) {
		if (fields.containsKey(clazz)) {
			return fields.get(clazz);
		}
		Field found = null;
		for (Class<?> c = clazz; c != null && found == null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				TACompareAnnotation mark = f.getAnnotation(TACompareAnnotation.class);
				if (mark != null && mark.sortFlag() == sortFlag) {
					f.setAccessible(true);
					found = f;
					break;
				}
			}
		}
		fields.put(clazz, found);
		return found;
	}
}
