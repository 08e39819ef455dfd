package com.syroto.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syroto.chengshijiaoyu.LoadActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app from its launcher, LoadActivity, in Robolectric against the stand-in
 * servers (VendorServer, files from stubs/www or -Dwww=folder). As Android would, it drives the
 * main looper, opens each activity that the app starts and prints the app's log and what each
 * screen shows; it ends when the app finishes or exits, or waits for a key for 15 s.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		AndroidHost.trapExit();
		VendorServer server = new VendorServer(new File(System.getProperty("www", "stubs/www"))).start();
		try {
			drive();
		} catch (AndroidHost.AppExit exit) {
			System.out.println("host: the app exited, " + exit.getMessage());
		} finally {
			server.stop();
		}
	}

	private void drive() throws Exception {
		ActivityController<? extends Activity> current = Robolectric.buildActivity(LoadActivity.class).setup();
		String shown = "";
		int toasts = 0;
		long lastChange = System.currentTimeMillis();
		while (System.currentTimeMillis() - lastChange < 15000) {
			AndroidHost.idle();
			Activity activity = current.get();
			String now = AndroidHost.describe(activity);
			if (!now.equals(shown) || ShadowToast.shownToastCount() != toasts) {
				shown = now;
				toasts = ShadowToast.shownToastCount();
				System.out.println("screen " + activity.getClass().getSimpleName() + ":\n" + now
						+ (toasts > 0 ? "  toast \"" + ShadowToast.getTextOfLatestToast() + "\"\n" : ""));
				lastChange = System.currentTimeMillis();
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				System.out.println("host: opens " + next.getComponent().getShortClassName());
				ActivityController<? extends Activity> previous = current;
				previous.pause();
				current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
				current.setup();
				previous.stop().destroy();
				continue;
			} else if (next != null) {
				System.out.println("host: the app asks for " + next + " (nothing here handles it)");
			} else if (activity.isFinishing()) {
				System.out.println("host: " + activity.getClass().getSimpleName() + " finished, the app ends");
				return;
			}
			Thread.sleep(50);
		}
		System.out.println("host: the app waits for a key; the start ends");
	}
}
