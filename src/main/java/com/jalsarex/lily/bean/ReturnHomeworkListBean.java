/*
 * Response bean that extends ReturnMessageBean with a list of HomeworkBean stored in LEAVE_LIST.
 * toString prints only that list, not the inherited fields.
 */
package com.jalsarex.lily.bean;

import com.jalsarex.lily.bean.base.ReturnMessageBean;

import java.util.List;

/**
 * 作业列表返回实体
 * 
 */
public class ReturnHomeworkListBean extends ReturnMessageBean {

	private static final long serialVersionUID = 1L;
	
	private List<HomeworkBean> LEAVE_LIST;

	public List<HomeworkBean> getLEAVE_LIST() {
		return LEAVE_LIST;
	}

	public void setLEAVE_LIST(List<HomeworkBean> lEAVE_LIST) {
		LEAVE_LIST = lEAVE_LIST;
	}

	@Override
	public String toString() {
		return "ReturnHomeworkListBean [LEAVE_LIST=" + LEAVE_LIST + "]";
	}

}
