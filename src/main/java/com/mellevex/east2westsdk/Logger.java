/*
 * Writes to the Android log under one tag. Info, debug and one-argument error calls print nothing
 * unless Const.mIsDebug is true.
 */
package com.mellevex.east2westsdk;

import android.util.Log;

public class Logger {
	static final String TAG = "East2WestSDK";

	public static void LOGI(String msg) {
		if (Const.mIsDebug)
			Log.i(TAG, msg);
	}

	public static void LOGD(String msg) {
		if (Const.mIsDebug)
			Log.d(TAG, msg);
	}

	public static void LOGE(String msg) {
		LOGE(msg, false);
	}

	// always: logged even when not in debug
	public static void LOGE(String msg, boolean always) {
		if (always || Const.mIsDebug)
			Log.e(TAG, msg);
	}
}
