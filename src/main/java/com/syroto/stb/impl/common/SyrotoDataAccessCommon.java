package com.syroto.stb.impl.common;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.syroto.stb.ISyrotoDataAccess;

import java.util.HashMap;

public class SyrotoDataAccessCommon implements ISyrotoDataAccess {
	private Context context = null;
	private HashMap<String, String> setMap = new HashMap<String, String>(); // 保存接口设置的值
	private int currVolumnShow = 0;  // 保存接口设置的音量值,界面上显示的值 
	private boolean isFirstGet = true;
	/**
	 * This is static and shared by every instance. SyrotoMediaPlayCommon.audioUnmute reads it to
	 * restore the volume, and it stays 0 until a volume set or get has run.
	 */
	public static int currVolumnValue = 0; // 保存手机真正的音量值 
	AudioManager audioManager = null;
	
	private static final String TAG = "SyrotoDataAccessCommon";
	
	public SyrotoDataAccessCommon(Context ctx){
		context = ctx;
		audioManager = (AudioManager) context.getSystemService (Context.AUDIO_SERVICE);
	}
	
	@Override
	public void setInfo(String className, String infoName, String infoValue) {
		// 这里需要特殊处理，音量设置需要分真实的音量值和显示的音量值接口访问要显示的值要转换
		if(className.equals("MediaSetting") && (infoName.equals("OutputVolumn"))) {
			
			// 设置音量值,需要转换为真实的音量值
			currVolumnShow = Integer.parseInt(infoValue);

			// Maps the 0–30 display range to the 0–15 device range, for example 20 → 10 and
			// 7 → 3. A value of 1 maps to 1.
			if(currVolumnShow != 1){
				currVolumnValue = (currVolumnShow/2);  // 真实音量是15区间，接口过来的是30区间，算法对应
				audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, currVolumnValue, 0);
			}
			else{
				currVolumnValue = 1;
				audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, currVolumnValue, 0);
			}

		}
		
		Log.i(TAG, "setInfo key is :"+className+infoName+", vlaue is "+ infoValue+".");
		
		setMap.put(className+infoName, infoValue);
	}

	@Override
	public String getInfo(String className, String infoName) {
		// 这里需要特殊处理，音量设置需要分真实的音量值和显示的音量值接口访问要显示的值要转换
		String infoVal = "";
		if(className.equals("MediaSetting") && (infoName.equals("OutputVolumn"))) {
			
			// 获取音量值，接口要求获取的值是显示的值，不是真实的值,需要转换
			int audioTemp = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			// Only the first read syncs from the device, for example device 7 → display 14. Later
			// reads return the last value set, so volume changes made outside this class go
			// unseen.
			if(isFirstGet) {
				isFirstGet = false;
				currVolumnValue = audioTemp;  // 第一次获取的值是真实的音量值
				currVolumnShow = audioTemp*2;
			}
			
			Log.i(TAG, "getInfo key is :"+className+infoName+", vlaue is "+ currVolumnShow + ".");
			
			infoVal = currVolumnShow + "";
		} else {
			infoVal = setMap.get(className+infoName);
			Log.i(TAG, "getInfo key is :"+className+infoName+", vlaue is "+ infoVal + ".");
		}
			
		return infoVal;
	}
	
	// 对外获取当前的音量值
	public static int getCurrentVol() {
		
		return currVolumnValue;
	}
}
