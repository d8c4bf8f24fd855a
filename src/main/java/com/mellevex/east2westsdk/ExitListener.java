/*
 * Handles the result of the SDK exit dialog for an ActivityXiaomi. Code 10001 finishes the
 * activity and kills the process, and any other code only logs.
 */
package com.mellevex.east2westsdk;

import com.xiaomi.gamecenter.sdk.OnExitListner;

class ExitListener implements OnExitListner
{
	final ActivityXiaomi activity;
	
	ExitListener(ActivityXiaomi parent)
	{
		activity = parent;
	}
    
    @Override
    public void onExit(int code) {
		if (code == 10001) {
			// 关闭应用
			Logger.LOGE("exit sucess!" + code,true);
			activity.mActivity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else{
			Logger.LOGE("exit cannel!" + code,true);
		}
	}
}
