/*
 * The served folder is made and the server started once per test class, and both are removed after
 * it. Before each test the app's statics are reset, files left behind are deleted while folders
 * stay, and the MAC is saved in text and number form. Subclasses write files with put, open
 * MainActivity with startMain, and reach its WebView and JavaScript bridges through webView,
 * lastUrl and call.
 */
package com.syroto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.syroto.biz.BaseSyrotoBiz;
import com.syroto.chengshijiaoyu.MainActivity;
import com.syroto.chengshijiaoyu.R;
import com.syroto.factory.SyrotoBizFactory;
import com.syroto.stubs.AndroidHost;
import com.syroto.stubs.VendorServer;
import com.syroto.utils.SharedPreferencesUtil;
import com.syroto.utils.SyrotoUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Runs the app in Robolectric against the stand-in servers, serving files from a fresh folder in
 * each test, with this box's MAC saved as the app saves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String MAC_NUMBER = "2643607794"; // 00:1a:2b:3c:4d:5e
	/**
	 * Tests compare loaded URLs with this prefix plus the MAC number.
	 */
	protected static final String PORTAL = "http://ott.vendor.example:20080/ismp-api/user/portal?entranceid=52&deid=";
	protected static final String ABOUT = "http://ott.vendor.example/brand/about_oitv/index.htm";
	private static File www;
	private static VendorServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		www = Files.createTempDirectory("www").toFile();
		server = new VendorServer(www).start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
		// Deletes the deepest paths first, so each folder is already empty when its turn comes.
		Files.walk(www.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
	}

	@Before
	public void freshApp() throws Exception {
		AndroidHost.trapExit();
		// the app's own singletons outlive a test in Robolectric
		setStatic(SyrotoBizFactory.class, "syrotoBiz", null);
		setStatic(SyrotoUtils.class, "syrotoUtilInstance", null);
		// These static flags persist between tests too, so they are reset here as well.
		MainActivity.ONSTOPTAG = "";
		BaseSyrotoBiz.statusTag = false;
		// Only files are removed; the folders stay, and the server keeps serving the same root.
		for (File f : Files.walk(www.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) {
			if (f.isFile()) {
				f.delete();
			}
		}
		// Both forms go under the keys where the MAC lookup keeps its cache, so the app sees this
		// MAC.
		Map<String, String> mac = new HashMap<String, String>();
		mac.put("syroto_mac_str", "00:1a:2b:3c:4d:5e");
		mac.put("syroto_mac_num", MAC_NUMBER);
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setValues(mac);
	}

	/**
	 * Writes a static field by reflection, private or not; a null value clears it.
	 */
	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static File put(String path, byte[] content) throws Exception {
		File file = new File(www, path);
		// Parent folders are made first, so nested paths such as the update folder work; an
		// existing file is overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}

	protected static File put(String path, String content) throws Exception {
		return put(path, content.getBytes("UTF-8"));
	}

	/** MainActivity on a YunOS box: the test sets the box flag itself. */
	protected static MainActivity startMain() {
		// Set before the activity is built, since MainActivity exits without this flag.
		ShadowSystemProperties.override("persist.sys.yunosflag", "1");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected static WebView webView(Activity main) {
		// The WebView is taken as the first child of the main layout.
		return (WebView) ((android.view.ViewGroup) main.findViewById(R.id.ll_mainPage)).getChildAt(0);
	}

	protected static String lastUrl(Activity main) {
		return shadowOf(webView(main)).getLastLoadedUrl();
	}

	/** Calls a bridge method by name, as the page's JavaScript does. */
	protected static Object call(Activity main, String bridge, String method, Object... args) throws Exception {
		Object target = shadowOf(webView(main)).getJavascriptInterface(bridge);
		for (Method m : target.getClass().getMethods()) {
			// Matched by name and argument count only; among overloads of equal count, whichever
			// getMethods lists first is used.
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				try {
					return m.invoke(target, args);
				} catch (InvocationTargetException e) {
					// An unchecked exception from the bridge is rethrown as itself, so
					// assertThrows can see it; a checked one stays wrapped.
					throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(bridge + "." + method);
	}
}
