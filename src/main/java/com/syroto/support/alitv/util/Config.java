package com.syroto.support.alitv.util;

/**
 * The order being paid for through YunOS payment. The merchant's private key, partner id and
 * notify URL are not part of this code: they stay empty here, and an order made with no private
 * key goes out unsigned.
 */
public class Config {
	private static String prikey = "";
	private static String partner = "";
	private static String partnerNotifyUrl = "";
	private static String partnerOrderNo = "";
	private static String prodId = "";
	private static String prodName = "";
	private static String prodPrice = ""; // 分

	public static String getPrikey() {
		return prikey;
	}

	public static String getPartner() {
		return partner;
	}

	public static String getPartnerNotifyUrl() {
		return partnerNotifyUrl;
	}

	public static String getPartnerOrderNo() {
		return partnerOrderNo;
	}

	public static void setPartnerOrderNo(String orderNo) {
		partnerOrderNo = orderNo;
	}

	public static String getProdId() {
		return prodId;
	}

	public static void setProdId(String id) {
		prodId = id;
	}

	public static String getProdName() {
		return prodName;
	}

	public static void setProdName(String name) {
		prodName = name;
	}

	public static String getProdPrice() {
		return prodPrice;
	}

	public static void setProdPrice(String price) {
		prodPrice = price;
	}
}
