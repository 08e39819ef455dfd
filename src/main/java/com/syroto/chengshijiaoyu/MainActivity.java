/*
 * Hosts a full-screen WebView built in code and hands it to a biz object from the factory, which
 * sets it up. A static Handler lets outside code drive the page: what 0 runs the page's
 * grabEvent(5404) script and what 1 loads msg.obj as a URL. Key events reach the biz object only
 * while its grab state is on. All key events are consumed. Stopping the activity exits the app
 * unless ONSTOPTAG is non-empty.
 */
package com.syroto.chengshijiaoyu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.syroto.biz.BaseSyrotoBiz;
import com.syroto.factory.SyrotoBizFactory;

public class MainActivity extends Activity {

	private WebView webView;
	private static final String TAG = "MainActivity";
	private LinearLayout llMainPage;

	private Activity ctx = null;
	private BaseSyrotoBiz syrotoBiz = null;
	/**
	 * Replaced on every initView, so it targets the WebView of the most recently created activity.
	 */
	public static Handler mHandler = null;
	/**
	 * Empty means the next onStop exits the app; onRestart resets it to empty.
	 */
	public static String ONSTOPTAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
		ctx = this;
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		webView = new WebView(ctx);

		llMainPage = this.findViewById(R.id.ll_mainPage);
		
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		llMainPage.addView(webView, layoutParams);
		
		syrotoBiz = SyrotoBizFactory.getSyrotoBiz(this, webView);
		
		syrotoBiz.setWebViewInfo();
		
		mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 0:
					webView.loadUrl("javascript:grabEvent(5404)");
					break;
				case 1:
					// msg.obj must be non-null; its toString() is the URL that gets loaded.
					webView.loadUrl(msg.obj.toString());
					break;
				}
			}
		};
		
	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "activity restart.");
		ONSTOPTAG = "";
		super.onRestart();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (syrotoBiz.getGrabKeyState()) {
			syrotoBiz.grabEvent(event);
		}
		// Returning true without calling super means the system never handles any key itself.
		return true;
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "activity stoped.");// 停止
		super.onStop();
		// A non-empty ONSTOPTAG skips exitApp for this stop only, since onRestart clears it again.
		if (ONSTOPTAG.equals("")) {
			syrotoBiz.exitApp();
		}
	}

}
