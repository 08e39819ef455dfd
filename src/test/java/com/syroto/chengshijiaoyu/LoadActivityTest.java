/*
 * Exercises the splash screen through the files the server returns. With no network it shows an
 * error. A version.json listing version 2 downloads the named APK and starts the installer, while
 * version 1, an object instead of a list, or an empty list is skipped. The portal is then probed,
 * and MainActivity starts only on a 200. Errors are read from the error panel's text, and starts
 * from the shadow's queue of started activities.
 */
package com.syroto.chengshijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syroto.AppTestBase;
import com.syroto.stubs.AndroidHost;
import com.syroto.task.AuthTask;
import com.syroto.utils.SharedPreferencesUtil;
import com.syroto.utils.SyrotoUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoadActivityTest extends AppTestBase {
	/**
	 * Folder under the served root where the splash looks for version.json and the APK.
	 */
	private static final String UPDATE = "update/app_yuedong/chengshijiaoyu/";

	private static LoadActivity launch() {
		return Robolectric.buildActivity(LoadActivity.class).setup().get();
	}

	private static void waitForError(final LoadActivity splash, final String msg) throws Exception {
		// Waits until the error panel is visible and shows exactly this text.
		AndroidHost.waitUntil(msg, () -> splash.findViewById(R.id.errorPanel).getVisibility() == View.VISIBLE
				&& msg.equals(((TextView) splash.findViewById(R.id.errorText)).getText().toString()));
	}

	private static Intent waitForStart(final LoadActivity splash) throws Exception {
		AndroidHost.waitUntil("a started activity", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	private static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app sees as no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void splashRunsItsAnimationAndWithoutNetworkShowsTheErrorThatTheCentreKeyCloses() throws Exception {
		noNetwork();
		LoadActivity splash = launch();
		// The splash animation must already be running right after setup.
		assertTrue(((AnimationDrawable) splash.findViewById(R.id.load_imgView).getBackground()).isRunning());
		waitForError(splash, "网络连接异常!");
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newerVersionDownloadsWithProgressThenStartsTheInstaller() throws Exception {
		put(UPDATE + "version.json", "[{\"verCode\":\"2\",\"apkname\":\"new.apk\"}]");
		put(UPDATE + "new.apk", "APK-BYTES");
		LoadActivity splash = launch();
		Intent install = waitForStart(splash);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The download is saved under a fixed name, whatever apkname says.
		assertEquals("Syroto_ChengShiJiaoYu.apk", apk.getName());
		assertEquals("APK-BYTES", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// Lets queued work finish before the progress dialog is read.
		AndroidHost.idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The expected max of 9 is the length of the nine-byte APK-BYTES file.
		assertEquals(9, progress.getMax());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void failedDownloadShowsTheError() throws Exception {
		// missing.apk is never put, so the download fails.
		put(UPDATE + "version.json", "[{\"verCode\":\"2\",\"apkname\":\"missing.apk\"}]");
		waitForError(launch(), "下载出错，稍后再试！");
	}

	@Test
	public void sameOrUnreadableVersionIsSkippedAndThePortalProbeOpensMain() throws Exception {
		// Served so the portal probe answers 200; without it, the link error appears, as in the
		// next test.
		put("ismp-api/user/portal", "<html>portal</html>");
		// Version 1 is not newer, an object is not the expected list, and an empty list names no
		// version; each case ends at MainActivity.
		for (String version : new String[] {"[{\"verCode\":\"1\",\"apkname\":\"new.apk\"}]", "{\"verCode\":\"9\"}", "[]"}) {
			put(UPDATE + "version.json", version);
			LoadActivity splash = launch();
			assertEquals(MainActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
			assertTrue(splash.isFinishing());
		}
	}

	@Test
	public void portalProbeOtherThan200ShowsTheLinkError() throws Exception {
		waitForError(launch(), "访问链接出错！");
	}

	@Test
	public void userCheckRefusalShowsNoPermission() throws Exception {
		noNetwork();
		LoadActivity splash = launch();
		// With no network, the user check ends in the no-permission error.
		new AuthTask(splash).execute();
		waitForError(splash, "无访问权限！");
		// an answer with no data list is a refusal too
		AuthTask empty = new AuthTask(splash);
		java.lang.reflect.Field answer = AuthTask.class.getDeclaredField("httpResult");
		answer.setAccessible(true);
		// Sets the raw answer and calls onPostExecute directly, with no request made.
		answer.set(empty, "{\"dataArea\":[]}");
		java.lang.reflect.Method post = AuthTask.class.getDeclaredMethod("onPostExecute", Void.class);
		post.setAccessible(true);
		post.invoke(empty, (Void) null);
	}

	@Test
	public void macComesAsStringAndNumberAndIsCached() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(ctx);
		prefs.setValues(java.util.Collections.singletonMap("syroto_mac_str", "00-1A-2B-3C-4D-5F"));
		// The cached text 00-1A-2B-3C-4D-5F comes back lower-case with colons. The number is
		// 2643607795, not the 2643607794 saved in setup, so it follows the new text rather than
		// the old cached number, and both forms are cached anew.
		assertEquals("00:1a:2b:3c:4d:5f", SyrotoUtils.getInstance().getMacAddress(ctx, true));
		assertEquals("2643607795", SyrotoUtils.getInstance().getMacAddress(ctx, false));
		assertEquals("00:1a:2b:3c:4d:5f", prefs.getValue("syroto_mac_str"));
		assertEquals("2643607795", prefs.getValue("syroto_mac_num"));
	}
}
