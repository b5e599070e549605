// Stand-in for xUtils 2's WhereBuilder: "column op ?" conditions joined by AND, values bound.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder where = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		where.append(where.length() == 0 ? "" : " AND ").append(column).append(' ').append(op).append(" ?");
		args.add(value);
		return this;
	}

	/** head 之后接上 " WHERE 条件" 的语句 */
	public SqlInfo after(String head) {
		return new SqlInfo(head + " WHERE " + where, args.toArray());
	}
}
