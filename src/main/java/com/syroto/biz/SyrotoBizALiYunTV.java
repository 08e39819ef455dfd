/*
 * Runs a web UI in a WebView and adds a YunOS payment flow to it. setWebViewInfo sets up the
 * WebView, exposes the device helpers and two inner objects to page JavaScript, and loads the
 * start page. A page call to ALiTvPay.showBuyConfirm stores the product in Config and shows a
 * confirm dialog. Confirming runs requestOrderNo, which fetches an order number over HTTP, stores
 * it in Config and then calls buyApp. buyApp builds a signed order from Config, runs
 * PayClient.YunPay off the UI thread and posts a payCallBack script to MainActivity's handler;
 * remote keys become page grabEvent codes, back navigation or exit.
 */
package com.syroto.biz;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;
import com.syroto.chengshijiaoyu.MainActivity;
import com.syroto.dialog.ConfirmCustomDialog;
import com.syroto.factory.ApplicationFactory;
import com.syroto.stb.ISyrotoDataAccess;
import com.syroto.stb.ISyrotoMediaPlay;
import com.syroto.stb.ISyrotoSmartCard;
import com.syroto.stb.ISyrotoSysSetting;
import com.syroto.stb.impl.common.SyrotoDataAccessCommon;
import com.syroto.stb.impl.common.SyrotoMediaPlayCommon;
import com.syroto.stb.impl.common.SyrotoSmartCardCommon;
import com.syroto.stb.impl.common.SyrotoSysSettingCommon;
import com.syroto.support.alitv.order.YunOSOrderManager;
import com.syroto.support.alitv.util.Config;
import com.syroto.utils.SyrotoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云TV版
 *
 */
public class SyrotoBizALiYunTV extends BaseSyrotoBiz {

	private final static String TAG = "SyrotoBizALiYunTV";
	/**
	 * Kept as an Activity, not just a Context, because the dialog builder, toasts, display metrics
	 * and getBaseContext for YunPay all come from it.
	 */
	private Activity context = null;
	/**
	 * One builder is shared by the dialog code and the order request, so requestOrderNo can
	 * dismiss the dialog that showBuyConfirm opened.
	 */
	ConfirmCustomDialog.Builder builder = null;
	public SyrotoBizALiYunTV(Activity context,WebView webView) {
		super(context,webView);
		this.context = context;
		builder = new ConfirmCustomDialog.Builder(context);
		
		// SystemProperties.get returns an empty string when the property is unset, so both checks
		// catch a missing flag; exitApp is called but the constructor still returns normally.
		String alosFlag = SystemProperties.get("persist.sys.yunosflag");
		if(alosFlag == null || alosFlag.equals("")){
			Log.i(TAG, "sorry, your stb have no permission!!!");
			exitApp();
		}
	}

	@Override
	public ISyrotoDataAccess getDataAccess() {

		Log.i(TAG, "getDataAccess() method run.");

		return new SyrotoDataAccessCommon(context);
	}

	@Override
	public ISyrotoMediaPlay getMediaPlay() {
		Log.i(TAG, "getMediaPlay() method run.");
		return new SyrotoMediaPlayCommon(context);
	}

	@Override
	public ISyrotoSmartCard getSmartCard() {

		Log.i(TAG, "getSmartCard() method run.");

		return new SyrotoSmartCardCommon(context);
	}

	@Override
	public ISyrotoSysSetting getSysSetting() {

		Log.i(TAG, "getSysSetting() method run.");

		// A new setting object is built on each call, and the four env values are filled in before
		// it is returned, so the page reads them from the instance bound in setWebViewInfo.
		ISyrotoSysSetting syrotoSysSetting = new SyrotoSysSettingCommon(
				context);
		// 设置环境变量
		syrotoSysSetting.setEnv("syroto_ptIp", ApplicationFactory
				.getApplication().PT_IPPORT());
		syrotoSysSetting.setEnv("syroto_proxyIp", ApplicationFactory
				.getApplication().PROXY_IPPORT());
		syrotoSysSetting.setEnv("first_portal_url", ApplicationFactory
				.getApplication().APP_EXITPAGEURL());
		syrotoSysSetting.setEnv("__syroto_about_us__", ApplicationFactory
				.getApplication().APP_ABOUTURL());

		return syrotoSysSetting;
	}

