/*
 * Logs each pay event as one error line that shows even outside debug. For example,
 * paysucess("gem", "Gem", "6.5", "123") writes "stat paysucess:gem,Gem,6.5,123", and a null value
 * prints as null.
 */
package com.mellevex.statistics;

import com.mellevex.east2westsdk.Logger;

// Records each pay event in the log.
public class WrapperStatistics {
	private static final WrapperStatistics sInstance = new WrapperStatistics();

	public static WrapperStatistics getInstance() {
		return sInstance;
	}

	public void tryPay(String index, String name, String price, String orderId) {
		record("tryPay", index, name, price, orderId);
	}

	public void paysucess(String index, String name, String price, String orderId) {
		record("paysucess", index, name, price, orderId);
	}

	private void record(String event, String... values) {
		Logger.LOGE("stat " + event + ":" + String.join(",", values), true);
	}
}
