// Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils with its DaoConfig, which no registry serves:
// only what this app calls, on android.database.sqlite. It is not the library's code.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps plain objects in a SQLite database, one table per class. The table is named after the
 * class's full name ('.' becomes '_'), with one column per instance field of a simple type (numbers,
 * boolean, String), named after the field; fields of other types (lists, beans) are not stored. The
 * field "id" (else "_id") is the key: an int or long one is filled in by the database on save. Any failure
 * of the database (an SQL error, the database closed meanwhile by another thread) comes as DbException.
 */
public class DbUtils {

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** Opens (creating it if needed) the database that config names. */
	public static DbUtils create(DaoConfig config) {
		SQLiteDatabase database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
		if (database.getVersion() != config.dbVersion) {
			database.setVersion(config.dbVersion);
		}
		return new DbUtils(database);
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Table table = Table.of(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
		if (table.id == null || table.autoId) {
			sql.append(quote(table.id == null ? "id" : table.id.getName())).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		} else {
			sql.append(quote(table.id.getName())).append(' ').append(sqlType(table.id.getType())).append(" PRIMARY KEY");
		}
		for (Field field : table.columns) {
			if (field != table.id) {
				sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
			}
		}
		sql.append(')');
		try {
			database.execSQL(sql.toString());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Inserts entity as a new row (creating its table first if needed). */
	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		Table table = Table.of(entity.getClass());
		ContentValues values = new ContentValues();
		for (Field field : table.columns) {
			if (field != table.id || !table.autoId) {
				put(values, field, entity);
			}
		}
		try {
			database.insertOrThrow(quote(table.name), null, values);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Every row of the class's table in insertion order; null while the table doesn't exist. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		Table table = Table.of(entityType);
		if (!tableExists(table)) {
			return null;
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			cursor = database.query(quote(table.name), null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : table.columns) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0) {
						read(cursor, index, field, entity);
					}
				}
				result.add(entity);
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/** Writes the named columns of each entity into the row with the entity's id. */
	public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		Table table = Table.of(entities.get(0).getClass());
		if (!tableExists(table)) {
			return;
		}
		if (table.id == null) {
			throw new DbException(table.name + " has no id field");
		}
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				String[] idArgs = idArgs(table, entity);
				ContentValues values = new ContentValues();
				for (String name : updateColumnNames) {
					for (Field field : table.columns) {
						if (field.getName().equals(name)) {
							put(values, field, entity);
						}
					}
				}
				if (values.size() > 0) {
					database.update(quote(table.name), values, quote(table.id.getName()) + "=?", idArgs);
				}
			}
			database.setTransactionSuccessful();
		} catch (RuntimeException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} finally {
			database.endTransaction();
		}
	}

	/** Deletes the row with the entity's id, if its table exists. */
	public void delete(Object entity) throws DbException {
		Table table = Table.of(entity.getClass());
		if (!tableExists(table)) {
			return;
		}
		if (table.id == null) {
			throw new DbException(table.name + " has no id field");
		}
		try {
			database.delete(quote(table.name), quote(table.id.getName()) + "=?", idArgs(table, entity));
		} catch (RuntimeException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Deletes every row of the class's table, if it exists. */
	public void deleteAll(Class<?> entityType) throws DbException {
		Table table = Table.of(entityType);
		if (!tableExists(table)) {
			return;
		}
		try {
			database.delete(quote(table.name), null, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void close() {
		database.close();
	}

	private boolean tableExists(Table table) throws DbException {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { table.name });
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The where arguments that pick the entity's row: its id, a boolean as 1 or 0. */
	private static String[] idArgs(Table table, Object entity) throws DbException, IllegalAccessException {
		Object id = table.id.get(entity);
		if (id == null) {
			throw new DbException(table.name + ": id is null");
		}
		return new String[] { String.valueOf(id instanceof Boolean ? ((Boolean) id ? 1 : 0) : id) };
	}

	private static String quote(String name) {
		return '"' + name + '"';
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static boolean isColumnType(Class<?> type) {
		return type == String.class || type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == short.class || type == Short.class || type == byte.class
				|| type == Byte.class || type == boolean.class || type == Boolean.class || type == float.class
				|| type == Float.class || type == double.class || type == Double.class;
	}

	private static void put(ContentValues values, Field field, Object entity) {
		Object value;
		try {
			value = field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String name = quote(field.getName());
		if (value == null) {
			values.putNull(name);
		} else if (value instanceof String) {
			values.put(name, (String) value);
		} else if (value instanceof Boolean) {
			values.put(name, (Boolean) value ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(name, ((Number) value).doubleValue());
		} else {
			values.put(name, ((Number) value).longValue());
		}
	}

	private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(entity, null);
			}
		} else if (type == String.class) {
			field.set(entity, cursor.getString(index));
		} else if (type == int.class || type == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else if (type == short.class || type == Short.class) {
			field.set(entity, cursor.getShort(index));
		} else if (type == byte.class || type == Byte.class) {
			field.set(entity, (byte) cursor.getInt(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(entity, cursor.getInt(index) != 0);
		} else if (type == float.class || type == Float.class) {
			field.set(entity, cursor.getFloat(index));
		} else {
			field.set(entity, cursor.getDouble(index));
		}
	}

	/** Where a class's objects are stored: table name, stored fields, key field. */
	private static final class Table {
		final String name;
		final List<Field> columns = new ArrayList<Field>();
		final Field id;
		final boolean autoId;

		private Table(Class<?> entityType) {
			name = entityType.getName().replace('.', '_');
			Field idField = null;
			Field underscoreId = null;
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
							|| !isColumnType(field.getType())) {
						continue;
					}
					field.setAccessible(true);
					columns.add(field);
					if (idField == null && field.getName().equals("id")) {
						idField = field;
					} else if (underscoreId == null && field.getName().equals("_id")) {
						underscoreId = field;
					}
				}
			}
			id = idField != null ? idField : underscoreId;
			Class<?> idType = id == null ? null : id.getType();
			autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
		}

		static Table of(Class<?> entityType) {
			return new Table(entityType);
		}
	}

	/** Where DbUtils.create opens its database: the app's database folder, dbName, dbVersion. */
	public static class DaoConfig {
		private final Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;

		public DaoConfig(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}
}
