/*
 * Declares what a page can ask of its player: making, binding and releasing an instance, setting
 * and refreshing a source, playing, pausing, muting, and reading position and length.
 */
package com.syroto.stb;

/**
 * The page's media player.
 */
public interface ISyrotoMediaPlay {
	
	public int createPlayerInstance(String str, int path);
	
	public void dataSource(String str);
	
	public int bindPlayerInstance(int num);
	
	public int unBindPlayerInstance();
	
	public int releasePlayerInstance();
	
	public int getMute();
	
	public int play();
	
	public int pause(int pauseCode);
	
	public int refreshSource();
	
	public String currentPoint(); // 已播放时间（秒）
	
	public String getMediaDuration(); // 总时长（毫秒）
	
	public void audioMute();
	
	public void audioUnmute();
}