	/**
	 * 设置webView参数
	 */
	@Override
	public void setWebViewInfo() {

		// All view and settings calls come before loadUrl, so the first page already loads with
		// this scale, no cache and JavaScript on.
		webView.setInitialScale(100);                                                       	// 设置初始缩放比例
		webView.setVerticalScrollBarEnabled(false);												// 不显示滚动条
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); 							// 滚动条风格，为0就是不给滚动条一点空间
		webView.setBackgroundColor(Color.argb(255, 0, 0, 0));									// 背景设为黑色

		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);			 										// 允许访问文件
		webSettings.setJavaScriptEnabled(true); 												// 设置支持javascript脚本
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 									// 不缓存
		webSettings.setUseWideViewPort(true);													// 设置WebView使用viewport
		webSettings.setLoadWithOverviewMode(true); 												// 当加载的页面的容面积比较大时，使用WebView的缩小功能来适应这个显示区域
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// FAR is the fallback, so any density not listed keeps it; for example a densityDpi of 320
		// matches no case and keeps FAR.
		ZoomDensity zoomDensity = ZoomDensity.FAR;
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = ZoomDensity.FAR;
			break;
		}

		webSettings.setDefaultZoom(zoomDensity); 												// 设置默认缩放方式

		webView.requestFocus();																	// 该方法要求 webView 从组件树的某一个部分获得焦点
		
		// Each getter builds a fresh helper, so the page holds these exact instances; a later
		// getter call would return different objects from the ones the page uses.
		webView.addJavascriptInterface(this.getDataAccess(), "DataAccess");						// 将java和js对象绑定
		webView.addJavascriptInterface(this.getMediaPlay(), "MediaPlayer");						// 将java和js对象绑定
		webView.addJavascriptInterface(this.getSmartCard(), "CA");								// 将java和js对象绑定
		webView.addJavascriptInterface(this.getSysSetting(), "SysSetting");						// 将java和js对象绑定
		webView.addJavascriptInterface(new ALiTvPay(), "ALiTvPay");								// 将java和js对象绑定
		webView.addJavascriptInterface(new AlertTest(), "Alert");								// 将java和js对象绑定
		
		webView.setWebViewClient(wvc); 
		
		// The MAC address is appended straight onto the default URL with no separator, so the
		// default URL must already end where the MAC belongs, such as with a query key and '='.
		String url = ApplicationFactory.getApplication().APP_DEFAULTURL(null) + SyrotoUtils.getInstance().getMacAddress(context,false); 
		
		webView.loadUrl(url);
	}
	
	// 请求订单号 
	private void requestOrderNo(){
		// The order number must be stored in Config before buyApp runs, because buyApp reads it
		// from Config when it builds the order.
		new AsyncTask<Integer, Object, String>() {
			
    		@Override
    		protected void onPreExecute(){
    			super.onPreExecute();
    		}
    		
    		@Override
    		protected String doInBackground(Integer... params) { 
    			// The host and port come from the syroto.payOrderServer system property, with a
    			// built-in fallback; the query carries the device MAC and the product id set
    			// earlier by showBuyConfirm or payApp.
    			StringBuffer strBuffer = new StringBuffer("http://" + System.getProperty("syroto.payOrderServer", "203.0.113.10:15080") + "/ismp-pay-alibaba/alipay/payOrder/careatePayOrder?");
    			
    			strBuffer.append("macAddress=");
    			strBuffer.append(SyrotoUtils.getInstance().getMacAddress(context,false));
    			strBuffer.append("&productID=");
    			strBuffer.append(Config.getProdId());
    			
    			Log.i(TAG,"http request:" + strBuffer.toString());
    			
    			String data = SyrotoUtils.getInstance().getHttpRequest(strBuffer.toString());
    			
    			return data; 
    		} 
    		
    		@Override
    		protected void onPostExecute(String result){
    			Log.i(TAG, "response result:" + result);
    			
    			// Runs on the UI thread. Every branch dismisses the confirm dialog: an empty body,
    			// a result other than "0" and a JSON parse error each show a failure toast, and
    			// only result "0" goes on to payment.
    			if(!result.equals("")){
    				try {
						JSONObject jsonResult = new JSONObject(result);
						if(jsonResult.getString("result").equals("0")){
							// The order number is stored first because buyApp reads it from
							// Config.
							Config.setPartnerOrderNo(jsonResult.getString("orderNo"));
							builder.getDialogInstance().dismiss();
							buyApp();
						}else{
							builder.getDialogInstance().dismiss();
							SyrotoUtils.getInstance().showToast("创建订单失败！", context);
						}
						
					} catch (JSONException e) {
						SyrotoUtils.getInstance().showToast("支付失败！", context);
						builder.getDialogInstance().dismiss();
						Log.e(TAG, "create payOrder error!"+e.getMessage());
					}
    			}else{
    				builder.getDialogInstance().dismiss();
    				SyrotoUtils.getInstance().showToast("创建订单失败！", context);
    			}
    		} 
    	}.execute( );
	}
	
	public void buyApp(){
		
		// Key grabbing is turned off here and turned back on in onPostExecute, so it stays off for
		// the whole time the payment call runs.
		MainActivity.ONSTOPTAG = "ToPayActivity";
		setGrabKeyState(false);							
		
		new AsyncTask<Integer, Object, String>() {
    		@Override
    		protected void onPreExecute(){
    			super.onPreExecute();
    		}
    		@Override
    		protected String doInBackground(Integer... params) { 
    			PayClient payer = new PayClient();
    			YunOSOrderManager orderManager = new YunOSOrderManager();
    			
    			// Private key, partner, product, price in cents, notify URL and order number all
    			// come from Config, so showBuyConfirm/requestOrderNo or payApp must have set them
    			// before this runs.
    			orderManager.GenerateOrder(
    					Config.getPrikey(), 
    					Config.getPartner(),
    					Config.getProdId(), 
    					Config.getProdName(),
    					Config.getProdPrice(), 
    					Config.getPartnerNotifyUrl(),
    					Config.getPartnerOrderNo()
    					);
    			// 获得订单信息
    			String order = orderManager.getOrder();
    			// 签名
    			String sign = orderManager.getSign();
    			
    			YunOSPayResult payResult = null;
    			
    			Bundle bundle = new Bundle();
    			bundle.putString("provider", "alipay");
    			
    			if (payer != null) {
						// Any exception thrown by YunPay is logged and leaves payResult null,
						// which is then reported as a failure.
						try {
							payResult = payer.YunPay(
									context.getBaseContext(), 
									order, 
									sign, 
									bundle
									);
						} catch (Exception e) {
							Log.e(TAG, "payer.YunPay has error. msg :"+e.getMessage() + "---"+e.getLocalizedMessage());
						}
    			}

    			// Only a non-null result whose getPayResult() is true gives "true"; a null result,
    			// a false flag or an exception all give "false".
    			String rValue = "false";
    			if (payResult != null) {
    				Log.i(TAG, "payResult.getPayFeedback():"+payResult.getPayFeedback());
    				
					if (payResult.getPayResult()) {
						rValue = "true";
					} else {
						rValue = "false";
					}
				} else {
					rValue = "false";
					Log.d(TAG, "payResult is null!");
				}
				return rValue;
    			
    		} 
    		@Override
    		protected void onPostExecute(String result){
    			
    			setGrabKeyState(true);
    			
    			// The script string travels as message 1 to MainActivity's handler rather than
    			// being loaded here. "true" maps to payCallBack(0) and "false" to payCallBack(1),
    			// so 0 means success.
    			Message msg = MainActivity.mHandler.obtainMessage();
				msg.what = 1;
				// 支付结果（1：失败，0：成功）
    			if(result.equals("true")){
    				SyrotoUtils.getInstance().showToast("支付成功!", context);
    				msg.obj = ("javascript:payCallBack(0)");
    			}else if(result.equals("false")){
    				SyrotoUtils.getInstance().showToast("支付失败!", context);
    				msg.obj = ("javascript:payCallBack(1)");
    			}
    			MainActivity.mHandler.sendMessage(msg);
    		} 
    	}.execute( );
	}

	@Override
	public void grabEvent(KeyEvent event) {
		super.grabEvent(event);
		
		// Only key-down events are handled. code starts at KEYCODE_UNKNOWN, so keys that set no
		// code send nothing to the page.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int code = KeyEvent.KEYCODE_UNKNOWN;
			int keyCode = event.getKeyCode();

			Log.i(TAG, "grabEvent keycode is : " + keyCode);

			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				code = 595;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				code = 596;
				break;
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				code = 597;
				break;
			// Back at the default URL exits the app, at the about page it goes back in history,
			// and on any other page it is sent to the page as code 340.
			case KeyEvent.KEYCODE_BACK:					// 标准1
				if(webView.getUrl().equals(ApplicationFactory.getApplication().APP_DEFAULTURL(null))){
					exitApp();
				}else if(webView.getUrl().equals(ApplicationFactory.getApplication().APP_ABOUTURL())){
					webView.goBack();
				}else{
					code = 340;
				}
				break;
			case KeyEvent.KEYCODE_MENU:					// 标准2
				exitApp();
				break;
			}
			
			// The code goes to the page through a javascript: URL, so the page must define a
			// global grabEvent(code) function.
			if (code != KeyEvent.KEYCODE_UNKNOWN) {
				Log.i(TAG, "javascript:grabEvent(" + code + ")");
				webView.loadUrl("javascript:grabEvent(" + code + ")");
			}
		}
	}
	
	// 支付调用接口
	class ALiTvPay{
		
		// 字段 价格，应用名称，商品ID，图标，应用类型，应用描述，包价格，包描述
		public void showBuyConfirm(String prod_price,String prod_name,String prodId,String appIcon,String apptype,String appdesc,String pkgPrice,String pkgDesc){
			// These Config values are what requestOrderNo and buyApp read later, so they must be
			// set before the dialog can be confirmed.
			Config.setProdId(prodId);
			Config.setProdName(prod_name);
			// The price is turned into whole cents: "12.5" becomes 1250.0, then 1250, then "1250";
			// any fraction below a cent is dropped by the int cast, and a string that is not a
			// number throws NumberFormatException.
			Config.setProdPrice(((int)(Float.parseFloat(prod_price) * 100))+ "");
			
			builder.setAppInfo(prod_name,appIcon,apptype,prod_price,appdesc);
			builder.setPackageInfo(pkgDesc,pkgPrice);
			// 确定按钮点击事件
			builder.setPositiveButton(new android.content.DialogInterface.OnClickListener() {
				// Confirm leaves the dialog open; requestOrderNo dismisses it once the order
				// request returns.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 获取订单号
					requestOrderNo();
				}
			});
			// 取消按钮点击事件
			builder.setNegativeButton(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel closes the dialog and sends buyPackageCallBack() to MainActivity's
					// handler as message 1, so the page learns no payment was made.
					dialog.dismiss();
					// 通知Web取消支付操作
					Message msg = MainActivity.mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = ("javascript:buyPackageCallBack()");
					MainActivity.mHandler.sendMessage(msg);
				}
			});
			
			// 先关闭已有的对话框
			if(builder.getDialogInstance() != null){
				// getDialogInstance is null before the first create, so the check is needed;
				// dismissing first keeps a repeat call from stacking a second dialog.
				builder.getDialogInstance().dismiss();
			}
			
			builder.create().show();
		}
		
		/*
		 * 平台订购商品所用Java功能接口
		 * 字段 价格，应用名称，商品ID，订单号
		 */
		public void payApp(String prod_price,String prod_name,String prodId,String orderNo){

			// Skips the confirm dialog and the order request: the caller supplies the order
			// number, and the price gets the same cents conversion as showBuyConfirm.
			Config.setPartnerOrderNo( orderNo );
			Config.setProdId(prodId);
			Config.setProdName(prod_name);
			Config.setProdPrice(((int)(Float.parseFloat(prod_price) * 100))+ "");
			
			buyApp();
		}
	}
	
	// 测试接口
	class AlertTest{
		/**
		 * Bound to the page as "Alert"; it logs the text and shows it as a toast.
		 */
		public void test(String msg){
			Log.i(TAG, "log message : "+msg);
			SyrotoUtils.getInstance().showToast(msg, context);
		}
	}
}
