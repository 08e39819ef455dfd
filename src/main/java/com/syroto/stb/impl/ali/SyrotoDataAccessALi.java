/*
 * Stores string settings keyed by class name joined with info name, but sends the media output
 * volume to the device's music stream. setInfo writes that volume to AudioManager, capped at 32,
 * and keeps it in the static currVolumnValue. getInfo reads the volume live from AudioManager, so
 * it also shows changes made outside this class. Every other key is answered from the in-memory
 * map.
 */
package com.syroto.stb.impl.ali;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.syroto.stb.ISyrotoDataAccess;

import java.util.HashMap;

public class SyrotoDataAccessALi implements ISyrotoDataAccess {
	private Context context = null;
	private HashMap<String, String> setMap = new HashMap<String, String>(); // 保存接口设置的值
	private int currVolumnShow = 0;  // 保存接口设置的音量值,界面上显示的值
	private boolean isFirstGet = true;
	public static int currVolumnValue = 0; // 保存手机真正的音量值
	AudioManager audioManager = null;
	
	private static final String TAG = "SyrotoDataAccessALi";
	
	public SyrotoDataAccessALi(Context ctx){
		context = ctx;
		audioManager = (AudioManager) context.getSystemService (Context.AUDIO_SERVICE);

	}
	
	@Override
	public void setInfo(String className, String infoName, String infoValue) {
		// The volume is parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException before anything is stored.
		if(className.equals("MediaSetting") && (infoName.equals("OutputVolumn"))) {
			// 直接设置音量值，最大不超过32
			currVolumnShow = Integer.parseInt(infoValue);
			System.out.println("setVoluemvalue:>>>>>>>>"+currVolumnShow);
			// For example 40 becomes 32 and 20 stays 20; values below 32, including negative ones,
			// pass through unchanged.
			currVolumnValue = Math.min(currVolumnShow, 32);
			audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, currVolumnValue, 0);
		}
		
		Log.i(TAG, "setInfo key is :"+className+infoName+", vlaue is "+ infoValue+".");
		
		// Keys are plain concatenations, so ("AB","C") and ("A","BC") share the key "ABC". The
		// volume is also stored here, but getInfo never reads it from the map.
		setMap.put(className+infoName, infoValue);
	}

	@Override
	public String getInfo(String className, String infoName) {
		String infoVal = "";
		if(className.equals("MediaSetting") && (infoName.equals("OutputVolumn"))) {
			// 直接返回真实的音量值
			int audioValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			System.out.println("audioValue:>>>>>>>>>>>>>>>>>>>>>"+audioValue);
			infoVal = audioValue+"";
		} else {
			// Returns null for a key that was never set.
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
