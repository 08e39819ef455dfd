package com.syroto.stb;

/**
 * The page's environment values and the system actions it may ask for.
 */
public interface ISyrotoSysSetting {
	
	public void setEnv(String key, String val);
	
	public String getEnv(String key);
	
	public void deleteEnv(String key);
	
	public void exit();
	
	public void menu();
	
	public void standby();
}
