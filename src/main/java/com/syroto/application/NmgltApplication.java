/*
 * Supplies IApplication settings with set-top box MAC lookup on and user checking off. Its default
 * page, parameter-client and portal URLs point to a different host from CommonApplication, while
 * its version, exit and about URLs match it. Only the default page URL can change, through
 * APP_DEFAULTURL, and APP_PACKAGENAME() returns the interface constant.
 */
package com.syroto.application;

public class NmgltApplication implements IApplication{

	private boolean IS_NEED_CHECKUSER = false;//是否需要验证用户
	
	private boolean IS_NEED_GETSTBMAC = true; //是否需要取机顶盒mac
	
	private boolean GET_WIFIMAC_FIRST = false; //是否先取wifi mac地址
	
	private String APKFILENAME = "Syroto_YueDong.apk"; //启动装apk文件名
	
	private String VERSIONURL = "http://192.168.2.201/devuser/update/app_yuedong/"; //版本服务器

	/**
	 * The URL ends with an empty stbid parameter, so it makes a complete request only after a box
	 * id is appended.
	 */
	private String AUTHURL = "http://203.0.113.10:12080/ott-auth/user/authoriry?stbid="; // 验证服务器
	
	private String APP_DEFAULTURL = "http://203.0.113.20:20080/ismp-api/user/nav?deid="; // 默认打开的URL地址

	private String APP_EXITPAGEURL = "http://192.168.2.201/devuser/index.htm"; // 退出应用的URL地址
	
	private String APP_ABOUTURL = "http://203.0.113.20/brand/about/index.htm"; // 关于页面默认URL地址

	private String PROXY_IPPORT = "http://203.0.113.20:9080"; // 参数客户端URL地址
	
	private String PT_IPPORT = "http://203.0.113.20:20080"; //云片门户URL地址
	
	
	@Override
	public boolean IS_NEED_CHECKUSER() {
		return IS_NEED_CHECKUSER;
	}
	
	@Override
	public boolean IS_NEED_GETSTBMAC(){
		return IS_NEED_GETSTBMAC;
	}
	
	@Override
	public boolean GET_WIFIMAC_FIRST(){
		return GET_WIFIMAC_FIRST;
	}
	
	@Override
	public String APP_PACKAGENAME(){
		return APP_PACKAGENAME;
	}
	
	@Override
	public String APKFILENAME(){
		return APKFILENAME;
	}
	
	@Override
	public String VERSIONURL(){
		return VERSIONURL;
	}
	
	@Override
	public String AUTHURL(){
		return AUTHURL;
	}


	@Override
	public String APP_DEFAULTURL(String url) {
		// Null or "" keeps the current default. Any other string becomes the value that this and
		// every later call returns.
		if((url != null) && !url.equals("")){
			APP_DEFAULTURL = url;
		}
		
		return APP_DEFAULTURL;
	}
	
	@Override
	public String APP_ABOUTURL(){
		return APP_ABOUTURL;
	}

	@Override
	public String PROXY_IPPORT(){
		return PROXY_IPPORT;
	}
	
	@Override
	public String PT_IPPORT(){
		return PT_IPPORT;
	}
	
	@Override
	public String APP_EXITPAGEURL(){
		return APP_EXITPAGEURL;
	}
}
