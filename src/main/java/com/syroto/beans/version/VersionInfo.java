/*
 * Holds a version code and an APK file name, both read-only.
 */
package com.syroto.beans.version;

public class VersionInfo {
	private String verCode;
	private String apkname;

	public String getVerCode() {
		return verCode;
	}

	public String getApkname() {
		return apkname;
	}
}
