/*
 * Main game activity that forwards each lifecycle event to the Efun SDK, reports activation and
 * deactivation to Facebook app events, and shows or hides the SDK's float UI on resume, pause and
 * destroy. After the base initSDK runs, it fetches a deferred Facebook app link and opens it.
 * handleMessage dispatches numeric message codes to calls on the EfunSDKExt wrapper created in
 * onCreate: login, logout with re-login, event tracking, fan page, float UI and payment.
 */
package com.pridetra;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.efun.sdk.entrance.EfunSDK;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.igaworks.IgawCommon;
import com.pridetra.ext.EfunSDKExt;
import com.pridetra.ext.NativeHelper;

import org.json.JSONObject;

/**
 * 主界面，如果Activity改了名字，那么需要修改AndroidManifest.xml里面的值
 */
public class AppMainUI extends CommonActivity {

	public static AppEventsLogger logger = null;

	/**
	 * Efun Platform SDK class interface
	 */
	private EfunSDKExt theEfunSDK = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NativeHelper.log("new AppMainUI");

		// Every later lifecycle method and handleMessage use this wrapper, so it has to exist
		// before any of them runs.
		this.theEfunSDK = new EfunSDKExt(this);
		
		EfunSDK.getInstance().onCreate(this, savedInstanceState);
	}

	@Override
    public void initSDK(String sessionId, String strServerId) {
        super.initSDK(sessionId, strServerId);

        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                         // A null result means there is no deferred link, and nothing happens.
                         // Otherwise the link is passed to IgawCommon as the referral and opened
                         // with a browsable VIEW intent; a missing key or an unparsable link
                         // throws and is only logged.
                         if (appLinkData != null) {
                            String deeplink = null;
                            try {
                                deeplink = appLinkData.getArgumentBundle().getString("com.facebook.platform.APPLINK_NATIVE_URL");
                                IgawCommon.setReferralUrl(AppMainUI.this, deeplink);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setData(Uri.parse(deeplink));
                                startActivity(intent);
                            } catch (Exception e) {
                                NativeHelper.log(e);
                            }
                        }
                    }
                }
        );
    }

	/**
	 * 获取实例
	 */
	public static AppMainUI getInstance() {
		// Throws ClassCastException if the activity held by CommonActivity is not an AppMainUI.
		return (AppMainUI) CommonActivity.getInstance();
	}

	@Override
	protected void onStart() {
		Log.d("debug", "----------------AppMainUI.onStart-----------------");
		super.onStart();
		EfunSDK.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		Log.d("debug", "----------------AppMainUI.onStop-----------------");
		super.onStop();
		EfunSDK.getInstance().onStop(this);
	}

	/**
	 * 在Resume的时候调用facebook的activateApp()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("debug", "----------------onResume-----------------");
		AppEventsLogger.activateApp(this);
		EfunSDK.getInstance().onResume(this);

		this.theEfunSDK.showFloatUI(this, 5, null);
	}

	/**
	 * 在Pause的时候调用facebook的deactivateApp()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("debug", "----------------onPause-----------------");
		AppEventsLogger.deactivateApp(this);
		EfunSDK.getInstance().onPause(this);
		this.theEfunSDK.hideFloatUI(this, 4, null);
	}

	@Override
	protected void onDestroy() {
		Log.d("debug", "----------------onDestroy-----------------");
		this.theEfunSDK.hideFloatUI(this, 6, null);
		EfunSDK.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		Log.d("debug", "onActivityResult, request:" + request + ", result:"
				+ result);

		// need_action is never set to true here, so the superclass handler always runs, including
		// after the SDK call has thrown and been logged.
		boolean need_action = false;
		try {
			EfunSDK.getInstance().onActivityResult(this, request,
					result, data);
		} catch (Exception e) {
			NativeHelper.log(e);
		}

		if (!need_action) {
			Log.d("debug", "At last, call Activity.onActivityResult with "
					+ request);
			super.onActivityResult(request, result, data);
		}

	}

	/**
	 * 按消息编号分发处理，一般用于需要调用JAVA层的逻辑
	 */
	@Override
	public void handleMessage(final int what, Bundle data) {
		try {
			// Message 2 only hides the float UI; it matches none of the codes below.
			if (what == 2) {
				this.theEfunSDK.hideFloatUI(this, 6, null);
			}

			if (what == 1000) {
				// Login
				this.theEfunSDK.login(this);
			} else if (what == 1001) {
				// Logout
				this.theEfunSDK.logout(this);

				// After logout, message 1000 is sent to theMsgHandler with a 1000 ms delay.
				theMsgHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Need login again
						theMsgHandler.sendEmptyMessage(1000);
					}
				}, 1000);
			} else if (what == 1002) {
				// Messages 1002 to 1006 read their arguments from data. A null bundle, a missing
				// msg1 for 1006 or malformed JSON throws, and the error is only logged.
				String theEvent = data.getString("msg1");
				this.theEfunSDK.trackingEvent(this, theEvent);
			} else if (what == 1003) {
				String url = data.getString("msg1");
				this.theEfunSDK.showFansPage(this, url);
			} else if (what == 1004) {
				String theType = data.getString("msg1");
				// Without msg2 the float UI reuses the last info.
				String theInfo = data.getString("msg2");
				JSONObject userdata = theInfo == null ? null : new JSONObject(theInfo);

				// A non-numeric msg1 makes Integer.parseInt throw NumberFormatException, which the
				// catch only logs, so showFloatUI is not called.
				this.theEfunSDK.showFloatUI(this, Integer.parseInt(theType),
						userdata);
			} else if (what == 1005) {
				String theType = data.getString("msg1");
				String theInfo = data.getString("msg2");
				JSONObject userdata = theInfo == null ? null : new JSONObject(theInfo);

				this.theEfunSDK.hideFloatUI(this, Integer.parseInt(theType),
						userdata);
			} else if (what == 1006) {
				// The whole payment request travels as one JSON object string in msg1 and is
				// parsed before being handed to pay.
				JSONObject paystring = new JSONObject(data.getString("msg1"));
				this.theEfunSDK.pay(this, paystring);
			}
		} catch (Exception e) {
			NativeHelper.log(e);
		}
	}
}
