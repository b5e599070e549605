/*
 * Checked exception with only a message, so callers must catch or declare it.
 */
package com.jalsarex.lily.exception;

/**
 * Api请求封包失败时抛出
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiException(String message) {
		super(message);
	}
}
