/*
 * BaseWrapper.init keeps this as mCallback, and purchase results carry the GameItem of the order
 * that answered.
 */
package com.mellevex.east2westsdk;

// What the game hands in to hear the results of its calls.
public interface WrapperCallback {
	void onLoginSuccessCallBack(Const.GameUser user);

	void onLoginFailedCallBack();

	void onPurchaseSuccessCallBack(Const.GameItem item);

	void onPurchaseFailedCallBack(Const.GameItem item);
}
