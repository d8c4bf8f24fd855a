package com.mellevex.east2westsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import backend.BackendStandIn;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The Android host of a game: an Activity, the backend stand-in, and the wrapper it inits.
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	final List<String> calls = Collections.synchronizedList(new ArrayList<>());
	final WrapperCallback callback = new WrapperCallback() {
		public void onLoginSuccessCallBack(Const.GameUser user) {
			calls.add("login " + user.uid + " " + user.uname);
		}

		public void onLoginFailedCallBack() {
			calls.add("login failed");
		}

		public void onPurchaseSuccessCallBack(Const.GameItem item) {
			calls.add("paid " + item.index);
		}

		public void onPurchaseFailedCallBack(Const.GameItem item) {
			calls.add("unpaid " + item.index);
		}
	};
	BackendStandIn backend;
	MiCommplatform mi;
	Activity activity;
	BaseWrapper wrapper;

	@Before
	public void start() throws Exception {
		backend = new BackendStandIn();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.port()));
		fresh();
	}

	@After
	public void stop() throws Exception {
		backend.stop();
	}

	// a new game start: new wrapper, new Xiaomi SDK
	void fresh() throws Exception {
		// getInstance caches in sInstance forever, so both are nulled by reflection. Otherwise a
		// second fresh() would get the old wrapper, with the old activity and queue.
		for (Class<?> type : List.of(Wrapper.class, MiCommplatform.class)) {
			Field instance = type.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		calls.clear();
		mi = MiCommplatform.getInstance();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Utils.getDeviceId reads this value, and WrapperTest expects "device-1" in the order's
		// user info before any login.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		wrapper = Wrapper.getInstance();
		wrapper.init(activity, callback);
	}

	void loginThenBuy() {
		wrapper.login(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
		buy("gem", "gem01");
		idle();
	}

	/**
	 * Name and price are fixed here. With no Xiaomi id, WrapperTest expects an amount of 6 from
	 * "6.5".
	 */
	void buy(String index, String xiaomiId) {
		ConfigProducts.Item item = new ConfigProducts.Item();
		item.sProductIndex = index;
		item.sProductName = "Gem";
		item.sProductPrice = "6.5";
		item.sProductXiaomiId = xiaomiId;
		wrapper.purchase(item);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
