/*
 * Helpers for a blocking HTTP GET and for the device's Android id.
 */
package com.mellevex.east2westsdk;

import android.content.ContentValues;
import android.content.Context;
import android.provider.Settings;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.FutureTask;

public class Utils {
	// GET url with params in the query; the body, or "" on a failure. The request runs off the calling thread.
	public static String httpGet(String url, ContentValues params) {
		try {
			StringBuilder query = new StringBuilder(url);
			for (String key : params.keySet())
				query.append(query.length() == url.length() ? '?' : '&').append(URLEncoder.encode(key, "UTF-8"))
						.append('=').append(URLEncoder.encode(params.getAsString(key), "UTF-8"));
			FutureTask<String> task = new FutureTask<>(() -> {
				try (InputStream in = new URL(query.toString()).openStream()) {
					return new String(in.readAllBytes(), "UTF-8");
				}
			});
			// The caller still blocks in get() until the body is read, and a failure in the thread
			// comes out of get() and gives "".
			new Thread(task).start();
			return task.get();
		} catch (Exception e) {
			Logger.LOGE("httpGet err-" + e, true);
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
