/*
 * Runs a web portal inside a WebView. setWebViewInfo configures the view, binds four bridge
 * objects that subclasses supply through the abstract getters, installs the client wvc and loads
 * the configured default URL. For each link the page follows, wvc starts a background HEAD check
 * and blocks until it finishes. It loads the link only on status 200, and it ends the process for
 * exit-page URLs. grabEvent forwards key presses to the page script. The static fields statusTag
 * and respStatusVal carry the check result from the worker thread to the waiting callback.
 */
package com.syroto.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syroto.dialog.CustomProgressDialog;
import com.syroto.factory.ApplicationFactory;
import com.syroto.stb.ISyrotoDataAccess;
import com.syroto.stb.ISyrotoMediaPlay;
import com.syroto.stb.ISyrotoSmartCard;
import com.syroto.stb.ISyrotoSysSetting;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class BaseSyrotoBiz {
	/**
	 * This field is static, so each constructor call replaces it. Its empty switch means every
	 * message it receives is dropped.
	 */
	public static Handler bizHandler = null;
	
	public Activity context = null;
	public WebView webView = null;
	private CustomProgressDialog dialog = null; 
	/**
	 * It is stored and read only through setGrabKeyState and getGrabKeyState, and grabEvent itself
	 * does not check it.
	 */
	private boolean grabKey = true;   //是否抓取key
	
	private static final String TAG = "BaseSyrotoBiz";
	public static boolean statusTag = false;
	/**
	 * -1 means there is no result yet, or the request failed. Because getRespStatus also returns
	 * -1 on error, a failure is treated like any status other than 200.
	 */
	public static int respStatusVal = -1;
	
	WebViewClient wvc = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "shouldOverride url:" + url);
			// Resetting the flag before the thread starts keeps the wait loop from seeing a stale
			// true left by an earlier check.
			statusTag = false;
			new Thread() {
				@Override
				public void run() {
					respStatusVal = getRespStatus(url);
					statusTag = true;
				}
			}.start();
			
			// 等待状态检查线程返回结果
			while(statusTag == false) {
				try {
					// Polls every 100 ms, so the calling thread stays blocked for the whole HEAD
					// request.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// A -1 from a failed request or any non-200 status, for example 404 or a 302 redirect,
			// stops loading. Because the method returns true, the WebView never loads the URL by
			// itself.
			if(respStatusVal != HttpStatus.SC_OK) {
				view.stopLoading();
			} else {
				// An empty URL is treated as an exit. Any other checked URL must be loaded
				// explicitly here because this method returns true.
				if(url.equals("") || url.endsWith(ApplicationFactory.getApplication().APP_EXITPAGEURL())) {
					exitApp();
				} else {
					view.loadUrl(url);
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(TAG, "onPageStarted url:" + url);
			// A second exit check that catches loads which never pass through
			// shouldOverrideUrlLoading, such as direct loadUrl calls including the one at 508.
			if (url.endsWith(ApplicationFactory.getApplication().APP_EXITPAGEURL())) {
				exitApp();
			} else {
				// The dialog is created once and reused; it is shown on each page start and
				// dismissed in onPageFinished.
				if (dialog == null) {
					dialog = CustomProgressDialog.createDialog(context);
					dialog.setMessage("加载中,请稍后...");
				}
				
				dialog.show();
				 
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears the shared check state after every page so the next link starts with no
			// result.
			statusTag = false;
			respStatusVal = -1;
			Log.i(TAG, "onPageFinished url:" + url);
			if (dialog != null) {
				dialog.dismiss();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {		
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
	};
	
	public BaseSyrotoBiz(Activity ctx, WebView wv) {
		this.context = ctx;
		this.webView = wv;
		// new Handler() binds to the constructing thread's Looper, so the constructor must run on
		// a thread that has one.
		bizHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				switch(msg.what) {
				
				}
			}
		};
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	public void setWebViewInfo() {
		webView.setInitialScale(100);              //显示比例100%
		webView.setVerticalScrollBarEnabled(false);//隐藏竖排滚动条
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setBackgroundColor(Color.BLACK);
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);    //启动JS脚本
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// FAR remains the default for any density other than low, medium or high, for example
		// xhdpi.
		ZoomDensity zoomDensity = ZoomDensity.FAR;
		switch (dm.densityDpi) {  
		case DisplayMetrics.DENSITY_HIGH:  
				zoomDensity = ZoomDensity.FAR;
				break;  
		case DisplayMetrics.DENSITY_LOW:  
				zoomDensity = ZoomDensity.CLOSE;
				break;
		case DisplayMetrics.DENSITY_MEDIUM:
				zoomDensity = ZoomDensity.MEDIUM;
				break;
		default:  
				break;
		} 
		webSettings.setDefaultZoom(zoomDensity);
		webView.requestFocus();                    //webView获取焦点
		
		//为webView实现桥接提供接口
		webView.addJavascriptInterface(getDataAccess(), "DataAccess");
		// Page scripts reach these objects by the names DataAccess, MediaPlayer, CA and
		// SysSetting, so renaming one breaks any page that uses it. Each getter is called once
		// here.
		webView.addJavascriptInterface(getMediaPlay(), "MediaPlayer");
		webView.addJavascriptInterface(getSmartCard(), "CA");
		webView.addJavascriptInterface(getSysSetting(), "SysSetting");
		
		//为webView设置监听器
		webView.setWebViewClient(wvc);
		
		// 加载活动主页面
		String path = ApplicationFactory.getApplication().APP_DEFAULTURL(null);
		// Passing null reads the stored default without replacing it.
		webView.loadUrl(path);
		
	}
	
	/**
	 * Sends a HEAD request with a fresh client each time. It returns the status code, or -1 if
	 * execute or URL parsing throws, for example when a malformed URL raises an
	 * IllegalArgumentException.
	 */
	public int getRespStatus(String url) {
		int status = -1;
		try{
			HttpHead request = new HttpHead(url);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);
			status = response.getStatusLine().getStatusCode();
			httpClient.getConnectionManager().shutdown();
		} catch(IOException | RuntimeException e) {
			Log.e(TAG, e.getMessage());
		}
		Log.i(TAG, "getRespStatus:" + status);
		return status;
	}
	
	public void exitApp(){
		context.finish(); 
		// This ends the whole process right after finish is requested.
		System.exit(0); 
	}
	
	public void grabEvent(KeyEvent event){
		// Only key-down is handled, so each press is forwarded once.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			Log.i(TAG, "grabEvent keycode is : " + keyCode);
			// 0 marks an unmapped key, and unmapped keys are not forwarded. Arrows map to 1–4,
			// centre and enter to 13, digits 0–9 to 48–57 (KEYCODE_5 gives 53) and escape to 340.
			int grabKeyCode = 0;
			switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				grabKeyCode = 1;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				grabKeyCode = 2;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				grabKeyCode = 3;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				grabKeyCode = 4;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				grabKeyCode = 13;
				break;
			case KeyEvent.KEYCODE_ENTER:
				grabKeyCode = 13;
				break;
			case KeyEvent.KEYCODE_0:
				grabKeyCode = 48;
				break;
			case KeyEvent.KEYCODE_1:
				grabKeyCode = 49;
				break;
			case KeyEvent.KEYCODE_2:
				grabKeyCode = 50;
				break;
			case KeyEvent.KEYCODE_3:
				grabKeyCode = 51;
				break;
			case KeyEvent.KEYCODE_4:
				grabKeyCode = 52;
				break;
			case KeyEvent.KEYCODE_5:
				grabKeyCode = 53;
				break;
			case KeyEvent.KEYCODE_6:
				grabKeyCode = 54;
				break;
			case KeyEvent.KEYCODE_7:
				grabKeyCode = 55;
				break;
			case KeyEvent.KEYCODE_8:
				grabKeyCode = 56;
				break;
			case KeyEvent.KEYCODE_9:
				grabKeyCode = 57;
				break;
			case KeyEvent.KEYCODE_ESCAPE:
				grabKeyCode = 340;
				break;
			}
			if(grabKeyCode != 0) {
				Log.i(TAG, "javascript:grabEvent(" + grabKeyCode + ")");
				// Calls the page's grabEvent function through a javascript: URL, so the loaded
				// page must define it.
				webView.loadUrl("javascript:grabEvent(" + grabKeyCode + ")");
			}
		}
	}
	
	public void setGrabKeyState(boolean flag){
		this.grabKey = flag;
	}
	
	public boolean getGrabKeyState(){
		return grabKey;
	}
	
	/**
	 * Subclasses provide the bridge objects that setWebViewInfo binds.
	 */
	public abstract ISyrotoDataAccess getDataAccess();
	
	public abstract ISyrotoMediaPlay getMediaPlay();
	
	public abstract ISyrotoSmartCard getSmartCard();
	
	public abstract ISyrotoSysSetting getSysSetting();
}
