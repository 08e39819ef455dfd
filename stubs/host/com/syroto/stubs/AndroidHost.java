package com.syroto.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.security.Permission;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the Android system's part around the app, with Robolectric as the host, shared by
 * the start and the tests: it drives the main looper while the app's background tasks run, traps
 * the app's System.exit so that the host sees it, and tells what a screen shows.
 */
public class AndroidHost {

	/** Thrown in place of ending the JVM when the app calls System.exit. */
	public static class AppExit extends SecurityException {
		public final int status;

		AppExit(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	public static void trapExit() {
		if (!(System.getSecurityManager() instanceof ExitTrap)) {
			System.setSecurityManager(new ExitTrap());
		}
	}

	private static class ExitTrap extends SecurityManager {
		// Only the app's own calls are trapped; the test runner's exit goes through.
		@Override
		public void checkExit(int status) {
			for (StackTraceElement frame : new Throwable().getStackTrace()) {
				if (frame.getClassName().startsWith("com.syroto.") && !frame.getClassName().startsWith("com.syroto.stubs.")) {
					throw new AppExit(status);
				}
			}
		}

		@Override
		public void checkPermission(Permission perm) {
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drives the main looper until the condition holds; fails after ten seconds. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** What the activity and its latest open dialog show, a line for each visible item. */
	public static String describe(Activity activity) {
		StringBuilder sb = new StringBuilder();
		describe(activity.getWindow().getDecorView(), sb);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append("dialog ").append(dialog.getClass().getSimpleName()).append(":\n");
			describe(dialog.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void describe(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			sb.append("  web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append("  ").append(view.getClass().getSimpleName()).append(" \"").append(((TextView) view).getText()).append("\"\n");
		} else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
			sb.append("  progress ").append(((ProgressBar) view).getProgress()).append('/').append(((ProgressBar) view).getMax()).append('\n');
		} else if (view instanceof ImageView) {
			if (view.getBackground() instanceof AnimationDrawable) {
				sb.append("  animation ").append(((AnimationDrawable) view.getBackground()).isRunning() ? "running" : "stopped").append('\n');
			} else if (((ImageView) view).getDrawable() != null) {
				sb.append("  image\n");
			}
		}
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
