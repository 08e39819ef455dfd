/*
 * Integer codes 0 to 3, one per build; ALITV's 3 equals IApplication.STB_TAG_FLAG.
 */
package com.syroto.application;

public class STB_FLAG {
	public static final int COMMON = 0; //普通版
	
	public static final int NEIMENGGULIANTONG = 1; //内蒙古联通
	
	public static final int XIAOMI = 2; //小米
	
	public static final int ALITV = 3; //阿里TV
}
