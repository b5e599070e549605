/*
 * Stores HomeworkBean rows through DbUtils in a per-account file named "<account>.lily.db".
 * RecodeDBDao and UniversalHelper use the same pattern, so for one account their tables share this
 * file. The constructor makes sure the table exists; each method then opens DbUtils again under
 * the stored name, logs any DbException and does not rethrow it. Query methods never return null
 * and give an empty list on no result or on error. Status columns (islocal, isdelete, mstatus) are
 * set to 1 by raw updates keyed on id, and only queryItemByPage filters out rows with isdelete
 * set.
 */
package com.jalsarex.lily.activity.db;

import android.content.Context;

import com.jalsarex.lily.bean.HomeworkBean;
import com.jalsarex.lily.manager.LilyApp;
import com.jalsarex.lily.utils.LogUtils;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class DBDao {
	/**
	 * Context kept for the DbUtils.create call in every method.
	 */
	public Context context;
	/**
	 * The file of the account that is current when this DAO is created.
	 */
	public String DBName = ConfigUtils.getAcount(LilyApp.getInstance()) + ".lily.db";

	public DBDao(Context context) {
		this.context = context;
		// 两个参数：第一个参数 上下文 第二个参数 数据库的名称
		DbUtils db = DbUtils.create(context, DBName);
		LogUtils.i("FJ", "获取数据的DBName:" + DBName);
		try {
			// Creates the table up front so later queries can assume it exists; a failure is only
			// logged, and queries then fall back to empty lists through their catch blocks.
			db.createTableIfNotExist(HomeworkBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存一份相应的数据到数据库
	 */
	public void saveOrUpdate(HomeworkBean homeworkBean) {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Inserts when no row has the bean's id; otherwise updates that row.
			db.saveOrUpdate(homeworkBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void replaceItem(HomeworkBean homeworkBean) {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// SQL REPLACE: a row with a conflicting key is removed and the bean is inserted in its
			// place.
			db.replace(homeworkBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 删除某一条item
	public void deleteItem(HomeworkBean homeworkBean) {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Matches only on the id column; the bean's other fields are not used.
			db.delete(HomeworkBean.class, WhereBuilder.b("id", "=", homeworkBean.getId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新某一条作业的content字段
	 */
	public void updateItem(String itemId, String content) {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			Table table = Table.get(db, HomeworkBean.class);
			// The table name comes from Table.get so it matches the table DbUtils maps
			// HomeworkBean to; content and id are bind arguments. If no row has this id, nothing
			// changes.
			db.execNonQuery(new SqlInfo("update " + table.tableName + " set content = ? where id = ?", content,
					itemId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标记作业为本地完成，islocal的值为1.
	 */
	public void updateIsLocalTag(String itemId) {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			Table table = Table.get(db, HomeworkBean.class);
			// Nothing in this class sets islocal back to 0.
			db.execNonQuery(new SqlInfo("update " + table.tableName + " set islocal = 1  where id = ?", itemId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 作业被删之后，更新isdelete的值，1，表示被删除；该item是没有被删除的item
	 */
	public void setDeleteTag(HomeworkBean homeworkBean) {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			Table table = Table.get(db, HomeworkBean.class);
			// Soft delete: the row stays. queryItemByPage skips it, while queryItemByType and
			// queryAllItem still return it.
			db.execNonQuery(new SqlInfo("update " + table.tableName + " set isdelete = 1  where id = ?",
					homeworkBean.getId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 作业被家长确认；更新mstatus的值，1，表示被家长确认；该item是没有被家长确认的item
	 */
	public void setMstatusTag(HomeworkBean homeworkBean) {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			Table table = Table.get(db, HomeworkBean.class);
			db.execNonQuery(new SqlInfo("update " + table.tableName + " set mstatus = 1  where id = ?",
					homeworkBean.getId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按照课程类型获取Item的一个集合
	 * 
	 * @param course_type
	 *            课程类型
	 */
	public List<HomeworkBean> queryItemByType(int course_type) {
		List<HomeworkBean> beans = null;
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// No isdelete filter, so rows marked as deleted are included.
			beans = db.findAll(Selector.from(HomeworkBean.class).where("course_type", "=", course_type));
			// DbUtils may return null instead of an empty list; callers always get a list.
			if (beans == null) {
				beans = new ArrayList<HomeworkBean>();
			}
		} catch (DbException e) {
			e.printStackTrace();
			beans = new ArrayList<HomeworkBean>();
		}
		return beans;
	}

	/**
	 * 按照课程类型和isdelete字段，查询被删除的作业数据
	 */
	public List<HomeworkBean> queryItemByTypeThatDelete(int course_type) {
		List<HomeworkBean> beans = null;
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Returns only the rows that setDeleteTag has marked for this course type.
			beans = db.findAll(Selector.from(HomeworkBean.class).where("course_type", "=", course_type).and("isdelete",
					"=", 1));
			if (beans == null) {
				beans = new ArrayList<HomeworkBean>();
			}
		} catch (DbException e) {
			e.printStackTrace();
			beans = new ArrayList<HomeworkBean>();
		}
		return beans;
	}

	/**
	 * 作业得自己完成，但是没有上传的
	 */
	public List<HomeworkBean> queryItemLocal() {
		List<HomeworkBean> beans = null;
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Matches islocal = 1 for all course types.
			beans = db.findAll(Selector.from(HomeworkBean.class).where("islocal", "=", 1));
			if (beans == null) {
				beans = new ArrayList<HomeworkBean>();
			}
		} catch (DbException e) {
			e.printStackTrace();
			beans = new ArrayList<HomeworkBean>();
		}
		return beans;
	}

	/**
	 * 按照课程类型分页查询未删除的作业，每页10条
	 */
	public List<HomeworkBean> queryItemByPage(int course_type, int pageIndex) {
		List<HomeworkBean> items = null;
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Page size is 10 and pageIndex counts from 0: pageIndex 2 skips 20 rows and returns
			// at most the next 10. Rows with isdelete = 1 are skipped.
			items = db.findAll(Selector.from(HomeworkBean.class).where("course_type", "=", course_type)
					.and("isdelete", "=", 0).limit(10).offset(pageIndex * 10));
			if (items == null) {
				items = new ArrayList<HomeworkBean>();
			}
		} catch (DbException e) {
			e.printStackTrace();
			items = new ArrayList<HomeworkBean>();
		}
		return items;
	}

	/**
	 * 获取所有的数据
	 */
	public List<HomeworkBean> queryAllItem() {
		List<HomeworkBean> items = null;
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Returns every row, including soft-deleted ones.
			items = db.findAll(Selector.from(HomeworkBean.class));
			if (items == null) {
				items = new ArrayList<HomeworkBean>();
			}
		} catch (DbException e) {
			e.printStackTrace();
			items = new ArrayList<HomeworkBean>();
		}
		return items;
	}

	/**
	 * 删除作业的数据表
	 */
	public void dropHomeBeanTable() {
		try {
			DbUtils db = DbUtils.create(context, DBName);
			// Catches any Exception, not only DbException; the table is gone until
			// createTableIfNotExist runs again.
			db.dropTable(HomeworkBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
