// Stand-in for xUtils 2's Table: how a bean class maps to its table (name, columns, key).
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表名：类的全名把 '.' 换成 '_'；每个非 static、非 transient 的字段（含父类的）是一列，列名即字段名；
 * 字段 id 是主键：int/long 为自增主键，String 为服务器给的主键。
 */
public class Table {
	/** 能存成列的字段类型 */
	private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
			long.class, Long.class, boolean.class, Boolean.class, double.class, Double.class, float.class, Float.class);

	public final String tableName;
	public final List<Field> columns = new ArrayList<Field>();
	/** 主键字段，没有 id 字段时为 null */
	public Field id;
	public final boolean autoIncrement;

	private Table(Class<?> entityType) {
		tableName = entityType.getName().replace('.', '_');
		for (Class<?> c = entityType; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || !TYPES.contains(f.getType())) {
					continue;
				}
				f.setAccessible(true);
				columns.add(f);
				if ("id".equals(f.getName())) {
					id = f;
				}
			}
		}
		autoIncrement = id != null && id.getType() != String.class;
	}

	public static Table get(DbUtils db, Class<?> entityType) {
		// Ignores db and builds a new mapping on every call, while xUtils 2 caches one Table per
		// database and class.
		return new Table(entityType);
	}

	/** 建表语句的列定义 */
	public String columnDefinitions() {
		StringBuilder sb = new StringBuilder();
		for (Field f : columns) {
			Class<?> t = f.getType();
			sb.append(sb.length() == 0 ? "" : ", ").append(f.getName());
			if (f == id) {
				sb.append(autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			} else if (t == String.class) {
				sb.append(" TEXT");
			} else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
				sb.append(" REAL");
			} else {
				sb.append(" INTEGER");
			}
		}
		return sb.toString();
	}
}
