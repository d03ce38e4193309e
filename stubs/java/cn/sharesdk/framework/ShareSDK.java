// Stand-in for ShareSDK's ShareSDK (a sharing service): initSDK keeps the context; getPlatform gives the platforms the app names once it was called.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static Context sContext;

	public static void initSDK(Context context) {
		Context app = context.getApplicationContext();
		sContext = app != null ? app : context;
	}

	/**
	 * The platform of that NAME, or null before initSDK or for an unknown name.
	 */
	public static Platform getPlatform(String name) {
		if (sContext == null) {
			return null;
		}
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(sContext);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(sContext);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(sContext);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(sContext);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(sContext);
		}
		return null;
	}
}
