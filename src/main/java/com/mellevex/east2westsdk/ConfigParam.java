/*
 * Loads AppId and SKU on the first call and returns that same instance after. If reading fails,
 * the error is logged even outside debug, and both fields stay null for good because the instance
 * is stored anyway.
 */
package com.mellevex.east2westsdk;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

// The settings in assets/config.properties.
public class ConfigParam {
	private static ConfigParam sInstance;
	public String AppId;
	public String SKU;

	public static synchronized ConfigParam getInstance(Context context) {
		if (sInstance == null) {
			Properties props = new Properties();
			try (InputStream in = context.getAssets().open("config.properties")) {
				props.load(in);
			} catch (Exception e) {
				Logger.LOGE("config err-" + e, true);
			}
			sInstance = new ConfigParam();
			sInstance.AppId = props.getProperty("AppId");
			sInstance.SKU = props.getProperty("SKU");
		}
		return sInstance;
	}
}
