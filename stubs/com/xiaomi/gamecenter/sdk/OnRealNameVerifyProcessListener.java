// Stand-in for Xiaomi's game SDK.
package com.xiaomi.gamecenter.sdk;

public interface OnRealNameVerifyProcessListener {
	void onSuccess();

	void closeProgress();

	void onFailure();
}
