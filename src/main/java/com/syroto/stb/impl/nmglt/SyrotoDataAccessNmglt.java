/*
 * Keeps string settings keyed by class name plus info name, and ties the MediaSetting/OutputVolumn
 * key to the device volume through AudioSkin, which the constructor connects and reads. setInfo
 * turns a display level into a volume, and getInfo turns the volume back into a level. The static
 * currVolumnValue holds the last volume for every instance and for getCurrentVol.
 */
package com.syroto.stb.impl.nmglt;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.syroto.stb.ISyrotoDataAccess;
import com.mstar.tv.service.skin.AudioSkin;

import java.util.HashMap;

public class SyrotoDataAccessNmglt implements ISyrotoDataAccess {
	private final static String TAG = "SyrotoDataAccessNmglt";
	private Context context = null;
	private HashMap<String, String> setMap = new HashMap<String, String>();
	public static int currVolumnValue = 0;
	private int currVolumnShow = 0;
	AudioManager audioManager = null;
	private AudioSkin mAudioSkin = null;
	/**
	 * True only after a level of zero or below was set; getInfo then returns that stored level as
	 * it is, instead of deriving a level from the volume.
	 */
	private boolean setInfoFlag = false;

	public SyrotoDataAccessNmglt(Context ctx) {
		context = ctx;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mAudioSkin = new AudioSkin(ctx);
		mAudioSkin.connect(null);
		currVolumnValue = mAudioSkin.getVolume();
	}

	@Override
	public void setInfo(String className, String infoName, String infoValue) {
		if (className.equals("MediaSetting") && infoName.equals("OutputVolumn")) {
			
			currVolumnShow = Integer.parseInt(infoValue);
			// Level 32 maps to 100 rather than 96; other levels above zero take the last branch,
			// e.g. 10 gives 30.
			if (currVolumnShow == 32)
			{
				setInfoFlag = false;
				currVolumnValue = 100;
				mAudioSkin.setVolume(currVolumnValue);
			}else if (currVolumnShow <= 0) {
				setInfoFlag = true;
				currVolumnValue = 0;
				mAudioSkin.setVolume(currVolumnValue);
			}
			else {
				setInfoFlag = false;
				currVolumnValue = currVolumnShow * 3;
				mAudioSkin.setVolume(currVolumnValue);
			}
		}
		Log.i(TAG, "setInfo key is :" + className + infoName + ", vlaue is " + infoValue + ".");
		setMap.put(className + infoName, infoValue);
	}

	@Override
	public String getInfo(String className, String infoName) {
		String infoVal = null;

		if (className.equals("MediaSetting")
				&& infoName.equals("OutputVolumn")) {
			
			if (!setInfoFlag)
			{
				// Integer division, then a clamp to 0..32: volume 100 gives 33, shown as 32, and
				// volume 31 gives 10.
				int showVolumeVal = currVolumnValue / 3;
				currVolumnShow = Math.max(0, Math.min(32, showVolumeVal));
				infoVal = currVolumnShow + "";
				
			}
			else {
				Log.d(TAG, "getCurrVolumn : " + currVolumnShow);
				infoVal = currVolumnShow + ""; 
			}
			
		} else {
			infoVal = setMap.get(className + infoName);
			Log.i(TAG, "getInfo key is :" + className + infoName + ", vlaue is " + infoVal + ".");
		}

		return infoVal;
	}
	
	public static int getCurrentVol()
	{
		return currVolumnValue;
	}

}
