// Stand-in for xUtils 2's DbUtils (xUtils is not served by any registry): stores annotated beans
// in one SQLite database ("xUtils.db" in the app's database folder). A bean's table is created on
// its first save (then its @Table execAfterTableCreated SQL runs); the @Id field is an
// auto-increment key, @Column fields use their column name, other fields of a stored type their
// field name, @Transient and static fields are skipped. Values are bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	// One open database per file, shared by every DbUtils and thread.
	private static Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context) {
		synchronized (DbUtils.class) {
			String path = context.getDatabasePath(DB_NAME).getPath();
			SQLiteDatabase database = databases.get(path);
			if (database == null || !database.isOpen()) {
				database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
				databases.put(path, database);
			}
			return new DbUtils(database);
		}
	}

	public void configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
	}

	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public void save(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		try {
			createTableIfNotExist(type);
			Field idField = null;
			ContentValues values = new ContentValues();
			for (Field field : columnFields(type)) {
				if (field.isAnnotationPresent(Id.class)) {
					idField = field;
				} else {
					putValue(values, columnName(field), field.get(entity));
				}
			}
			begin();
			try {
				debugSql("INSERT INTO " + tableName(type) + " " + values);
				long rowId = database.insertOrThrow(tableName(type), null, values);
				if (idField != null) {
					setValue(idField, entity, rowId);
				}
				success();
			} finally {
				end();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> type) throws DbException {
		try {
			if (!tableExists(type)) {
				return;
			}
			begin();
			try {
				debugSql("DELETE FROM " + tableName(type));
				database.delete(tableName(type), null, null);
				success();
			} finally {
				end();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, " LIMIT 1");
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	// null while the bean's table does not exist yet.
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, "");
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		Class<?> type = selector.getEntityType();
		try {
			if (!tableExists(type)) {
				return null;
			}
			String sql = "SELECT * FROM " + tableName(type)
					+ (selector.getWhere() != null ? " WHERE " + selector.getWhere() : "") + limit;
			debugSql(sql);
			List<T> list = new ArrayList<T>();
			Cursor cursor = database.rawQuery(sql, selector.getWhereArgs());
			try {
				List<Field> fields = columnFields(type);
				while (cursor.moveToNext()) {
					Object entity = type.getDeclaredConstructor().newInstance();
					for (Field field : fields) {
						int index = cursor.getColumnIndex(columnName(field));
						if (index >= 0) {
							readValue(cursor, index, field, entity);
						}
					}
					list.add((T) entity);
				}
			} finally {
				cursor.close();
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void createTableIfNotExist(Class<?> type) {
		synchronized (DbUtils.class) {
			if (tableExists(type)) {
				return;
			}
			StringBuilder sql = new StringBuilder("CREATE TABLE " + tableName(type) + " (");
			boolean first = true;
			for (Field field : columnFields(type)) {
				if (!first) {
					sql.append(", ");
				}
				first = false;
				sql.append(columnName(field));
				if (field.isAnnotationPresent(Id.class)) {
					sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
				} else {
					sql.append(' ').append(sqlType(field.getType()));
				}
			}
			sql.append(')');
			debugSql(sql.toString());
			database.execSQL(sql.toString());
			Table table = type.getAnnotation(Table.class);
			if (table != null && table.execAfterTableCreated().length() > 0) {
				debugSql(table.execAfterTableCreated());
				database.execSQL(table.execAfterTableCreated());
			}
		}
	}

	private boolean tableExists(Class<?> type) {
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { tableName(type) });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	private static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
	}

	private static List<Field> columnFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
					|| field.isAnnotationPresent(Transient.class) || sqlType(field.getType()) == null) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	private static String columnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		return column != null ? column.column() : field.getName();
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == long.class || type == boolean.class) {
			return "INTEGER";
		}
		if (type == double.class) {
			return "REAL";
		}
		if (type == String.class) {
			return "TEXT";
		}
		return null;
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Boolean) {
			values.put(column, (Boolean) value ? 1 : 0);
		} else if (value instanceof Double) {
			values.put(column, (Double) value);
		} else {
			values.put(column, (String) value);
		}
	}

	private static void setValue(Field field, Object entity, long rowId) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (type == int.class) {
			field.set(entity, (int) rowId);
		} else if (type == long.class) {
			field.set(entity, rowId);
		}
	}

	private static void readValue(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			return;
		}
		if (type == int.class) {
			field.set(entity, cursor.getInt(index));
		} else if (type == long.class) {
			field.set(entity, cursor.getLong(index));
		} else if (type == boolean.class) {
			field.set(entity, cursor.getInt(index) != 0);
		} else if (type == double.class) {
			field.set(entity, cursor.getDouble(index));
		} else {
			field.set(entity, cursor.getString(index));
		}
	}

	private void begin() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void success() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
	}
}
