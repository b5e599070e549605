// Stand-in for the WeChat SDK's WXAPIFactory: hands messages to the WeChat app ("com.tencent.mm") by an Intent.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static final String WX_PACKAGE = "com.tencent.mm";

	/**
	 * checkSignature is ignored, though the WeChat SDK uses it to verify the WeChat app's
	 * signature; sendReq fires a plain ACTION_SEND Intent instead of the SDK's own handoff.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE).setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, req.message.mediaObject.webpageUrl)
						.putExtra(Intent.EXTRA_SUBJECT, req.message.title)
						.putExtra("description", req.message.description)
						.putExtra("thumbData", req.message.thumbData)
						.putExtra("scene", req.scene)
						.putExtra("transaction", req.transaction)
						.putExtra("appId", registeredAppId);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
