/*
 * Checks two platform variants of the volume setting without MainActivity. SyrotoBizNmglt's data
 * access drives an AudioSkin and also handles keys, and SyrotoDataAccessALi writes the music
 * stream.
 */
package com.syroto.biz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.mstar.tv.service.skin.AudioSkin;
import com.syroto.stb.ISyrotoDataAccess;
import com.syroto.stb.impl.ali.SyrotoDataAccessALi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NmgltPlatformTest {

	@Test
	public void pageVolumeReachesTheAudioSkinAndNmgltKeysAct() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		WebView webView = new WebView(activity);
		SyrotoBizNmglt biz = new SyrotoBizNmglt(activity, webView);
		ISyrotoDataAccess dataAccess = biz.getDataAccess();
		AudioSkin device = new AudioSkin(activity);
		// Each row gives the page value written, the device volume expected and the page value
		// read back: 10 gives 30, 32 gives 100, 0 gives 0.
		String[][] pageToDevice = {{"10", "30", "10"}, {"32", "100", "32"}, {"0", "0", "0"}};
		for (String[] v : pageToDevice) {
			dataAccess.setInfo("MediaSetting", "OutputVolumn", v[0]);
			assertEquals(Integer.parseInt(v[1]), device.getVolume());
			assertEquals(v[2], dataAccess.getInfo("MediaSetting", "OutputVolumn"));
		}
		// Escape is expected to reach the page as grabEvent(340).
		biz.grabEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE));
		assertEquals("javascript:grabEvent(340)", shadowOf(webView).getLastLoadedUrl());
		dataAccess.setInfo("MediaSetting", "OutputVolumn", "10");
		// Page volume 10 is device 30. A key-down leaves the device at 30, and the volume changes
		// on key-up by 3 per press: up to 33, then two downs to 27.
		biz.grabEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(30, device.getVolume());
		biz.grabEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(33, device.getVolume());
		biz.grabEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		biz.grabEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(27, device.getVolume());
		// After those presses the page reads 9.
		assertEquals("9", dataAccess.getInfo("MediaSetting", "OutputVolumn"));
	}

	@Test
	public void aliVolumeGoesStraightToTheDeviceAndIsKept() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The ALi variant passes 9 to the music stream unchanged and keeps it as the current
		// volume.
		new SyrotoDataAccessALi(activity).setInfo("MediaSetting", "OutputVolumn", "9");
		assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(9, SyrotoDataAccessALi.getCurrentVol());
	}
}
