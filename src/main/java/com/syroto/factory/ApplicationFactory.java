/*
 * Builds one IApplication for the whole process the first time it is asked for and then keeps it.
 * The class it builds is picked from the compile-time IApplication.STB_TAG_FLAG, and later calls
 * return the cached object without reading the flag again.
 */
package com.syroto.factory;

import android.util.Log;

import com.syroto.application.ALiTVApplication;
import com.syroto.application.CommonApplication;
import com.syroto.application.IApplication;
import com.syroto.application.NmgltApplication;
import com.syroto.application.STB_FLAG;
import com.syroto.application.XiaoMiApplication;

public class ApplicationFactory {
	/**
	 * Stays null until the first getApplication call and is not replaced after that.
	 */
	private static IApplication application = null;

	private static final String TAG = "ApplicationFactory";
	
	public static IApplication getApplication(){
		if(application == null) {
			// 平台在编译时固定：0 通用，1 内蒙古联通，2 小米，3 阿里TV
			switch(IApplication.STB_TAG_FLAG) {
				case STB_FLAG.COMMON:
					application = new CommonApplication();
					Log.i(TAG, "create CommonApplication.");
					break;
				case STB_FLAG.XIAOMI:
					application = new XiaoMiApplication();
					Log.i(TAG, "create XiaoMiApplication.");
					break;
				case STB_FLAG.NEIMENGGULIANTONG:
					application = new NmgltApplication();
					Log.i(TAG, "create NmgltApplication.");
					break;
				case STB_FLAG.ALITV:
					application = new ALiTVApplication();
					Log.i(TAG, "create ALiTVApplication.");
					break;
				// Any flag value outside the four STB_FLAG cases falls back to the common
				// implementation, so the switch always assigns a non-null object.
				default:
					application = new CommonApplication();
					Log.i(TAG, "create default, CommonApplication.");
					break;
			}
		}

		return application;
	}
}
