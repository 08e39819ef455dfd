package com.mstar.tv.service.skin;

import android.content.Context;

/**
 * Stand-in for the MStar TV audio service (a device that can't be had here). It keeps the volume
 * set on it, one volume for the whole device, 0 at first.
 */
public class AudioSkin {
	private static int volume = 0;

	public AudioSkin(Context context) {
	}

	public boolean connect(Object callback) {
		return true;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int value) {
		volume = value;
	}
}
