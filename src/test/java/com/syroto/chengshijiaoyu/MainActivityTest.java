/*
 * Checks MainActivity end to end: it exits without the YunOS flag, loads the portal with the MAC
 * number, and exposes six JavaScript bridges. Tests reach the bridges through call and the
 * WebViewClient through the shadow. They then assert on the last loaded URL, the audio stream,
 * dialogs and toasts, and an app exit shows up as AndroidHost.AppExit thrown from the action.
 */
package com.syroto.chengshijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syroto.AppTestBase;
import com.syroto.dialog.CustomProgressDialog;
import com.syroto.factory.SyrotoBizFactory;
import com.syroto.stubs.AndroidHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MainActivityTest extends AppTestBase {

	/**
	 * Expects the action to end the app with status 0.
	 */
	private static void assertExits(ThrowingRunnable action) {
		assertEquals(0, assertThrows(AndroidHost.AppExit.class, action).status);
	}

	/**
	 * Sends a full press, down then up; the grab tests read the URL after both halves.
	 */
	private static void key(MainActivity main, int keyCode) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void withoutTheYunosBoxFlagTheAppExits() {
		// Built without startMain, so the YunOS flag stays unset.
		assertExits(() -> Robolectric.buildActivity(MainActivity.class).setup());
	}

	@Test
	public void portalLoadsWithTheMacAndTheSixBridges() {
		MainActivity main = startMain();
		WebView webView = webView(main);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals(PORTAL + MAC_NUMBER, lastUrl(main));
		for (String bridge : new String[] {"DataAccess", "MediaPlayer", "CA", "SysSetting", "ALiTvPay", "Alert"}) {
			assertNotNull(bridge, shadowOf(webView).getJavascriptInterface(bridge));
		}
		// a screen created anew gets its own biz object on its own WebView
		assertEquals(PORTAL + MAC_NUMBER, lastUrl(startMain()));
	}

	@Test
	public void pageStartShowsTheLoadingDialogAndFinishDismissesIt() {
		MainActivity main = startMain();
		WebView webView = webView(main);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, ABOUT, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomProgressDialog && dialog.isShowing());
		assertEquals("加载中,请稍后...", ((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		client.onPageFinished(webView, ABOUT);
		assertFalse(dialog.isShowing());
		// A page start on syroto_exit_page.htm ends the app with status 0.
		assertExits(() -> client.onPageStarted(webView, "http://ott.vendor.example:20080/ismp-api/user/syroto_exit_page.htm", null));
	}

	@Test
	public void followedLinkIsLoadedOnlyWhenItAnswers200() throws Exception {
		put("brand/about_oitv/index.htm", "<html>about</html>");
		MainActivity main = startMain();
		WebView webView = webView(main);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Returning true means the app takes the load over, and it loads ABOUT itself once the
		// server answers 200.
		assertTrue(client.shouldOverrideUrlLoading(webView, ABOUT));
		assertEquals(ABOUT, lastUrl(main));
		// a second link before the page finished is probed anew
		client.shouldOverrideUrlLoading(webView, "http://ott.vendor.example/missing.htm");
		assertEquals(ABOUT, lastUrl(main));
		// A URL containing a space gives -1 from getRespStatus rather than a status code.
		assertEquals(-1, SyrotoBizFactory.getSyrotoBiz(main, webView).getRespStatus("http://ott.vendor.example/a b.htm"));
	}

	@Test
	public void keysBecomeGrabEventsAndBackAndMenuActAsTheCodeSays() {
		MainActivity main = startMain();
		// Each pair is a key code and the number sent to grabEvent; Escape and Back both map to
		// 340.
		int[][] keys = {{KeyEvent.KEYCODE_DPAD_UP, 1}, {KeyEvent.KEYCODE_DPAD_RIGHT, 4}, {KeyEvent.KEYCODE_ENTER, 13},
				{KeyEvent.KEYCODE_0, 48}, {KeyEvent.KEYCODE_9, 57}, {KeyEvent.KEYCODE_ESCAPE, 340},
				{KeyEvent.KEYCODE_VOLUME_UP, 595}, {KeyEvent.KEYCODE_VOLUME_MUTE, 597}, {KeyEvent.KEYCODE_BACK, 340}};
		for (int[] k : keys) {
			key(main, k[0]);
			assertEquals("javascript:grabEvent(" + k[1] + ")", lastUrl(main));
		}
		// With a page other than the portal loaded and back history available, Back calls goBack
		// once.
		webView(main).loadUrl(ABOUT);
		shadowOf(webView(main)).setCanGoBack(true);
		key(main, KeyEvent.KEYCODE_BACK);
		assertEquals(1, shadowOf(webView(main)).getGoBackInvocations());
		// With key grabbing off, no grabEvent is sent, so the URL stays ABOUT.
		SyrotoBizFactory.getSyrotoBiz(main, webView(main)).setGrabKeyState(false);
		key(main, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(ABOUT, lastUrl(main));
		SyrotoBizFactory.getSyrotoBiz(main, webView(main)).setGrabKeyState(true);
		assertExits(() -> key(main, KeyEvent.KEYCODE_MENU));
		// On the portal page, Back ends the app instead of going back.
		webView(main).loadUrl(PORTAL);
		assertExits(() -> key(main, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void dataAccessMapsTheVolumeAndKeepsOtherKeys() throws Exception {
		MainActivity main = startMain();
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// Device 7 reads as 14 on the page; page values 20, 1, 7 and 30 set the device to 10, 1, 3
		// and 15.
		assertEquals("14", call(main, "DataAccess", "getInfo", "MediaSetting", "OutputVolumn"));
		call(main, "DataAccess", "setInfo", "MediaSetting", "OutputVolumn", "20");
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		call(main, "DataAccess", "setInfo", "MediaSetting", "OutputVolumn", "1");
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		call(main, "DataAccess", "setInfo", "MediaSetting", "OutputVolumn", "7");
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Reading back returns the 7 that was set, not twice the device's 3.
		assertEquals("7", call(main, "DataAccess", "getInfo", "MediaSetting", "OutputVolumn"));
		call(main, "DataAccess", "setInfo", "MediaSetting", "OutputVolumn", "30");
		assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Keys other than the volume are stored and returned as strings.
		call(main, "DataAccess", "setInfo", "Page", "lastColumn", "42");
		assertEquals("42", call(main, "DataAccess", "getInfo", "Page", "lastColumn"));
	}

	@Test
	public void mediaPlayerPlaysMutesAndTellsThePageWhenPlaybackEnds() throws Exception {
		MainActivity main = startMain();
		String song = "http://ott.vendor.example/song.mp3";
		// The shadow player treats this URL as a 5000 ms source that is ready at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(5000, 0));
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Page volume 12 sets the level that unmuting restores later, device 6.
		call(main, "DataAccess", "setInfo", "MediaSetting", "OutputVolumn", "12");
		call(main, "MediaPlayer", "createPlayerInstance", "", 0);
		call(main, "MediaPlayer", "dataSource", song);
		// refreshSource returns 1 and starts playback; after 2.5 s of looper time the point reads
		// 2, with the fraction dropped.
		assertEquals(1, call(main, "MediaPlayer", "refreshSource"));
		ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("2", call(main, "MediaPlayer", "currentPoint"));
		assertEquals("5000", call(main, "MediaPlayer", "getMediaDuration"));
		// Mute takes the stream to 0 and getMute reports 1; unmute restores device 6.
		call(main, "MediaPlayer", "audioMute");
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(1, call(main, "MediaPlayer", "getMute"));
		call(main, "MediaPlayer", "audioUnmute");
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		call(main, "MediaPlayer", "pause", 0);
		assertEquals("1", call(main, "MediaPlayer", "currentPoint"));
		call(main, "MediaPlayer", "play");
		// Three more seconds take playback past the 5000 ms end, and the page is told through
		// grabEvent(5404).
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("javascript:grabEvent(5404)", lastUrl(main));
		// Release returns 0, and after it there is no duration to report.
		assertEquals(0, call(main, "MediaPlayer", "releasePlayerInstance"));
		assertNull(call(main, "MediaPlayer", "getMediaDuration"));
	}

	@Test
	public void caGivesTheMacNumber() throws Exception {
		// The CA bridge's icNo is the MAC number saved in setup.
		assertEquals(MAC_NUMBER, call(startMain(), "CA", "icNo"));
	}

	@Test
	public void sysSettingComesPresetAndItsValuesCanBeSetReadAndDeleted() throws Exception {
		MainActivity main = startMain();
		// These values are present before any setEnv call.
		assertEquals("http://ott.vendor.example:20080", call(main, "SysSetting", "getEnv", "syroto_ptIp"));
		assertEquals("http://ott.vendor.example:9080", call(main, "SysSetting", "getEnv", "syroto_proxyIp"));
		assertEquals("syroto_exit_page.htm", call(main, "SysSetting", "getEnv", "first_portal_url"));
		assertEquals(ABOUT, call(main, "SysSetting", "getEnv", "__syroto_about_us__"));
		call(main, "SysSetting", "setEnv", "userId", "u1");
		assertEquals("u1", call(main, "SysSetting", "getEnv", "userId"));
		call(main, "SysSetting", "deleteEnv", "userId");
		// A deleted key reads as null, not as an empty string.
		assertNull(call(main, "SysSetting", "getEnv", "userId"));
		// standby returns normally, while menu ends the app.
		call(main, "SysSetting", "standby");
		assertExits(() -> call(main, "SysSetting", "menu"));
	}

	@Test
	public void alertShowsItsMessageAsAToast() throws Exception {
		// The Alert bridge's test method shows its argument as a toast.
		call(startMain(), "Alert", "test", "你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}
}
