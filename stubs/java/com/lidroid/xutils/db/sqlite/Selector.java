// Stand-in for xUtils 2's Selector: a SELECT over one bean table with where/and/limit/offset.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	public final Class<?> entityType;
	private WhereBuilder where;
	private int limit = -1;
	private int offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	/** 对表 tableName 的查询语句（limit -1 为不限条数） */
	public SqlInfo toSqlInfo(String tableName) {
		String head = "SELECT * FROM " + tableName;
		SqlInfo info = where == null ? new SqlInfo(head) : where.after(head);
		// xUtils 2 adds LIMIT and OFFSET only for a positive limit; here an offset without a limit
		// still applies.
		info.sql += " LIMIT " + limit + " OFFSET " + offset;
		return info;
	}
}
