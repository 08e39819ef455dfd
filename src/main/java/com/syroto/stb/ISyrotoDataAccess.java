package com.syroto.stb;

/**
 * Stores and reads the page's settings; the volume setting reaches the device.
 */
public interface ISyrotoDataAccess {
	
	public void setInfo(String className, String infoName, String infoValue);
	
	public String getInfo(String className, String infoName);
}
