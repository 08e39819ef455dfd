/*
 * Splash screen that plays a looping frame animation while it decides where the app goes next. If
 * the network is up it starts a version task; postVersionData then either starts a download of a
 * newer APK, an auth task, or toMainPage. toMainPage sends a background HEAD request to the portal
 * URL, opens MainActivity and closes itself on HTTP 200, and otherwise shows the error panel.
 * showErrorMsg sets showErrorFlag, and once it is set the centre D-pad key closes the activity.
 */
package com.syroto.chengshijiaoyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroto.beans.version.VersionInfo;
import com.syroto.factory.ApplicationFactory;
import com.syroto.task.AuthTask;
import com.syroto.task.DownLoadTask;
import com.syroto.task.VersionTask;
import com.syroto.utils.SyrotoUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoadActivity extends Activity{
	private static final String TAG = "LoadActivity";
	private LinearLayout errorPanel = null;
	private TextView txtErrorMsg = null;
	private AnimationDrawable loadAnimation = null;
	/**
	 * Set only by showErrorMsg; dispatchKeyEvent reads it to let the centre key close the screen.
	 */
	private boolean  showErrorFlag = false;
	
	private ImageView imgLoadView = null;
	
	private VersionTask versionTask = null;
	private AuthTask authTask = null;
	private DownLoadTask downTask = null;
	
	private Context context = null;
	
	private SyrotoUtils syrotoUtils = SyrotoUtils.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_page);
		
		initView();
		
	}
	
	private void initView(){
		errorPanel = this.findViewById(R.id.errorPanel);
		txtErrorMsg = this.findViewById(R.id.errorText);
		
		imgLoadView = this.findViewById(R.id.load_imgView);
		loadAnimation = (AnimationDrawable)imgLoadView.getBackground();
		// Starting is posted to the view's queue so it runs after the current layout pass, once
		// the view is attached and the animation can play.
		imgLoadView.post(new Runnable() {  
            @Override  
            public void run() {   
                loadAnimation.start();  
            }  
         });
        
        Log.i(TAG,"begin get version data.");
        // With no network no task starts; the error panel replaces the animation.
        if(syrotoUtils.isNetworkAvailable(this)){
        	versionTask = new VersionTask(this);
        	versionTask.execute();
        }else{
        	showErrorMsg("网络连接异常!");
        }
	}
	
	/**
	 * A null version skips the update check. Example: installed code 3, server "5" gives 5 > 3, so
	 * the download starts and the method returns; server "3" falls through to auth or the main
	 * page.
	 */
	public void postVersionData(VersionInfo version){
		if(version != null){
			int verCode = syrotoUtils.getVerCode(context,ApplicationFactory.getApplication().APP_PACKAGENAME());
			
			Log.i(TAG, "currverCode: " + verCode);
			int serverVerCode = Integer.parseInt(version.getVerCode());
			Log.i(TAG, "serverVerCode: " + serverVerCode);
			
			if(serverVerCode > verCode){
				loadAnimation.stop();
				downTask = new DownLoadTask(this);
				// Arguments are the download URL (VERSIONURL plus the server's APK name) and the
				// local APK file name.
				String[] arrArgs = {ApplicationFactory.getApplication().VERSIONURL()+version.getApkname(),ApplicationFactory.getApplication().APKFILENAME()};
				downTask.execute(arrArgs);
				// Returning here keeps auth and the main page from starting while the update
				// downloads.
				return ;
			}
		}
		if(ApplicationFactory.getApplication().IS_NEED_CHECKUSER()){
	        Log.i(TAG,"begin get auth data.");
			authTask = new AuthTask(this);
			authTask.execute();
		}else{
			toMainPage();
		}
	}
	
	public void toMainPage(){
		
		// The HEAD request blocks, so it runs in doInBackground; onPostExecute gets the status
		// back on the UI thread, where views and startActivity may be used.
		AsyncTask<Integer, Object, Integer> task = new AsyncTask<Integer, Object, Integer>() {
			
			@Override
			protected Integer doInBackground(Integer... params) {
				// The portal URL is the default URL with the device MAC address appended.
				String portalUrl = ApplicationFactory.getApplication().APP_DEFAULTURL(null)+ SyrotoUtils.getInstance().getMacAddress(context, false);
				return getRespStatus(portalUrl);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Any other status shows the error panel, including -1 from a failed request.
				if(result == HttpStatus.SC_OK){
					Intent intent = new Intent(LoadActivity.this.context,MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					Log.e(TAG, "open portal page error, response http code is:"+result);
					showErrorMsg("访问链接出错！");
				}
			}
			
		};
		task.execute();
	}
	
	/**
	 * Blocking; returns the HEAD status code, or -1 when execute throws an IOException.
	 */
	public int getRespStatus(String url){
		int status = -1;
		try {
			HttpHead request = new HttpHead(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse resp = client.execute(request);
			status = resp.getStatusLine().getStatusCode();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		Log.i(TAG, "getRespStatus:"+status);
		return status;
	}

	public void showErrorMsg(String msg){
		showErrorFlag = true;
		this.loadAnimation.stop();
		txtErrorMsg.setText(msg);
		this.errorPanel.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing whenever the screen is hidden keeps the loader off the back stack, for example
		// after MainActivity opens.
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// In the error state the centre key closes the activity and the event counts as unhandled
		// (false); every other key goes to default dispatching.
		if(showErrorFlag && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER){
			finish();
		}else{
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

}
