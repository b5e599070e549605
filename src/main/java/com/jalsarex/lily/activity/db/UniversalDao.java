/*
 * Stores whole UserBean and HomeworkBean objects as serialized hex strings in the user and
 * homework tables created by UniversalHelper. Each method opens the database itself and closes it
 * before returning; the db field only holds the handle for that call. addUser clears the user
 * table first, so it keeps one row. The query methods step through "order by pid desc" and keep
 * the last row read, so they return the object with the lowest pid: with pids 5 and 3, the result
 * comes from pid 3.
 */
package com.jalsarex.lily.activity.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalsarex.lily.bean.HomeworkBean;
import com.jalsarex.lily.bean.UserBean;
import com.jalsarex.lily.utils.ObjectToSerializeUtil;

public class UniversalDao {
	/**
	 * Reassigned by every method and closed at the end of it; it holds no open connection between
	 * calls.
	 */
	private SQLiteDatabase db;
	private UniversalHelper helper;

	public UniversalDao(Context context) {
		this.helper = new UniversalHelper(context);
	}

	public void addUser(UserBean userBean) {
		if (userBean == null) {
			return;
		}
		try {
			byte[] by = ObjectToSerializeUtil.getBytes(userBean);
			// Serialization failure leaves the table as it was; nothing is deleted or inserted.
			if (by == null) {
				return;
			}
			// Clearing first keeps at most one user row. deleteAllUser opens and closes its own
			// handle before this method opens a new one.
			this.deleteAllUser();
			this.db = this.helper.getWritableDatabase();
			// The uid becomes the integer primary key pid, and the serialized bytes are stored as
			// a hex string in data.
			this.db.execSQL("insert into user (pid,data) values (?,?)", new Object[] {
					userBean.getUid(),
					ObjectToSerializeUtil.bytesToHexString(by) });
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			this.db.close();
		}
	}

	/**
	 * Synchronized, unlike the other methods here; a stored hex string is turned back into a
	 * UserBean by ObjectToSerializeUtil.getObject.
	 */
	public synchronized UserBean queryUser() {
		UserBean userBean = null;

		this.db = this.helper.getWritableDatabase();
		this.db.beginTransaction();
		try {
			Cursor cursor = this.db.rawQuery("select * from user order by pid desc",
					null);

			// Each row overwrites the previous result, so the last row in pid-descending order
			// wins; an empty table returns null.
			while (cursor.moveToNext()) {
				String data = cursor.getString(cursor.getColumnIndex("data"));
				userBean = (UserBean) ObjectToSerializeUtil.getObject(data);
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
			this.db.close();
		}
		return userBean;
	}

	public void deleteAllUser() {
		try {
			this.db = this.helper.getWritableDatabase();
			this.db.execSQL("delete from user");
			this.db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is cleared first, so rows accumulate. Inserting a second bean with the same uid
	 * breaks the pid primary key, and the exception is caught and logged.
	 */
	public void addHomework(HomeworkBean homeworkBean) {
		if (homeworkBean != null) {
			try {
				byte[] by = ObjectToSerializeUtil.getBytes(homeworkBean);
				if (by == null) {
					return;
				}
				this.db = this.helper.getWritableDatabase();
				this.db.execSQL("insert into homework (pid,data) values (?,?)", new Object[] {
						homeworkBean.getUid(),
						ObjectToSerializeUtil.bytesToHexString(by) });
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				this.db.close();
			}
		}
	}

	public HomeworkBean queryHomework() {
		HomeworkBean homeworkBean = null;
		try {
			this.db = this.helper.getWritableDatabase();
			this.db.beginTransaction();

			// As in queryUser, the row with the lowest pid is returned, or null when the table is
			// empty.
			Cursor cursor = this.db.rawQuery("select * from homework order by pid desc", null);
			while (cursor.moveToNext()) {
				String data = cursor.getString(cursor.getColumnIndex("data"));
				homeworkBean = (HomeworkBean) ObjectToSerializeUtil.getObject(data);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.db.endTransaction();
			this.db.close();
		}
		return homeworkBean;
	}

	public void deleteHomework() {
		try {
			this.db = this.helper.getWritableDatabase();
			// Removes every homework row, whatever its pid.
			this.db.execSQL("delete from homework");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			this.db.close();
		}
	}
}
