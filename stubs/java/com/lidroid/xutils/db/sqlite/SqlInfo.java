// Stand-in for xUtils 2's SqlInfo: an SQL statement with its bound arguments.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {
	public String sql;
	public final Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs;
	}
}
