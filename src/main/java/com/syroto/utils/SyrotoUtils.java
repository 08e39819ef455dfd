/*
 * Process-wide helper reached through getInstance. It resolves and caches the device MAC address,
 * performs plain HTTP GETs that return the body as text, looks up installed version codes,
 * downloads an APK and launches its install, shows toasts and checks connectivity. The MAC fields
 * are the only state kept between calls. downAppFile reports to its caller only through Handler
 * codes: -1 for the length, 0 for bytes so far, 1 when done and 2 on failure.
 */
package com.syroto.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.syroto.factory.ApplicationFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SyrotoUtils {
	private static final String TAG = "SyrotoUtils";

	private static SyrotoUtils syrotoUtilInstance = null;

	/**
	 * Colon-separated lower-case form; empty means not yet resolved, so getMacAddress repeats its
	 * lookup until an address is found.
	 */
	private String macAddress_str = "";
	/**
	 * Decimal form derived from the string form.
	 */
	private String macAddress_num = "";
	private SharedPreferencesUtil sharedPreferencesUtil = null;

	private SyrotoUtils() {
	}

	/**
	 * Created on the first call, with no locking.
	 */
	public static SyrotoUtils getInstance() {
		if (syrotoUtilInstance == null) {
			syrotoUtilInstance = new SyrotoUtils();
		}
		return syrotoUtilInstance;
	}

	@SuppressLint("DefaultLocale")
	public String getMacAddress(Context ctx, boolean getStringMac) {
		String result = null;
		// With STB MAC lookup turned off, both forms collapse to the fixed value "123456".
		if (!ApplicationFactory.getApplication().IS_NEED_GETSTBMAC()) {
			result = "123456";
		}else {
			if (macAddress_str.equals("")) {
				sharedPreferencesUtil = new SharedPreferencesUtil(ctx);
				macAddress_str = sharedPreferencesUtil.getValue("syroto_mac_str");
				macAddress_num = sharedPreferencesUtil.getValue("syroto_mac_num");
				// Sources are tried in order: saved preferences, then Wi-Fi when that option is
				// set and Wi-Fi is on, then the first interface whose name contains "eth".
				if (macAddress_str.equals("")
						&& ApplicationFactory.getApplication().GET_WIFIMAC_FIRST()) {
					WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
					if (wifiMgr.isWifiEnabled()) {
						WifiInfo info = wifiMgr.getConnectionInfo();
						if (info != null) {
							macAddress_str = info.getMacAddress();
						}
					}
				}

				if (macAddress_str.equals("")) {
					macAddress_str = this.getLineMacAddress("eth");
				}

				Log.i(TAG, "mac addr str : " + macAddress_str);

				// Separators are unified and case is lowered, e.g. "00-1A-2B-3C-4D-5E" becomes
				// "00:1a:2b:3c:4d:5e".
				macAddress_str = macAddress_str.replaceAll("\\.", ":");
				macAddress_str = macAddress_str.replaceAll("-", ":");
				macAddress_str = macAddress_str.toLowerCase();

				String[] macAddArr = new String[] {};
				// Without a colon the array stays empty, and the numeric form is then empty.
				if (macAddress_str.indexOf(":") > -1) {
					macAddArr = macAddress_str.split(":");
				}

				// decimal values of the address bytes, concatenated
				String tempResult = "";
				// Each byte's decimal value is appended without padding, and leading zeros vanish
				// in parseLong. For example, "00:1a:2b" gives "0"+"26"+"43" = "02643", stored as
				// "2643". Six bytes give at most 18 digits, which fits in a long.
				for (int index = 0; index < macAddArr.length; index++) {
					tempResult = tempResult
							+ Integer.parseInt(macAddArr[index], 16);
				}

				// no address found: no number either
				macAddress_num = tempResult.equals("") ? "" : Long.parseLong(tempResult) + "";
				
				// Saving both forms lets later runs skip detection.
				Map<String, String> values = new HashMap<String, String>();
				values.put("syroto_mac_str", macAddress_str);
				values.put("syroto_mac_num", macAddress_num);
				sharedPreferencesUtil.setValues(values);
				sharedPreferencesUtil = null;
			}

			// true selects the string form, false the numeric one.
			result = getStringMac ? macAddress_str : macAddress_num;
			Log.i(TAG, "getMac result: " + result);
		}
		return result;
	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	private String getLineMacAddress(String name) {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				if (intf.getName().toLowerCase().contains(name)) {
					byte[] ha = intf.getHardwareAddress();
					if (ha != null){
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i< ha.length; i++){
							if (i >0) {
								sb.append(":");	
							}
							
							// %02x on a negative byte prints its unsigned value, so -1 becomes
							// "ff".
							sb.append(String.format("%1$02x", ha[i])); 
						}
						return sb.toString();
					}

				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, "getLineMacAddress error. " + ex.getMessage());
		}
		return "";
	}

	/**
	 * Sends a GET with a 3 s connect timeout and a 5 s read timeout, and returns the body decoded
	 * as UTF-8 with each line ended by "\n". The status code is not checked. A missing entity or
	 * any exception leaves whatever was read so far, often "".
	 */
	public String getHttpRequest(String serverPath) {
		StringBuilder jsonStr = new StringBuilder();
		BufferedReader reader = null;
		try {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpParams params = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 5000);
				HttpGet request = new HttpGet(serverPath);
				HttpResponse response = httpClient.execute(request);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8192);
					String line = null;
					while ((line = reader.readLine()) != null) {
						jsonStr.append(line + "\n");
					}
				}
			} catch (Exception e) {
				Log.e(TAG + ".getJSONStr", e.getMessage());
			}
		} catch (Throwable e) {
			// any other failure leaves whatever was read so far
		} finally {
			try {
				// Closed here on every path; a failing close is ignored.
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}

		return jsonStr.toString();
	}

	public int getVerCode(Context context, String packageName) {
		// Stays -1 when the package is not installed or the lookup fails.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			Log.e(TAG, "getVerCode error. message is :" + e.getMessage());
		}

		return verCode;
	}

	/**
	 * Blocks until done, so it runs on DownLoadTask's worker thread; the file is written to the
	 * external storage root under fileName.
	 */
	public void downAppFile(String downPath, String fileName, Handler handler, Activity ctx) {
		Log.i(TAG, "downAppFile path : " + downPath);
		try {
			URL url = new URL(downPath);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(5000);
			// -1 when the server sends no length; the handler sets this value as the dialog
			// maximum.
			long length = conn.getContentLength();
			Message msg = handler.obtainMessage();
            msg.what = -1;
            msg.obj = length;
            handler.sendMessage(msg);
			Log.i(TAG, "downAppFile size is : " + length); 
			InputStream is = conn.getInputStream();
			if(is != null){
				File file = new File(Environment.getExternalStorageDirectory(), fileName);
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buf = new byte[1024];
				int ch = -1;
				int count = 0;
				while((ch = bis.read(buf)) > 0){
					fileOutputStream.write(buf, 0, ch);
					// Running byte total, sent as arg1 after each chunk of up to 1024 bytes.
					count += ch;
					msg = handler.obtainMessage();
					msg.what = 0;
					msg.arg1 = count;
					handler.sendMessage(msg);
				}
				msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
                
				conn.disconnect();
				fileOutputStream.close();
				bis.close();
				is.close();
				// Called only after the output stream is closed, so the installer reads a complete
				// file.
				installApk(file, ctx);
			}else{
				msg = handler.obtainMessage();
	            msg.what = 2;
	            handler.sendMessage(msg);
				Log.e(TAG, "downAppFile error. InputStream is null!");
			}
		} catch (MalformedURLException e) {
			Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
			Log.e(TAG, "downAppFile error." + e.getMessage());
		}catch (FileNotFoundException e1) {
			// FileNotFoundException covers an output file that cannot be created and a 404 from
			// getInputStream. Every failure sends code 2.
			Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
			Log.e(TAG, "downAppFile error." + e1.getMessage());
        } catch (IOException e2) {
			Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
			Log.e(TAG, "downAppFile error. " + e2.getMessage());
        }

	}

	// 安装应用程序
	public void installApk(File file, Activity ctx) {
		// ACTION_VIEW with the APK MIME type opens the file in the package installer, and the
		// calling activity is then finished.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		ctx.startActivity(intent);
		ctx.finish();
	}
	
	//Toast提示信息
	public void showToast(String message, Context ctx){
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}
	//获取网络状况
	public boolean isNetworkAvailable(Context context) {
		// True only with an active network that reports connected and is in state CONNECTED. A
		// missing service, no network or any exception gives false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						Log.v(TAG + ".isNetworkAvailable", "true");
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v(TAG + ".isNetworkAvailable", e.getMessage());
		}
		Log.v(TAG + ".isNetworkAvailable", "false");
		return false;
	}

}
