/*
 * loadImage shows a cached bitmap at once when asked to. Otherwise it fetches and decodes the
 * image in an AsyncTask and sets it on the main thread, caching it by URL when useCache is set.
 */
package com.syroto.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads an image from its URL off the main thread and shows it in an ImageView.
 */
public class RemoteImageHelper {
	private static final String TAG = "RemoteImageHelper";
	/**
	 * Keyed by URL, it only grows, and it is written only in onPostExecute, which runs on the main
	 * thread.
	 */
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public void loadImage(final ImageView imageView, final String url, final boolean useCache) {
		if (useCache && cache.containsKey(url)) {
			imageView.setImageBitmap(cache.get(url));
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					InputStream is = conn.getInputStream();
					try {
						return BitmapFactory.decodeStream(is);
					} finally {
						is.close();
						conn.disconnect();
					}
				} catch (Exception e) {
					Log.e(TAG, "loadImage error. " + url + " " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed fetch or undecodable data gives null, which leaves the view as it was
				// and caches nothing.
				if (bitmap != null) {
					if (useCache) {
						cache.put(url, bitmap);
					}
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
