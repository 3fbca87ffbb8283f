/** Stand-in for the ThinkAndroid framework's TASQLiteDatabase (not served by any registry): one table per entity class over android's SQLiteDatabase. */
package com.ta.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ta.util.db.annotation.TAPrimaryKey;
import com.ta.util.db.util.TADBUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TASQLiteDatabase {
	private final SQLiteDatabase db;

	TASQLiteDatabase(SQLiteDatabase db) {
		this.db = db;
	}

	public boolean hasTable(Class<?> clazz) {
		Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { tableOf(clazz) });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	/** Creates the class's table (if missing) with a column per stored field. */
	public void creatTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableOf(clazz))).append(" (");
		List<Field> fields = storedFields(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(quote(TADBUtils.getColumnByField(field))).append(' ').append(sqlType(field.getType()));
			if (isAutoIncrement(field)) {
				sql.append(" PRIMARY KEY AUTOINCREMENT");
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
	}

	/** Rows of the class's table as objects; the where string is used as given. Empty when there is no table. */
	@SuppressWarnings("unchecked")
	public <T> List<T> query(Class<?> clazz, boolean distinct, String where, String groupBy, String having,
			String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		if (!hasTable(clazz)) {
			return list;
		}
		List<Field> fields = storedFields(clazz);
		Cursor cursor = db.query(distinct, quote(tableOf(clazz)), null, where, null, groupBy, having, orderBy, limit);
		try {
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(TADBUtils.getColumnByField(field));
					if (index >= 0) {
						readColumn(cursor, index, field, entity);
					}
				}
				list.add((T) entity);
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot build " + clazz.getName() + " from its table", e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Inserts the entity's stored fields, creating the table first if missing; true when a row was added. */
	public boolean insert(Object entity) {
		Class<?> clazz = entity.getClass();
		if (!hasTable(clazz)) {
			creatTable(clazz);
		}
		ContentValues values = new ContentValues();
		try {
			for (Field field : storedFields(clazz)) {
				if (isAutoIncrement(field)) {
					continue;
				}
				// SQLiteDatabase puts the keys into the statement as they are, so they go quoted
				putValue(values, quote(TADBUtils.getColumnByField(field)), field.get(entity));
			}
		} catch (IllegalAccessException e) {
			return false;
		}
		return db.insert(quote(tableOf(clazz)), null, values) != -1;
	}

	/** Deletes the rows matching where (all rows when null); true when no error occurred. */
	public boolean delete(Class<?> clazz, String where) {
		try {
			db.delete(quote(tableOf(clazz)), where, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String tableOf(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	// A quoted identifier, so names like "when" or "order" work
	private static String quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	// Declared fields that are neither transient nor of a non-base type
	private static List<Field> storedFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (TADBUtils.isTransient(field) || !TADBUtils.isBaseDateType(field)) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	private static boolean isAutoIncrement(Field field) {
		TAPrimaryKey key = field.getAnnotation(TAPrimaryKey.class);
		return key != null && key.autoIncrement() && "INTEGER".equals(sqlType(field.getType()));
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof String) {
			values.put(column, (String) value);
		} else if (value instanceof Character) {
			values.put(column, value.toString());
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Date) {
			values.put(column, ((Date) value).getTime());
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else {
			values.put(column, ((Number) value).longValue());
		}
	}

	// Sets field from the column; a NULL leaves primitives at their default
	private static void readColumn(Cursor cursor, int index, Field field, Object entity)
			throws IllegalAccessException {
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(entity, null);
			}
			return;
		}
		Object value;
		if (type == String.class) {
			value = cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			value = cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			value = cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			value = cursor.getShort(index);
		} else if (type == byte.class || type == Byte.class) {
			value = (byte) cursor.getInt(index);
		} else if (type == boolean.class || type == Boolean.class) {
			value = cursor.getInt(index) != 0;
		} else if (type == float.class || type == Float.class) {
			value = cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			value = cursor.getDouble(index);
		} else if (type == char.class || type == Character.class) {
			String s = cursor.getString(index);
			if (s.length() == 0) {
				return;
			}
			value = s.charAt(0);
		} else {
			value = new Date(cursor.getLong(index));
		}
		field.set(entity, value);
	}
}
