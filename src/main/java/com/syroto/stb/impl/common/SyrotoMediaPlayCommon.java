/*
 * Wraps one MediaPlayer for audio playback. Callers create the player, give a source with
 * dataSource, then call refreshSource, which resets the player and prepares it asynchronously.
 * onPrepared starts playback, and the completion listener posts message 0 to
 * MainActivity.mHandler. audioMute sets the music stream to 0, and audioUnmute restores the volume
 * kept by SyrotoDataAccessCommon. releasePlayerInstance frees the player and clears the field, so
 * createPlayerInstance must run again before refreshSource does anything.
 */
package com.syroto.stb.impl.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;

import com.syroto.chengshijiaoyu.MainActivity;
import com.syroto.stb.ISyrotoMediaPlay;

import java.io.IOException;

public class SyrotoMediaPlayCommon implements ISyrotoMediaPlay,MediaPlayer.OnPreparedListener {
	private Context context = null;
	private MediaPlayer localMediaPlayer = null;
	private String audioSource = "";
	private boolean isMuteState = false; // 记录是否mute，true：mute,false:unmute
	
	private static final String TAG = "SyrotoMediaPlayCommon";
	
	public SyrotoMediaPlayCommon(Context ctx){
		context = ctx;
	}

	@Override
	public int createPlayerInstance(String str, int path) {
		// Reuses an existing player, so repeated calls only attach the listeners again.
		if(localMediaPlayer == null) {
			localMediaPlayer = new MediaPlayer();
		}

		localMediaPlayer.setOnPreparedListener(this);
		localMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i(TAG, "audio played Completion!");
				// 通知主界面播放结束
				Message message = MainActivity.mHandler.obtainMessage();
				message.what = 0;
				MainActivity.mHandler.sendMessage(message);
			}
		});

		return 1;
	}

	@Override
	public void dataSource(String str) {
		// Only stored here; the player receives it at the next refreshSource.
		audioSource = str;
	}

	@Override
	public int bindPlayerInstance(int num) {
		return 1;
	}

	@Override
	public int unBindPlayerInstance() {
		return 1;
	}

	@Override
	public int releasePlayerInstance() {
		if(localMediaPlayer != null) {
			localMediaPlayer.release();
			localMediaPlayer = null;
		}
		
		return 0;
	}

	/**
	 * isMuteState tracks only this object's audioMute and audioUnmute calls, not volume changes
	 * made elsewhere.
	 */
	@Override
	public int getMute() {
		// 获取是否mute状态，>0表示mute，=0表示unmute
		return isMuteState ? 1 : 0;
	}

	@Override
	public int play() {
		try {			
			localMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return 1;
	}

	@Override
	public int pause(int pauseCode) {
		if(localMediaPlayer != null) {
			localMediaPlayer.pause();
		}
		
		return 1;
	}

	@Override
	public int refreshSource() {
		// Returns 1 whenever a player exists, even if setting the source or preparing throws,
		// because those exceptions are logged and swallowed. Returns 0 only when no player has
		// been created.
		int returnValue = 0;
		if(localMediaPlayer != null) {
			try {
				// reset returns the player to its idle state, which setDataSource needs when a
				// source was already loaded.
				localMediaPlayer.reset();
				localMediaPlayer.setDataSource(audioSource);
				localMediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			} catch (SecurityException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
			returnValue = 1;
		}

		return returnValue;
	}

	@Override
	public String currentPoint() {
		// Reports "1" when there is no player or it is not playing, which includes while paused.
		String str = "1";
		
		if((localMediaPlayer != null)&&(localMediaPlayer.isPlaying())) {
			// 这里获取的时间是ms
			int playedPoint = localMediaPlayer.getCurrentPosition();
			// Converts ms to whole seconds, for example 12345 → "12".
			str = playedPoint/1000+"";
		}
		
		return str;
	}

	@Override
	public String getMediaDuration() {
		// Returns null when there is no player; otherwise the duration in milliseconds, unlike
		// currentPoint, which reports seconds.
		String duration = null;
		// 这里获取的时间是ms
		if(localMediaPlayer != null){
			duration = String.valueOf(localMediaPlayer.getDuration());
		}
			
		return duration;
	}

	@Override
	public void audioMute() {
		isMuteState = true;
		AudioManager audioManager = (AudioManager) context.getSystemService (Context.AUDIO_SERVICE);
		audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, 0, 0);
	}

	@Override
	public void audioUnmute() {
		isMuteState = false;
		AudioManager audioManager = (AudioManager) context.getSystemService (Context.AUDIO_SERVICE);
		// Restores the device volume tracked by SyrotoDataAccessCommon, not the volume in place
		// before audioMute.
		audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, SyrotoDataAccessCommon.getCurrentVol(), 0);
	}

	/**
	 * Fires after the prepareAsync in refreshSource, so playback starts without a call to play().
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

}
