package com.aliyun.pay.client;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the YunOS payment SDK's client (billing can't be had here). It takes the order and
 * answers unpaid; only a test's own call to answerPaid(true) makes it answer paid.
 */
public class PayClient {
	private static boolean paid = false;

	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public YunOSPayResult YunPay(Context context, String order, String sign, Bundle bundle) {
		String feedback = (paid ? "paid: " : "unpaid (billing stand-in): ") + bundle.getString("provider") + " " + order;
		return new YunOSPayResult(paid, feedback);
	}
}
