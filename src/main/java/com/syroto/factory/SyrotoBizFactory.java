/*
 * Hands out one BaseSyrotoBiz for the current screen, picking the subclass from the compile-time
 * platform flag. The object is cached in a static field. It is reused only while callers pass the
 * same Activity and WebView, compared by reference. A different pair builds a replacement and
 * drops the static reference to the earlier object.
 */
package com.syroto.factory;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.syroto.application.IApplication;
import com.syroto.application.STB_FLAG;
import com.syroto.biz.BaseSyrotoBiz;
import com.syroto.biz.SyrotoBizALiYunTV;
import com.syroto.biz.SyrotoBizCommon;
import com.syroto.biz.SyrotoBizNmglt;
import com.syroto.biz.SyrotoBizXiaoMi;

public class SyrotoBizFactory {
	/**
	 * Holds the last object built; getSyrotoBiz compares its context and webView fields with the
	 * arguments to decide whether to reuse it.
	 */
	private static BaseSyrotoBiz syrotoBiz = null;
	
	private static final String TAG = "SyrotoBizFactory";
	
	/**
	 * 根据不同的终端返回不同的业务对象，业务上的差异都由具体的业务类来处理，其它共有代码放在BaseSyrotoBiz
	 */
	public static BaseSyrotoBiz getSyrotoBiz(Activity act, WebView webv) {
		// A new Activity or WebView (the screen was created anew) gets a new object.
		if(syrotoBiz == null || syrotoBiz.context != act || syrotoBiz.webView != webv) {
			// 平台在编译时固定：0 通用，1 内蒙古联通，2 小米，3 阿里云TV
			switch(IApplication.STB_TAG_FLAG) {
				case STB_FLAG.COMMON:
					syrotoBiz = new SyrotoBizCommon(act, webv);
					Log.i(TAG, "create SyrotoBizCommon.");
					break;
				case STB_FLAG.XIAOMI:
					syrotoBiz = new SyrotoBizXiaoMi(act, webv);
					Log.i(TAG, "create SyrotoBizXiaoMi.");
					break;
				case STB_FLAG.NEIMENGGULIANTONG:
					syrotoBiz = new SyrotoBizNmglt(act, webv);
					Log.i(TAG, "create SyrotoBizNmglt.");
					break;
				case STB_FLAG.ALITV:
					syrotoBiz = new SyrotoBizALiYunTV(act, webv);
					Log.i(TAG, "create SyrotoBizALiYunTV.");
					break;
				// Unknown flag values fall back to the common business object, so each call
				// returns a non-null object.
				default:
					syrotoBiz = new SyrotoBizCommon(act, webv);
					Log.i(TAG, "create default, SyrotoBizCommon.");
					break;
			}
		}

		return syrotoBiz;
	}
}
