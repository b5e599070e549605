/*
 * Login response type that adds nothing to ReturnMessageBean except its serial version.
 */
package com.jalsarex.lily.bean;

import com.jalsarex.lily.bean.base.ReturnMessageBean;

/**
 * 获取登陆信息Bean
 */
public class GetLoginBean extends ReturnMessageBean {

	private static final long serialVersionUID = 1L;

}
