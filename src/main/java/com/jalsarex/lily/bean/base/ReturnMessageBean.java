/*
 * Empty Serializable base for server response beans, giving them a shared type.
 */
package com.jalsarex.lily.bean.base;

import java.io.Serializable;

/**
 * 服务器返回实体的基类
 */
public class ReturnMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
