package com.aliyun.pay.client;

/**
 * Stand-in for the YunOS payment SDK's result: whether the order was paid, and a feedback text.
 */
public class YunOSPayResult {
	private final boolean payResult;
	private final String payFeedback;

	YunOSPayResult(boolean payResult, String payFeedback) {
		this.payResult = payResult;
		this.payFeedback = payFeedback;
	}

	public boolean getPayResult() {
		return payResult;
	}

	public String getPayFeedback() {
		return payFeedback;
	}
}
