/*
 * Fetches version.json from the configured version base URL on a worker thread. On the UI thread
 * it then reads the first element of the top-level JSON array as VersionInfo and passes it to the
 * activity's postVersionData, or passes null when parsing fails.
 */
package com.syroto.task;

import android.os.AsyncTask;
import android.util.Log;

import com.syroto.beans.version.VersionInfo;
import com.syroto.chengshijiaoyu.LoadActivity;
import com.syroto.factory.ApplicationFactory;
import com.syroto.utils.SyrotoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class VersionTask extends AsyncTask<Void, Void, Void> {
	private LoadActivity loadActivity = null;
	private static final String TAG = "VersionTask";
	private String httpResult = ""; 
	public VersionTask(LoadActivity activity)
	{
		this.loadActivity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The file name is appended directly, so the base must end with a path separator.
		String versionUrl = ApplicationFactory.getApplication().VERSIONURL() + "version.json";
		httpResult = SyrotoUtils.getInstance().getHttpRequest(versionUrl);
		Log.d(TAG, "getResut:>> " + httpResult);
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		VersionInfo version = null;
		try {
			Gson gson = new Gson();
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(httpResult);
			JsonElement verElement = jsonElement.getAsJsonArray().get(0);
			version = gson.fromJson(verElement, VersionInfo.class);
		} catch ( JsonSyntaxException | IllegalStateException | IndexOutOfBoundsException e) {
			// IllegalStateException: the response is empty or not a JSON array; IndexOutOfBounds: an empty array
			Log.e(TAG, "get version data error." + e.getMessage());
		} finally{
			// Placed in finally, so the activity gets a callback even when parsing fails, with
			// version still null.
			this.loadActivity.postVersionData(version);
		}
		
	}
}
