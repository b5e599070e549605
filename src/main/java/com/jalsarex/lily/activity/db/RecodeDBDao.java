/*
 * Tracks TestRecodeBean download records in the same per-account "<account>.lily.db" file that
 * DBDao uses, with rows keyed by itemId. The constructor creates the table; each method then
 * reopens DbUtils, logs any DbException and returns an empty list instead of null on a failed or
 * empty query. The download state lives in fileLength, downloadedPercent, and in fileUrl together
 * with the download flag that queryItemByDownload filters on.
 */
package com.jalsarex.lily.activity.db;

import android.content.Context;

import com.jalsarex.lily.manager.LilyApp;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class RecodeDBDao {
	/**
	 * Context kept for the DbUtils.create call in every method.
	 */
	public Context context;
	/**
	 * The file of the account that is current when this DAO is created.
	 */
	public String DBName = ConfigUtils.getAcount(LilyApp.getContext()) + ".lily.db";

	public RecodeDBDao(Context context) {
		this.context = context;
		// 两个参数：第一个参数 上下文 第二个参数 数据库的名称
		DbUtils db = DbUtils.create(context, DBName);
		try {
			// A failure here is only logged; later queries then return empty lists through their
			// catch blocks.
			db.createTableIfNotExist(TestRecodeBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 1、进行写入操作；2、更新；
	 */
	public void saveOrUpdate(TestRecodeBean recodeBean) {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Inserts a new record or updates the existing one with the same key.
			db.saveOrUpdate(recodeBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新文件大小；文件随着下载的过程发生变化
	 */
	public void UpdateFileSize(String itemId, int fileSize) {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			Table table = Table.get(db, TestRecodeBean.class);
			// The size is placed into the SQL text as an int literal, while itemId is bound:
			// fileSize 2048 gives "set fileLength = 2048 where itemId = ?".
			db.execNonQuery(new SqlInfo("update " + table.tableName + " set fileLength = " + fileSize
					+ " where itemId = ?", itemId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新下载的百分比；跟着下载过程发生变化
	 */
	public void UpdateDownLoadedPercent(String itemId, int downloadedPercent) {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			Table table = Table.get(db, TestRecodeBean.class);
			// The percent is written into the SQL text the same way, for example "set
			// downloadedPercent = 45"; it can be called repeatedly while a download runs.
			db.execNonQuery(new SqlInfo("update " + table.tableName + " set downloadedPercent = "
					+ downloadedPercent + " where itemId = ?", itemId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void deleteItem(TestRecodeBean recodeBean) {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Deletes every row whose itemId matches; the bean's other fields are not used.
			db.delete(TestRecodeBean.class, WhereBuilder.b("itemId", "=", recodeBean.getItemId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新文件的URL，download的值变为1
	 */
	public void updateItem(String itemId, String fileUrl) {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			Table table = Table.get(db, TestRecodeBean.class);
			// One statement sets both the URL and download = 1, so the row appears in
			// queryItemByDownload right after this call.
			db.execNonQuery(new SqlInfo("update " + table.tableName
					+ " set fileUrl = ?,download =  1  where itemId = ?", fileUrl, itemId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按照类型获取Item的一个集合
	 */
	public List<TestRecodeBean> queryItemByType(int type) {
		List<TestRecodeBean> items = null;
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Every row whose type column equals the argument, whatever its download state.
			items = db.findAll(Selector.from(TestRecodeBean.class).where("type", "=", type));
			if (items == null) {
				items = new ArrayList<TestRecodeBean>();
			}
		} catch (DbException e) {
			e.printStackTrace();
			items = new ArrayList<TestRecodeBean>();
		}
		return items;
	}

	/**
	 * 获取已经下载的数据
	 */
	public List<TestRecodeBean> queryItemByDownload() {
		List<TestRecodeBean> items = null;
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Only rows marked by updateItem, which sets download = 1.
			items = db.findAll(Selector.from(TestRecodeBean.class).where("download", "=", 1));
			if (items == null) {
				items = new ArrayList<TestRecodeBean>();
			}
		} catch (DbException e) {
			e.printStackTrace();
			items = new ArrayList<TestRecodeBean>();
		}
		return items;
	}

	/**
	 * 查询某一具体的Item
	 */
	public List<TestRecodeBean> queryDetailByDownload(String itemId) {
		List<TestRecodeBean> items = null;
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Returned as a list: empty when no row has this itemId, and all matches when several
			// share it.
			items = db.findAll(Selector.from(TestRecodeBean.class).where("itemId", "=", itemId));
			if (items == null) {
				items = new ArrayList<TestRecodeBean>();
			}
		} catch (DbException e) {
			e.printStackTrace();
			items = new ArrayList<TestRecodeBean>();
		}
		return items;
	}

	/**
	 * 获取所有的数据
	 */
	public List<TestRecodeBean> queryAllItem() {
		List<TestRecodeBean> items = null;
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Every record, whatever its type or download state.
			items = db.findAll(Selector.from(TestRecodeBean.class)); 
			if (items == null) {
				items = new ArrayList<TestRecodeBean>();
			}
		} catch (DbException e) {
			e.printStackTrace();
			items = new ArrayList<TestRecodeBean>();
		}
		return items;
	}

	public void dropRecordTable() {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Catches any Exception; the table is gone until createTableIfNotExist runs again.
			db.dropTable(TestRecodeBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
