/*
 * Drives the Efun SDK for login, logout, payment, tracking, web pages and the floating platform
 * UI. The constructor sets the channel, language and ads, then builds one login entity and one pay
 * entity that every later call reuses. A successful login stores the user id and code in static
 * fields and reports them to JavaScript on the GL thread. Any other code sends message 1000 on
 * CommonActivity.theMsgHandler after one second. The stored userId is copied into float-UI and
 * payment requests, so login should finish first. Float-UI show and hide share the last user info
 * and a shown flag.
 */
package com.pridetra.ext;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.efun.core.callback.EfunPayCallBack;
import com.efun.core.tools.EfunLogUtil;
import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.platform.login.comm.callback.OnEfunLoginListener;
import com.efun.sdk.entrance.EfunSDK;
import com.efun.sdk.entrance.constant.EfunChannelType;
import com.efun.sdk.entrance.constant.EfunPayType;
import com.efun.sdk.entrance.entity.EfunLoginEntity;
import com.efun.sdk.entrance.entity.EfunLogoutEntity;
import com.efun.sdk.entrance.entity.EfunPayEntity;
import com.efun.sdk.entrance.entity.EfunPlatformEntity;
import com.efun.sdk.entrance.entity.EfunTrackingEventEntity;
import com.efun.sdk.entrance.entity.EfunWebPageEntity;
import com.pridetra.AppMainUI;
import com.pridetra.CommonActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class EfunSDKExt{
	
	/**
	 * Static, so every instance shares it; it stays 0 until a login succeeds.
	 */
	static long userId = 0;
	static String loginCode = "";
	
	/**
	 * Built once in init; its callback handles every login result.
	 */
	private EfunLoginEntity efunLoginEntity = null;
	/**
	 * Reused by every pay call, which overwrites all of its fields each time.
	 */
	private EfunPayEntity efunPayEntity = null;
	private boolean isFloatUIShown = false;
	/**
	 * The most recent non-null user info, used when the float-UI methods get null.
	 */
	private JSONObject theLastInfoForUI = null;
	
	public EfunSDKExt(Activity theActivity){
		// enable SDK debug and info logging
		EfunLogUtil.enableDebug(true);
		EfunLogUtil.enableInfo(true);
		EfunSDK.getInstance().efunChannelType(theActivity, EfunChannelType.CHANNEL_GOOGLE);
		EfunSDK.getInstance().efunSetLanguage(theActivity, "ru_RU");
		EfunSDK.getInstance().efunAds(theActivity);
		// Must run before login or pay, which use the entities it creates.
		init();
	}
	
	public void trackingEvent(AppMainUI theAppMainUI, String eventName){
		EfunTrackingEventEntity trackingEventEntity = new EfunTrackingEventEntity();
		trackingEventEntity.setEvent(eventName);
		EfunSDK.getInstance().efunTrackingEvent(theAppMainUI, trackingEventEntity);
	}

    public void showFansPage(AppMainUI theAppMainUI, String strFansUrl){
    	EfunWebPageEntity efunWebPageEntity = new EfunWebPageEntity();
    	efunWebPageEntity.setWebUrl(strFansUrl);
    	EfunSDK.getInstance().efunOpenWebPage(theAppMainUI, efunWebPageEntity);
	}

	public void showFloatUI(AppMainUI theAppMainUI, int status,
                            JSONObject userdata){
    	if(userdata != null){
    		// save last info
    		theLastInfoForUI = userdata;
    	} else {
    		userdata = theLastInfoForUI;
    	}
    	
    	// After the fallback above, userdata is null only when both values are null, so this tests
    	// userdata alone.
    	if(userdata != null || theLastInfoForUI != null){
    		isFloatUIShown = true;
    		EfunPlatformEntity efunPlatform = new EfunPlatformEntity();
    		// "uid" fills both the credit id and the role id; missing keys become "".
    		efunPlatform.setCreditId(userdata.optString("uid", ""));
    		efunPlatform.setRemark("");
    		efunPlatform.setRoleId(userdata.optString("uid", ""));
    		efunPlatform.setRoleLevel(userdata.optString("level", ""));
    		efunPlatform.setRoleName(userdata.optString("name", ""));
    		efunPlatform.setServerCode(userdata.optString("sid", ""));
    		efunPlatform.setPlatformStatu(status);
    		efunPlatform.setUserId(userId + "");
    		EfunSDK.getInstance().efunPlatformByStatu(theAppMainUI, efunPlatform);
    	}
    }
    
    public void hideFloatUI(AppMainUI theAppMainUI, int status,
                            JSONObject userdata){
    	// Does nothing unless a show came first and some user info is known; the flag is cleared
    	// before the request is sent.
    	if(!isFloatUIShown){
    		return;
    	}
    	if(theLastInfoForUI == null && userdata == null){
    		return;
    	}
		isFloatUIShown = false;
    	
    	if(userdata != null){
    		// save last info
    		theLastInfoForUI = userdata;
    	} else {
    		userdata = theLastInfoForUI;
    	}
    	
    	EfunPlatformEntity efunPlatform = new EfunPlatformEntity();
		efunPlatform.setCreditId(userdata.optString("uid", ""));
		efunPlatform.setRemark("");
		efunPlatform.setRoleId(userdata.optString("uid", ""));
		efunPlatform.setRoleLevel(userdata.optString("level", ""));
		efunPlatform.setRoleName(userdata.optString("name", ""));
		efunPlatform.setServerCode(userdata.optString("sid", ""));
		// Sends the same request as showFloatUI; only the caller's status value tells the SDK what
		// to do.
		efunPlatform.setPlatformStatu(status);
		efunPlatform.setUserId(userId + "");
		EfunSDK.getInstance().efunPlatformByStatu(theAppMainUI, efunPlatform);
    }
	
	public void login(AppMainUI theAppMainUI){
		EfunSDK.getInstance().efunLogin(theAppMainUI, efunLoginEntity);
	}
	
	public void logout(AppMainUI theAppMainUI){
		EfunLogoutEntity entity =  new EfunLogoutEntity();
		// Logout is sent with no callback, so its outcome is not reported.
		entity.setEfunCallBack(null);
		EfunSDK.getInstance().efunLogout(theAppMainUI, entity);
	}

	/**
	 * paydata must be non-null. "orderid" is sent as the remark, and the nested "info" supplies
	 * gold_doller as the stone amount and dollar as the money.
	 */
	public void pay(AppMainUI theAppMainUI, JSONObject paydata){
		
		efunPayEntity.setPayType(EfunPayType.PAY_GOOGLE);
		efunPayEntity.setUserId(userId + "");
		efunPayEntity.setCreditId(paydata.optString("uid", ""));
		efunPayEntity.setProductId(paydata.optString("itemid", ""));
		efunPayEntity.setRemark(paydata.optString("orderid", ""));
		efunPayEntity.setRoleId(paydata.optString("uid", ""));
		efunPayEntity.setRoleLevel(paydata.optString("level", ""));
		efunPayEntity.setRoleName(paydata.optString("name", ""));
		efunPayEntity.setServerCode(paydata.optString("sid", ""));
		JSONObject info = paydata.optJSONObject("info");
		if(info != null){
			efunPayEntity.setPayStone(info.optString("gold_doller", ""));
	        efunPayEntity.setPayMoney(info.optString("dollar", ""));
		} else {
			NativeHelper.log("efun pay : fail to get pay info");
			// Without "info" both amounts are sent as "0" and the gap is logged.
			efunPayEntity.setPayStone("0");
	        efunPayEntity.setPayMoney("0");
		}
		
		EfunSDK.getInstance().efunPay(theAppMainUI, efunPayEntity);
	}
	
	private void init(){
		efunLoginEntity = new EfunLoginEntity();
        efunLoginEntity.setEfunCallBack(new OnEfunLoginListener() {
            @Override
            public void onFinishLoginProcess(LoginParameters loginParameters) {
        		final AppMainUI theAppMainUI = AppMainUI.getInstance();
        		// Stored even for failing codes, before the check below.
        		loginCode = loginParameters.getCode();
				// Only codes "1000" and "1006" count as success.
				if ("1000".equals(loginCode) || "1006".equals(loginCode)) {
					Log.i("efun", loginParameters.getUserId() + ", " + loginParameters.getCode());
					userId = loginParameters.getUserId();
					theAppMainUI.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							try{
								// Reads the static fields when the runnable runs, not when it is
								// posted. For code "1000" and userId 12345 it evaluates
								// JoyE.SDKManager.Efun.onLoginResult("1000", "12345");.
								String initString = "JoyE.SDKManager.Efun.onLoginResult(\"" + loginCode + "\", \"" + userId + "\");";
								Cocos2dxJavascriptJavaBridge.evalString(initString);
							}catch(Exception e){
								NativeHelper.log(e);
							}
						}
					});
				} else {
					// Failure path: after 1000 ms an empty message with what = 1000 is sent on the
					// shared handler.
					CommonActivity.theMsgHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							CommonActivity.theMsgHandler.sendEmptyMessage(1000);
						}
					}, 1000);
				}
            }
        });

        efunPayEntity = new EfunPayEntity();
        // Both payment outcomes are only logged here.
        efunPayEntity.setEfunCallBack(new EfunPayCallBack(){
			@Override
			public void onPaySuccess(Bundle arg0) {
				Log.i("efun", "===========success==============");
			}

			@Override
			public void onPayFailure(Bundle arg0) {
				Log.i("efun", "===========failure==============");
			}
        });
	}
}
