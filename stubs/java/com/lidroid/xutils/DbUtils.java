// Stand-in for xUtils 2's DbUtils: a small bean-to-table store over Android's SQLiteDatabase (mapping rule in Table).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 每个数据库文件一个实例（按路径缓存）。不读写 PRAGMA user_version：同一文件还由 SQLiteOpenHelper 打开。
 */
public class DbUtils {
	private static final HashMap<String, DbUtils> DAOS = new HashMap<String, DbUtils>();
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** 打开（或新建）应用数据库目录下名为 dbName 的数据库 */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils dao = DAOS.get(path);
		if (dao == null || !dao.db.isOpen()) {
			dao = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			DAOS.put(path, dao);
		}
		return dao;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Table table = Table.get(this, entityType);
		execNonQuery(new SqlInfo("CREATE TABLE IF NOT EXISTS " + table.tableName + " (" + table.columnDefinitions() + ")"));
	}

	/** 主键已有的行就更新全部列，否则插入（自增主键写回 entity） */
	public void saveOrUpdate(Object entity) throws DbException {
		Table table = existingTable(entity.getClass());
		try {
			Object key = table.id == null ? null : table.id.get(entity);
			String[] keyArg = { String.valueOf(key) };
			if (key != null && DatabaseUtils.queryNumEntries(db, table.tableName, "id = ?", keyArg) > 0) {
				db.update(table.tableName, values(table, entity), "id = ?", keyArg);
			} else {
				write(table, entity, false);
			}
		} catch (IllegalAccessException | SQLException e) {
			throw new DbException(e);
		}
	}

	/** INSERT OR REPLACE（自增主键写回 entity） */
	public void replace(Object entity) throws DbException {
		try {
			write(existingTable(entity.getClass()), entity, true);
		} catch (IllegalAccessException | SQLException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		// xUtils 2 returns without touching the database when the table is missing; this stub
		// creates the table first, so the delete then removes nothing.
		execNonQuery(whereBuilder.after("DELETE FROM " + existingTable(entityType).tableName));
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		try {
			db.execSQL(sqlInfo.sql, sqlInfo.bindArgs);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** 查询并用无参构造器新建 bean 填入各列；表不存在时先建表（得到空表） */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		// Unlike xUtils 2, whose findAll returns null for a table that does not exist, this stub
		// returns an empty list.
		Table table = existingTable(selector.entityType);
		SqlInfo info = selector.toSqlInfo(table.tableName);
		String[] args = new String[info.bindArgs.length];
		for (int i = 0; i < args.length; i++) {
			Object v = info.bindArgs[i];
			args[i] = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			Constructor<?> constructor = selector.entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			cursor = db.rawQuery(info.sql, args);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				for (Field f : table.columns) {
					int i = cursor.getColumnIndex(f.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						f.set(entity, read(cursor, i, f.getType()));
					}
				}
				list.add((T) entity);
			}
		} catch (ReflectiveOperationException | SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public void dropTable(Class<?> entityType) throws DbException {
		execNonQuery(new SqlInfo("DROP TABLE IF EXISTS " + Table.get(this, entityType).tableName));
	}

	private Table existingTable(Class<?> entityType) throws DbException {
		createTableIfNotExist(entityType);
		return Table.get(this, entityType);
	}

	/** 插入或替换一行；自增主键为 0/null 时由数据库分配并写回 entity */
	private void write(Table table, Object entity, boolean replace) throws IllegalAccessException {
		ContentValues values = values(table, entity);
		if (table.autoIncrement) {
			Object key = table.id.get(entity);
			if (key == null || ((Number) key).longValue() == 0) {
				values.remove("id");
			}
		}
		long rowId = replace ? db.replaceOrThrow(table.tableName, null, values)
				: db.insertOrThrow(table.tableName, null, values);
		if (table.autoIncrement) {
			Class<?> type = table.id.getType();
			table.id.set(entity, type == long.class || type == Long.class ? (Object) rowId : (Object) (int) rowId);
		}
	}

	private static ContentValues values(Table table, Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : table.columns) {
			values.putObject(f.getName(), f.get(entity));
		}
		return values;
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(i);
		}
		return cursor.getFloat(i);
	}
}
