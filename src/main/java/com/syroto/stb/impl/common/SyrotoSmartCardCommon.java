package com.syroto.stb.impl.common;

import android.content.Context;
import android.util.Log;

import com.syroto.stb.ISyrotoSmartCard;
import com.syroto.utils.SyrotoUtils;

public class SyrotoSmartCardCommon implements ISyrotoSmartCard {
	
	private static final String TAG = "SyrotoSmartCardCommon";
	private Context context = null;
	public SyrotoSmartCardCommon(Context ctx){
		context = ctx;
	}
	
	@Override
	public String icNo() {
		// 以MAC地址作为卡号
		// Reads the device MAC address through SyrotoUtils. The value identifies the network
		// hardware, not a card.
		String caNum = SyrotoUtils.getInstance().getMacAddress(context ,false);

		Log.i(TAG, "ca card number is:"+caNum);
		
		return caNum;
	}
}
