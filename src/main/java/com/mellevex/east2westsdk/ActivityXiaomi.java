/*
 * Connects the shared wrapper flow to the Xiaomi game-center SDK for login, a real-name and age
 * check, payment and exit. Each action ends with either excuteNextAction, which lets the queued
 * chain go on, or clearNextAction, which drops it. Login stores the session id and uid that
 * nameAuthenticationAction then sends to the backend. A backend reply can clear isLoginSuccess and
 * start login again. purchaseAction fills mPurchaseItem, which payListener later reads, so only
 * one purchase should be in flight at a time.
 */
package com.mellevex.east2westsdk;

import android.content.ContentValues;

import com.mellevex.statistics.WrapperStatistics;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityXiaomi extends BaseWrapper {
	/**
	 * Set only by a successful login and sent as "session" in the backend check.
	 */
	private String sessionID = "";
	/**
	 * The first adult reply that is not 406, 407 or 408 sets user type 0 and goes on. Later ones
	 * open the SDK real-name dialog instead.
	 */
	private boolean isFirstLogin = true;
	/**
	 * Set only after a successful SDK login. The backend check resets it so that the next
	 * loginAction goes through the SDK again.
	 */
	private boolean isLoginSuccess = false;

	@Override
	protected void InitSDK() {
		super.InitSDK();
		Const.mIsDebug = true;
		MiCommplatform.getInstance().onMainActivityCreate(mActivity);
		// InitSDK ends by moving the action chain forward, so the next queued action runs after
		// SDK setup.
		excuteNextAction();
	}
	
	@Override
    public void onDestroy(){
		super.onDestroy();
		MiCommplatform.getInstance().onMainActivityDestory();
	}

	@Override
	public void loginAction(Const.LoginType loginType) {
		super.loginAction(loginType);
		Logger.LOGI("loginAction-" + mUUid);
		Logger.LOGI("loginAction-" + mLoginState);
		// If already logged in, the SDK is not called again. The cached mUser is reported after
		// 8000 ms on the Timer thread, and the timer cancels itself so its thread ends.
		if (isLoginSuccess){
			// 已登录时延迟回调登录成功
			Logger.LOGD("excute time task result");
			Timer _timer =new Timer();
			_timer.schedule(new TimerTask() {
	
	            @Override
	            public void run() {
	            	_timer.cancel();
	                mCallback.onLoginSuccessCallBack(mUser);
	            	excuteNextAction();
	            }
	        },  8000);
			return;
		}
		
		MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
		    @Override
		    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
		    	Logger.LOGD("login re code-" + code);
		        switch (code) {
		        // Only code 0 builds a new GameUser and fills mUUid and sessionID. Every other
		        // code leaves the previous user fields as they were.
		        case 0:
		        	mUser = new Const.GameUser();
		        	mUser.uid = String.valueOf(accountInfo.getUid());
		        	mUser.uname = accountInfo.getNikename();
		        	sessionID = accountInfo.getSessionId();
		        	mLoginState = LoginState.eLogined;
		        	mUUid = String.valueOf(accountInfo.getUid());
		        	Logger.LOGD("uid-" + mUUid);
		        	mCallback.onLoginSuccessCallBack(mUser);
		        	excuteNextAction();
		        	// The flag is set only after excuteNextAction has returned, so it is still
		        	// false while the next action runs.
		        	isLoginSuccess = true;
		            break;
		        case -12:
		        	mCallback.onLoginFailedCallBack();
		        	clearNextAction();
		            break;
		        case -102:
		        	mCallback.onLoginFailedCallBack();
		        	clearNextAction();
		            break;
		        // For this code nothing is reported and the chain is neither moved on nor cleared,
		        // so the caller gets no login callback from this call.
		        case -18006:
                    Logger.LOGE("xm logining!",true);
                    break;
		        default://登录失败
		        	mCallback.onLoginFailedCallBack();
	            	clearNextAction();
		        	Logger.LOGE("xm login some err!" + code,true);
		            break;
		        }
		    }
		});
	}
	@Override
	protected void nameAuthenticationAction() {
		String nameURL ="https://sdk-backend.example/cdkey/index.php/ChannelLogin_dev/xiaomi_loginvalidate";
		ContentValues content = new ContentValues();
		content.put("appId", ConfigParamEx.getInstance(mActivity).AppId);
		content.put("session", sessionID);
		content.put("uid", mUUid);
    	Logger.LOGD("uid-" + mUUid);
		// The uid, session and app id go to the backend, and the reply must be JSON with an int
		// "errcode". A missing key or bad JSON goes to the catch below.
		String strJson = Utils.httpGet(nameURL, content);
		try {
			JSONObject recode = (JSONObject) new JSONTokener(strJson).nextValue();
			int re = recode.getInt("errcode");
			Logger.LOGD("recode-" + re);
			if (re == 200) {
				int adult = recode.getInt("adult");
				
				// 406 defers to the base handling, and 407 or 408 takes the user's age from the
				// reply. Any other value goes through the first-login rule or the SDK
				// verification.
				if(adult == 406)
				{
					super.nameAuthenticationAction();
				}
				else if(adult != 407 && adult != 408)
				{
					// 首次登陆
					if (isFirstLogin) {
						isFirstLogin = false;
						SetUserType(0);
						excuteNextAction();
					}
					else{
						MiCommplatform.getInstance().realNameVerify(mActivity, new OnRealNameVerifyProcessListener() {
				            
				            @Override
				            public void onSuccess() { //实名认证成功后重新校验
				            	// Runs the whole backend check again after the SDK reports
				            	// success, so the new status comes from the server.
				            	nameAuthenticationAction();
				            }

				            @Override
				            public void closeProgress() {
				            	Logger.LOGD("closeProgress");
				            }

				            @Override
				            public void onFailure() {
				            	Logger.LOGD("name fail");
				            	clearNextAction();
				            }});
					}
				}
				else{
					SetUserType(recode.getInt("age"));
					excuteNextAction();					
				}			
			}
			else if(re == 1520 || re == 4002){
				isLoginSuccess = false;
				loginAction(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
			}
			else
				super.nameAuthenticationAction();
		} catch (Exception e) {
			Logger.LOGE("name author err-" + e);
			super.nameAuthenticationAction();
		}
	}
	
	public String getCpOrederId()
	{
		DateFormat df = new SimpleDateFormat("yyyyMMddhhmmssSSS");

		// The remainder lies in -99999..99999, so after the sign flip it is 0..99999. %05d pads it
		// to five digits, so 42 becomes "00042" and the id is 17 timestamp characters plus 5
		// digits.
		int randomNum = new SecureRandom().nextInt() % 100000;
		if (randomNum < 0)
			randomNum = -randomNum;
		
		return String.format("%s%05d", df.format(new Date()),randomNum);
	}
	
	@Override
	public void purchaseAction(final ConfigProducts.Item item) {
		super.purchaseAction(item);
		
		// Shared with payListener, which reports and removes this same item when the SDK finishes.
		mPurchaseItem = new Const.GameItem();
		mPurchaseItem.cpOrderID = this.getCpOrederId();
		mPurchaseItem.index = item.sProductIndex;
		mPurchaseItem.name = item.sProductName;
		mPurchaseItem.price = Float.parseFloat(item.sProductPrice);
		
		WrapperStatistics.getInstance().tryPay(mPurchaseItem.index,mPurchaseItem.name,String.valueOf(mPurchaseItem.price), mPurchaseItem.cpOrderID);
		// A non-empty Xiaomi product code sends a count of 1 for that code. Otherwise only an
		// amount is sent.
		if(item.sProductXiaomiId != null && !item.sProductXiaomiId.isEmpty())
		{
			
	        Logger.LOGE("purchase use code:" + item.sProductXiaomiId,true);
	        mActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                MiBuyInfo miBuyInfo = new MiBuyInfo();
	                miBuyInfo.setCpOrderId(mPurchaseItem.cpOrderID);
	                miBuyInfo.setProductCode(item.sProductXiaomiId);
	                miBuyInfo.setCpUserInfo(getextraData(item.sUserId,item.sProductIndex));
	                miBuyInfo.setCount(1);
	                try {
	                	  // The request id is recorded before the payment starts. payListener
	                	  // removes it for every result except the "running" code.
	                	  addRequestId(mPurchaseItem.cpOrderID,mPurchaseItem.index);
						  MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo,payListener);
				    } catch (Exception e) {
					      e.printStackTrace();
					      mCallback.onPurchaseFailedCallBack(mPurchaseItem);
					      excuteNextAction();
				    }
	            }
	        });
		}
		else{
			mActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	Logger.LOGE("purchase use uncode:",true);
	                MiBuyInfo miBuyInfo = new MiBuyInfo();
	                miBuyInfo.setCpOrderId(mPurchaseItem.cpOrderID);
	                miBuyInfo.setCpUserInfo(getextraData(item.sUserId,item.sProductIndex));
	                // Only the integer part of the price is sent, so "6.5" becomes 6.
	                miBuyInfo.setAmount((int)Float.parseFloat(item.sProductPrice));
	                try {
	                	  addRequestId(mPurchaseItem.cpOrderID,mPurchaseItem.index);
						  MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo,payListener);
				    } catch (Exception e) {
					      e.printStackTrace();
					      mCallback.onPurchaseFailedCallBack(mPurchaseItem);
					      excuteNextAction();
				    }
	            }
	        });		
		}
	}
	
	OnPayProcessListener payListener = new OnPayProcessListener(){
        @Override
        public void finishPayProcess(int code){        	
        	Logger.LOGE("xm purchase Process!" + code,true);
        	switch(code)
        	{
	        	case 0:
	        		mCallback.onPurchaseSuccessCallBack(mPurchaseItem);
	        		WrapperStatistics.getInstance().paysucess(mPurchaseItem.index,mPurchaseItem.name,String.valueOf((int)mPurchaseItem.price), mPurchaseItem.cpOrderID);
	        		removeRequestId(mPurchaseItem.cpOrderID);
	        		excuteNextAction();
	        		break;
	        	// Only logs. The request id stays recorded and no purchase callback is sent.
	        	case -18006:
	        		Logger.LOGE("xm purchase is runing",true);	
	        		break;
	        	case -18004:
	        		mCallback.onPurchaseFailedCallBack(mPurchaseItem);
	        		removeRequestId(mPurchaseItem.cpOrderID);
	        		clearNextAction();
	        		break;
	        	// Reports success like code 0, but sends no paysucess statistic and clears the
	        	// chain instead of moving it on.
	        	case -18005:
	        		mCallback.onPurchaseSuccessCallBack(mPurchaseItem);
	        		removeRequestId(mPurchaseItem.cpOrderID);
	        		clearNextAction();
	        		break;
	        	case -18003:
	        		mCallback.onPurchaseFailedCallBack(mPurchaseItem);
	        		removeRequestId(mPurchaseItem.cpOrderID);
	        		clearNextAction();
	        		break;
	        	default:
	        		Logger.LOGE("xm purchase some err!" + code,true);
	        		mCallback.onPurchaseFailedCallBack(mPurchaseItem);
	        		removeRequestId(mPurchaseItem.cpOrderID);
	        		clearNextAction();
        	}
			
        }
    };
    
    /**
     * A caller-supplied userID is returned as it is and never shortened. Otherwise the string is
     * "uid,index,cpOrderID,SKU" and is cut down until it is at most 128 characters. mPurchaseItem
     * must already be set.
     */
    String getextraData(String userID,String index)
    {
    	String sret = "";
    	if(userID != null && !userID.isEmpty())
    	{
    		sret = userID;
    	}
    	else
    	{
    		// Reads mUUid from the Wrapper singleton, not from this instance, and falls back to
    		// the device id.
    		if(Wrapper.getInstance().mUUid != null && !Wrapper.getInstance().mUUid.isEmpty())
    			userID = Wrapper.getInstance().mUUid;
    		else
    			userID = Utils.getDeviceId(mActivity);
    	
	    	sret = String.format("%s,%s,%s,%s",userID,index,mPurchaseItem.cpOrderID,ConfigParam.getInstance(mActivity).SKU);
	    	// 超过128字符时逐步缩短
	    	while (sret.length() > 128) {
				// Each pass drops the first dot-separated part of index, so "a.b.c" becomes "b.c"
				// and then "c".
				String[] _str = index.split("\\.");
				if (_str.length > 1) {
					index = "";
					// 重组
					for (int _x = 1; _x < _str.length; _x++) {
						if (_x != 1) {
							index += ".";
						}
						index += _str[_x];
					}
					sret = String.format("%s,%s,%s,%s", userID, index,mPurchaseItem.cpOrderID,ConfigParam.getInstance(mActivity).SKU);
				} else {
					String _xstr = String.format(",%s,%s,%s", index,mPurchaseItem.cpOrderID,ConfigParam.getInstance(mActivity).SKU);
					// When index has no dot left, a tail of 64 or more characters clears index. A
					// shorter tail instead removes the first (64 - tail length) characters from
					// userID.
					if (_xstr.length() >= 64) {
						index = "";
						sret = String.format("%s,%s,%s,%s", userID, index,mPurchaseItem.cpOrderID,ConfigParam.getInstance(mActivity).SKU);
					} else {
						userID = userID.substring(64 - _xstr.length());
						sret = String.format("%s,%s,%s,%s", userID, index,mPurchaseItem.cpOrderID,ConfigParam.getInstance(mActivity).SKU);
					}
				}
			}
    	}
    	return sret;
    }
    
    /**
     * Picks the same fallback order as getextraData, from the argument to mUUid to the device id,
     * but reads this instance's mUUid.
     */
    String getUserID(String userID)
    {
    	if(userID == null || userID.isEmpty())
    	{
    		if(mUUid != null && !mUUid.isEmpty())
    			userID = mUUid;
    		else
    			userID = Utils.getDeviceId(mActivity);
    	}
    	
    	return userID;
    }
    
    /**
     * Blocks repeat exit calls for 800 ms after each accepted one.
     */
    boolean isExitValid = true;
    
    @Override
    public void exitGame(){
    	if(isExitValid){
    		isExitValid = false;
    		Timer _timer =new Timer();
			_timer.schedule(new TimerTask() {
	
	            @Override
	            public void run() {
	            	_timer.cancel();
	                isExitValid = true;
	            }
	        },  800);
	    	Logger.LOGE("exit click!",true);
	    	// Posts the exit dialog to the decor view's handler because exitGame may be called
	    	// from another thread.
	    	mActivity.getWindow().getDecorView().getHandler().post(new Runnable()
	            { // 确保在UI线程中执行  
	            public void run()
	         {
	    	MiCommplatform.getInstance().miAppExit(mActivity, new ExitListener(ActivityXiaomi.this));
	         }
	    	});
    	}
    }
}
