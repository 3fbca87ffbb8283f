/*
 * Stores a session object's simple fields in the application config and rebuilds an object of the
 * same class from it, using reflection. saveSession walks the declared fields, skipping those
 * TADBUtils marks transient or not of a base type, and also skipping auto-increment primary keys.
 * It hands each remaining field to setValue under the column name TADBUtils derives. getSession
 * creates a new instance and fills each field through getValue from the same column name. Both use
 * config number 1, so string, numeric and boolean fields written by one are read back by the
 * other.
 */
package com.beldano.util;

import android.content.Context;

import com.ta.TAApplication;
import com.ta.util.config.TAIConfig;
import com.ta.util.db.annotation.TAPrimaryKey;
import com.ta.util.db.util.TADBUtils;

import java.lang.reflect.Field;

/**
 * 把会话对象的字段直接保存到配置中
 */
public class SessionUtil {

	// 保存注解数据
	public static void saveSession(Object entity, Context context) {
		Class<?> clazz = entity.getClass();
		// getDeclaredFields covers only fields declared by the class itself, so inherited fields
		// are neither saved nor restored.
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			if (TADBUtils.isTransient(field)) {
				continue;
			}
			if (!TADBUtils.isBaseDateType(field)) {
				continue;
			}
			// 判断是否主键
			TAPrimaryKey primaryKey = field.getAnnotation(TAPrimaryKey.class);
			if (primaryKey != null && primaryKey.autoIncrement()) {
				// 如果是自增主键则忽略
				continue;
			}
			String column = TADBUtils.getColumnByField(field);
			field.setAccessible(true);

			setValue(field, column, entity, context);
		}
	}

	public static <T> T getSession(Class<T> clazz, Context context) {
		Field[] fields = clazz.getDeclaredFields();
		T t = null;

		try {
			// newInstance needs an accessible no-argument constructor; if it fails, the exception
			// is printed and null is returned.
			t = clazz.newInstance();

			// Unlike saveSession, this loop does not skip auto-increment primary keys, so such a
			// field is filled with its stored value or the type's default.
			for (Field field : fields) {
				field.setAccessible(true);
				if (TADBUtils.isTransient(field)) {
					continue;
				}
				if (!TADBUtils.isBaseDateType(field)) {
					continue;
				}
				String column = TADBUtils.getColumnByField(field);
				field.setAccessible(true);

				getValue(field, column, t, context);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return t;
	}

	private static <T> void setValue(Field field, String column,
			Object entity, Context context) {
		try {

			// The config is looked up again on each call; field types outside the listed branches
			// are silently not stored.
			TAIConfig config = TAApplication.getApplication().getConfig(1);
			Class<?> type = field.getType();
			// This branch applies whatever the field type; primitive fields never reach it,
			// because field.get returns a boxed value for them.
			if (field.get(entity) == null) {
				// 空值删除已存的值，读回时为默认值
				config.setString(column, null);
			} else if (type.equals(String.class)) {
				String c = (String) field.get(entity);
				config.setString(column, c);
			} else if (type.equals(Integer.class) || type.equals(int.class)) {
				int c = (Integer) field.get(entity);
				config.setInt(column, c);
			} else if (type.equals(Float.class) || type.equals(float.class)) {
				float c = (Float) field.get(entity);
				config.setFloat(column, c);
			} else if (type.equals(Double.class) || type.equals(double.class)) {
				double c = (Double) field.get(entity);
				config.setDouble(column, c);
			} else if (type.equals(Short.class) || type.equals(short.class)) {
				short c = (Short) field.get(entity);
				config.setShort(column, c);
			} else if (type.equals(Long.class) || type.equals(long.class)) {
				long c = (Long) field.get(entity);
				config.setLong(column, c);
			} else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
				boolean c = (Boolean) field.get(entity);
				config.setBoolean(column, c);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private static <T> void getValue(Field field, String column, T t,
			Context context) {
		try {
			TAIConfig config = TAApplication.getApplication().getConfig(1);
			Class<?> type = field.getType();
			// Missing keys fall back to "", 0, 0.0 or false, so a field never saved reads back as
			// that default rather than null, even for wrapper types such as Integer.
			if (type.equals(String.class)) {
				String c = config.getString(column, "");
				field.set(t, c);
			} else if (type.equals(Integer.class) || type.equals(int.class)) {
				int c = config.getInt(column, 0);
				field.set(t, c);
			} else if (type.equals(Float.class) || type.equals(float.class)) {
				float c = config.getFloat(column, 0.0f);
				field.set(t, c);
			} else if (type.equals(Double.class) || type.equals(double.class)) {
				double c = config.getDouble(column, 0.0);
				field.set(t, c);
			} else if (type.equals(Short.class) || type.equals(short.class)) {
				short c = config.getShort(column, (short) 0);
				field.set(t, c);
			} else if (type.equals(Long.class) || type.equals(long.class)) {
				long c = config.getLong(column, (long) 0);
				field.set(t, c);
			} else if (type.equals(Byte.class) || type.equals(byte.class)) {
				// Unlike the other branches, the default here is null rather than a zero value.
				field.set(t, config.getByte(column, null));
			} else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
				boolean c = config.getBoolean(column, false);
				field.set(t, c);
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
