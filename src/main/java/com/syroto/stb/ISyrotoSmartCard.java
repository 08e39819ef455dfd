package com.syroto.stb;

/**
 * Supplies the current smart card serial number as a string.
 */
public interface ISyrotoSmartCard {
	
	/**
	 * 函数功能： 获取当前智能卡序列号
	 */
	public String icNo(); // ICNo
	
}
