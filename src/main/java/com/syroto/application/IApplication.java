/*
 * Declares the per-build settings that BaseSyrotoBiz reads through
 * ApplicationFactory.getApplication(), plus two shared constants.
 */
package com.syroto.application;

public interface IApplication {
	
	/**
	 * Holds 3, the same value as STB_FLAG.ALITV.
	 */
	public final static int STB_TAG_FLAG = 3;
	
	public final static String APP_PACKAGENAME = "com.syroto.chengshijiaoyu"; //应用包名
	
	public boolean IS_NEED_CHECKUSER(); 
	
	public boolean IS_NEED_GETSTBMAC(); //是否需要取机顶盒mac
	
	public boolean GET_WIFIMAC_FIRST(); //是否先取wifi mac地址
	
	public String APP_PACKAGENAME();
	
	public String APKFILENAME(); //启动装apk文件名
	
	public String VERSIONURL(); //版本服务器

	public String AUTHURL(); // 验证服务器
	
	/**
	 * Also works as a setter: the implementations shown store a non-empty argument and then return
	 * the current value.
	 */
	public String APP_DEFAULTURL(String url); // 默认打开的URL地址

	public String APP_EXITPAGEURL(); // 退出应用的URL地址
	
	public String APP_ABOUTURL(); // 关于页面默认URL地址

	public String PROXY_IPPORT(); // 参数客户端URL地址
	
	public String PT_IPPORT(); //云片门户URL地址
}
