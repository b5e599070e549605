// Stand-in for the WeChat SDK's SendMessageToWX: the request that shares a message.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {
		/** 分享到会话 */
		public static final int WXSceneSession = 0;
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
