/*
 * Finds network items already saved locally by scanning, for each new item, the whole saved list.
 */
package com.jalsarex.lily.utils;

import com.jalsarex.lily.bean.HomeworkBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表工具
 */
public class ListUtil {

	/**
	 * 找出网络获取的条目中本地已保存过的（按id比较）
	 * 
	 * @param newList
	 *            网络获取的条目，可为null
	 * @param savedList
	 *            本地已保存的条目
	 * @return newList中id已在savedList中的条目
	 */
	public static List<HomeworkBean> removeDulpliteHomeBeans(List<HomeworkBean> newList,
			List<HomeworkBean> savedList) {
		List<HomeworkBean> dulplite = new ArrayList<HomeworkBean>();
		if (newList == null) {
			return dulplite;
		}
		for (HomeworkBean bean : newList) {
			for (HomeworkBean saved : savedList) {
				// Items with a null id never match, and break keeps each new item to one entry
				// even if savedList repeats its id.
				if (bean.getId() != null && bean.getId().equals(saved.getId())) {
					dulplite.add(bean);
					break;
				}
			}
		}
		return dulplite;
	}

}
