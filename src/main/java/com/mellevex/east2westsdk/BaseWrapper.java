/*
 * Queues the game's login, name check and purchase steps and runs them one at a time, reporting
 * results through the WrapperCallback given to init. The step methods here are empty hooks for a
 * subclass to fill in. init must come first, because requestIds() reads mActivity, which is null
 * until then.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.Queue;

// The game's calls, run one after the other: each action ends with excuteNextAction or clearNextAction.
public class BaseWrapper {
	enum LoginState { eLogined }

	protected Activity mActivity;
	protected WrapperCallback mCallback;
	protected Const.GameUser mUser;
	public String mUUid;
	protected LoginState mLoginState;
	protected Const.GameItem mPurchaseItem;
	// the player's age, 0: not verified
	public int mUserType;
	private final Queue<Runnable> mActions = new ArrayDeque<>();
	private boolean mRunning = false;

	public void init(Activity activity, WrapperCallback callback) {
		mActivity = activity;
		mCallback = callback;
		InitSDK();
	}

	public void login(final Const.LoginType loginType) {
		runActions(() -> loginAction(loginType), this::nameAuthenticationAction);
	}

	public void purchase(final ConfigProducts.Item item) {
		runActions(() -> purchaseAction(item));
	}

	private void runActions(Runnable... actions) {
		for (Runnable action : actions)
			mActions.add(action);
		if (!mRunning)
			excuteNextAction();
	}

	protected void excuteNextAction() {
		Runnable next = mActions.poll();
		// This is set before run, so a step that queues more steps only adds them to the queue. A
		// step that never hands on leaves this true, and every later call then waits forever.
		mRunning = next != null;
		if (next != null)
			next.run();
	}

	/**
	 * Drops every waiting step, so a failed login also drops the name check and any purchase
	 * queued behind it.
	 */
	protected void clearNextAction() {
		mActions.clear();
		mRunning = false;
	}

	protected void InitSDK() {
	}

	public void onDestroy() {
	}

	public void loginAction(Const.LoginType loginType) {
	}

	// no channel check here: go on with the next action
	protected void nameAuthenticationAction() {
		excuteNextAction();
	}

	public void purchaseAction(ConfigProducts.Item item) {
	}

	public void exitGame() {
	}

	protected void SetUserType(int age) {
		mUserType = age;
	}

	// orders sent to pay and not answered yet
	protected void addRequestId(String cpOrderId, String index) {
		// apply writes in the background, and a repeated cpOrderId replaces its index.
		requestIds().edit().putString(cpOrderId, index).apply();
	}

	protected void removeRequestId(String cpOrderId) {
		requestIds().edit().remove(cpOrderId).apply();
	}

	SharedPreferences requestIds() {
		return mActivity.getSharedPreferences("requestIds", Context.MODE_PRIVATE);
	}
}
