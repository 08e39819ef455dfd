package com.syroto.factory;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.syroto.biz.BaseSyrotoBiz;
import com.syroto.biz.SyrotoBizALiYunTV;
import com.syroto.biz.SyrotoBizCommon;
import com.syroto.biz.SyrotoBizNmglt;
import com.syroto.biz.SyrotoBizXiaoMi;

public class SyrotoBizFactory {
	private static BaseSyrotoBiz syrotoBiz = null;
	
	private static final String TAG = "SyrotoBizFactory";
	
	/**
	 * 根据不同的终端返回不同的业务对象，业务上的差异都由具体的业务类来处理，其它共有代码放在BaseSyrotoBiz
	 */
	public static BaseSyrotoBiz getSyrotoBiz(Activity act, WebView webv) {
		// A new Activity or WebView (the screen was created anew) gets a new object.
		if(syrotoBiz == null || syrotoBiz.context != act || syrotoBiz.webView != webv) {
			// 平台在编译时固定：0 通用，1 内蒙古联通，2 小米，3 阿里云TV
			switch(3) {
				case 0:
					syrotoBiz = new SyrotoBizCommon(act, webv);
					Log.i(TAG, "create SyrotoBizCommon.");
					break;
				case 2:
					syrotoBiz = new SyrotoBizXiaoMi(act, webv);
					Log.i(TAG, "create SyrotoBizXiaoMi.");
					break;
				case 1:
					syrotoBiz = new SyrotoBizNmglt(act, webv);
					Log.i(TAG, "create SyrotoBizNmglt.");
					break;
				case 3:
					syrotoBiz = new SyrotoBizALiYunTV(act, webv);
					Log.i(TAG, "create SyrotoBizALiYunTV.");
					break;
				default:
					syrotoBiz = new SyrotoBizCommon(act, webv);
					Log.i(TAG, "create default, SyrotoBizCommon.");
					break;
			}
		}

		return syrotoBiz;
	}
}
