/*
 * Build that gives page JavaScript the shared set-top box helpers and turns remote keys into page
 * grabEvent calls or navigation. The getters each build a new helper with this Activity, and
 * getSysSetting stores the platform and proxy addresses as env values. grabEvent passes the event
 * to the base class first, then maps key-down volume and back keys.
 */
package com.syroto.biz;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.syroto.factory.ApplicationFactory;
import com.syroto.stb.ISyrotoDataAccess;
import com.syroto.stb.ISyrotoMediaPlay;
import com.syroto.stb.ISyrotoSmartCard;
import com.syroto.stb.ISyrotoSysSetting;
import com.syroto.stb.impl.common.SyrotoDataAccessCommon;
import com.syroto.stb.impl.common.SyrotoMediaPlayCommon;
import com.syroto.stb.impl.common.SyrotoSmartCardCommon;
import com.syroto.stb.impl.common.SyrotoSysSettingCommon;

/**
 * 小米版
 *
 */
public class SyrotoBizXiaoMi extends BaseSyrotoBiz {

	private final static String TAG = "SyrotoBizXiaoMi";
	private Activity context = null;
 
	public SyrotoBizXiaoMi(Activity context,WebView webView) {
		super(context,webView);
		this.context = context;
	}

	@Override
	public ISyrotoDataAccess getDataAccess() {

		Log.i(TAG, "getDataAccess() method run.");

		return new SyrotoDataAccessCommon(context);
	}

	@Override
	public ISyrotoMediaPlay getMediaPlay() {
		Log.i(TAG, "getMediaPlay() method run.");
		return new SyrotoMediaPlayCommon(context);
	}

	@Override
	public ISyrotoSmartCard getSmartCard() {

		Log.i(TAG, "getSmartCard() method run.");

		return new SyrotoSmartCardCommon(context);
	}

	@Override
	public ISyrotoSysSetting getSysSetting() {

		Log.i(TAG, "getSysSetting() method run.");

		ISyrotoSysSetting syrotoSysSetting = new SyrotoSysSettingCommon(context);
		// 设置环境变量
		syrotoSysSetting.setEnv("syroto_ptIp", ApplicationFactory.getApplication().PT_IPPORT());
		syrotoSysSetting.setEnv("syroto_proxyIp", ApplicationFactory.getApplication().PROXY_IPPORT());

		return syrotoSysSetting;
	}

	@Override
	public void grabEvent(KeyEvent event) {
		super.grabEvent(event);
		
		// Only key-down events are mapped; keys with no case, menu among them, leave code at
		// KEYCODE_UNKNOWN and send nothing.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int code = KeyEvent.KEYCODE_UNKNOWN;
			int keyCode = event.getKeyCode();

			Log.i(TAG, "grabEvent keycode is : " + keyCode);

			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				code = 595;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				code = 596;
				break;
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				code = 597;
				break;
			// Back exits on the default URL, which is looked up with an empty argument, goes back
			// in history on the about page, and anywhere else becomes page code 340.
			case KeyEvent.KEYCODE_BACK:					// 标准1
				if(webView.getUrl().equals(ApplicationFactory.getApplication().APP_DEFAULTURL(""))){
					exitApp();
				}else if(webView.getUrl().equals(ApplicationFactory.getApplication().APP_ABOUTURL())){
					webView.goBack();
				}else{
					code = 340;
				}
				break;
			}
			
			// The page needs a global grabEvent(code) function, since the code is run as a
			// javascript: URL.
			if (code != KeyEvent.KEYCODE_UNKNOWN) {
				Log.i(TAG, "javascript:grabEvent(" + code + ")");
				webView.loadUrl("javascript:grabEvent(" + code + ")");
			}
		}
	}
	
}
