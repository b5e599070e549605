package com.jalsarex.lily.api;

/**
 * 验证的Api接口
 *
 */
public interface ApiOauth {
}
