/*
 * Keeps environment values in an in-memory map that lasts only as long as this object. exit and
 * menu both end the application.
 */
package com.syroto.stb.impl.common;

import android.app.Activity;
import android.util.Log;

import com.syroto.stb.ISyrotoSysSetting;

import java.util.HashMap;

public class SyrotoSysSettingCommon implements ISyrotoSysSetting {
	
	private Activity activity = null;
	private HashMap<String, String> syssettings = new HashMap<String, String>();
	
	private static final String TAG = "SyrotoSysSettingCommon";
	
	public SyrotoSysSettingCommon(Activity act) {
		activity = act;
	}
	
	@Override
	public void setEnv(String key, String val) {
		Log.i(TAG, "setEnv info, key is '"+key+"', value is '"+val+"'");
		
		syssettings.put(key, val);
	}

	@Override
	public String getEnv(String key) {
		Log.i(TAG, "getEnv info, key is '"+key+"'");
		
		return syssettings.get(key);
	}

	@Override
	public void deleteEnv(String key) {
		// Deleting a key that is absent does nothing.
		if(syssettings.containsKey(key)) {
			Log.i(TAG, "deleteEnv info, key is '"+key+"'");
			syssettings.remove(key);
		}
	}

	@Override
	public void exit() {
		Log.i(TAG, "exit");
		// finish closes the activity, and then System.exit(0) ends the whole process; menu does
		// the same.
		activity.finish();
		System.exit(0);
	}

	@Override
	public void menu() {
		Log.i(TAG, "menu");
		activity.finish();
		System.exit(0);
	}
	
	@Override
	public void standby() {
		// Only writes a log line.
		Log.i(TAG, "standby");
	}	 
}
