/*
 * Downloads an update file behind a horizontal progress dialog. onPreExecute creates the Handler
 * and shows the dialog. SyrotoUtils.downAppFile, called from doInBackground, posts progress codes
 * to that Handler, and onPostExecute dismisses the dialog.
 */
package com.syroto.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syroto.chengshijiaoyu.LoadActivity;
import com.syroto.utils.SyrotoUtils;

@SuppressLint("HandlerLeak")
public class DownLoadTask extends AsyncTask<String[], String, Void> {
	
	private static final String TAG = "DownLoadTask";
	private ProgressDialog pBar  = null;
	private LoadActivity loadActivity = null;
	private Handler handler = null;
	
	@SuppressLint("HandlerLeak")
	public DownLoadTask(LoadActivity activity) {
		Log.i(TAG, "DownLoadTask start.");
		this.loadActivity = activity;
		this.pBar = new ProgressDialog(activity);
		this.pBar.setTitle("更新");
		this.pBar.setMessage("正在下载更新");
		this.pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Made in onPreExecute, which runs on the UI thread, so messages that downAppFile sends
		// from the worker are handled on that thread, where the dialog can be updated.
		this.handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case -1:
                	// obj holds the boxed content length, which is -1 when the server sends none.
                	long maxLen = Long.parseLong(msg.obj.toString());
                	pBar.setMax((int)maxLen);
                	break;
                case 0:
                    pBar.setProgress(msg.arg1);
                    break;
                // Code 1, sent after the copy completes, has no case and is ignored.
                case 2:
                	pBar.dismiss();
                	loadActivity.showErrorMsg("下载出错，稍后再试！");
                	break;
                }
            }
        };
        pBar.show();
	}

	@Override
	protected Void doInBackground(String[] ... param) {
		
		// param[0] must hold the download URL first, then the file name.
		SyrotoUtils.getInstance().downAppFile(param[0][0], param[0][1], handler, this.loadActivity);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		this.pBar.dismiss();
	}
	
	
}
