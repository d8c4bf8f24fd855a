/*
 * Gives every caller the same wrapper, an ActivityXiaomi made on the first call.
 */
package com.mellevex.east2westsdk;

// The one wrapper the game drives.
public class Wrapper {
	private static BaseWrapper sInstance;

	public static synchronized BaseWrapper getInstance() {
		if (sInstance == null)
			sInstance = new ActivityXiaomi();
		return sInstance;
	}
}
