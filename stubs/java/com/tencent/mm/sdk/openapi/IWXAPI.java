// Stand-in for the WeChat SDK's IWXAPI: talks to the WeChat app installed on the device.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** 把消息交给微信；微信未安装时返回 false */
	boolean sendReq(SendMessageToWX.Req req);
}
