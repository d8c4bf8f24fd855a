// Stand-in for Xiaomi's game SDK (sign-in and billing), which no registry here serves.
// It answers each call through the listener, on the main thread, with the code in its public field.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
	private static MiCommplatform sInstance;
	/**
	 * Every successful login gives back this same fixed account, while Xiaomi's SDK returns the
	 * account the player signed in with.
	 */
	public final MiAccountInfo account = new MiAccountInfo(1001, "player", "session-1001");
	public int loginCode = 0;
	public boolean verifyPasses = false;
	public int payCode = -18003; // unpaid
	public int exitCode = 10001;
	public Activity mainActivity;
	public boolean destroyed;
	public int logins;
	public int verifies;
	public MiBuyInfo lastBuy;
	public int exits;

	public static synchronized MiCommplatform getInstance() {
		if (sInstance == null)
			sInstance = new MiCommplatform();
		return sInstance;
	}

	public void onMainActivityCreate(Activity activity) {
		mainActivity = activity;
	}

	public void onMainActivityDestory() {
		destroyed = true;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		logins++;
		answer(() -> listener.finishLoginProcess(loginCode, loginCode == 0 ? account : null));
	}

	public void realNameVerify(Activity activity, OnRealNameVerifyProcessListener listener) {
		answer(() -> {
			listener.closeProgress();
			if (verifyPasses)
				listener.onSuccess();
			else
				listener.onFailure();
		});
		verifies++;
	}

	public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
		lastBuy = info;
		answer(() -> listener.finishPayProcess(payCode));
	}

	public void miAppExit(Activity activity, OnExitListner listener) {
		exits++;
		answer(() -> listener.onExit(exitCode));
	}

	private static void answer(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
