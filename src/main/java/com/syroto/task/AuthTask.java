/*
 * Checks on a worker thread whether this device may use the service, then steers the activity.
 * doInBackground fetches the auth base URL plus the device's MAC string into httpResult.
 * onPostExecute, on the UI thread, parses it as Auth and calls toMainPage when the first data
 * entry's result is 0, otherwise showErrorMsg.
 */
package com.syroto.task;

import android.os.AsyncTask;
import android.util.Log;

import com.syroto.beans.auth.Auth;
import com.syroto.chengshijiaoyu.LoadActivity;
import com.syroto.factory.ApplicationFactory;
import com.syroto.utils.SyrotoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class AuthTask extends AsyncTask<Void, Void, Void> {
	private LoadActivity loadActivity = null;
	private static final String TAG = "AuthTask";
	private String httpResult = ""; 
	public AuthTask(LoadActivity activity)
	{
		this.loadActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected Void doInBackground(Void... params) {
		// getMacAddress with true gives the colon-separated string form, or "123456" when MAC
		// lookup is turned off.
		String authUrl = ApplicationFactory.getApplication().AUTHURL() + SyrotoUtils.getInstance().getMacAddress(loadActivity, true);
		httpResult = SyrotoUtils.getInstance().getHttpRequest(authUrl);
		Log.d(TAG, "getResut:>> " + httpResult);
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		try {
			Gson gson = new Gson();
			Auth auth = gson.fromJson(httpResult, Auth.class);
			// an empty response parses to null; a missing or empty data list is a refusal
			if (auth != null && auth.getDataArea() != null && !auth.getDataArea().isEmpty()
					&& auth.getDataArea().get(0).getResult()==0) {
				this.loadActivity.toMainPage();
			}
			else
			{
				this.loadActivity.showErrorMsg("无访问权限！");
			}
		} catch ( JsonSyntaxException e) {
			// Malformed JSON is treated as a refusal too.
			Log.e(TAG, "get auth data error." + e.getMessage());
			this.loadActivity.showErrorMsg("无访问权限！");
		}
	}

}
