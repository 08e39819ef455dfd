package com.syroto.support.alitv.order;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Builds a YunOS payment order from its fields and signs it with the merchant's RSA private key
 * (PKCS#8, Base64): SHA1withRSA over the UTF-8 order string, the signature in Base64.
 */
public class YunOSOrderManager {
	private static final String TAG = "YunOSOrderManager";
	private String order = "";
	private String sign = "";

	public void GenerateOrder(String prikey, String partner, String prodId, String prodName,
			String prodPrice, String notifyUrl, String orderNo) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(partner).append("\"");
		sb.append("&out_trade_no=\"").append(orderNo).append("\"");
		sb.append("&product_id=\"").append(prodId).append("\"");
		sb.append("&subject=\"").append(prodName).append("\"");
		sb.append("&total_fee=\"").append(prodPrice).append("\"");
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		order = sb.toString();
		sign = sign(order, prikey);
	}

	public String getOrder() {
		return order;
	}

	public String getSign() {
		return sign;
	}

	// "" when there is no key or it can't sign
	private String sign(String content, String prikey) {
		if (prikey == null || prikey.equals("")) {
			Log.e(TAG, "no private key, the order is not signed.");
			return "";
		}
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(prikey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "sign order error. " + e.getMessage());
			return "";
		}
	}
}
