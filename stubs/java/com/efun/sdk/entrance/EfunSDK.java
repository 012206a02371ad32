/* Stand-in for the Efun SDK entrance: the SDK, its sign-in, billing and tracking servers can't be
 * had here. Each call logs (tag "EfunSDK") what it was given. Sign-in answers the login listener
 * with code "1000" and the user id in the system property efun.userId (default 1); billing
 * always answers unpaid (onPayFailure). */
package com.efun.sdk.entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.sdk.entrance.constant.EfunChannelType;
import com.efun.sdk.entrance.entity.EfunLoginEntity;
import com.efun.sdk.entrance.entity.EfunLogoutEntity;
import com.efun.sdk.entrance.entity.EfunPayEntity;
import com.efun.sdk.entrance.entity.EfunPlatformEntity;
import com.efun.sdk.entrance.entity.EfunTrackingEventEntity;
import com.efun.sdk.entrance.entity.EfunWebPageEntity;

/**
 * Each call only logs. Sign-in and billing post their answer to the main looper, so the listener
 * runs after the call has returned, once that looper is run.
 */
public class EfunSDK {
    private static final EfunSDK instance = new EfunSDK();
    /** The code that sign-in answers with; only a test sets another. */
    public static String loginCode = "1000";
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EfunSDK getInstance() {
        return instance;
    }

    private static void log(String call, Object given) {
        Log.i("EfunSDK", call + " " + given);
    }

    public void efunChannelType(Activity activity, EfunChannelType type) { log("efunChannelType", type); }
    public void efunSetLanguage(Activity activity, String language) { log("efunSetLanguage", language); }
    public void efunAds(Activity activity) { log("efunAds", ""); }
    public void efunTrackingEvent(Activity activity, EfunTrackingEventEntity entity) { log("efunTrackingEvent", entity); }
    public void efunOpenWebPage(Activity activity, EfunWebPageEntity entity) { log("efunOpenWebPage", entity); }
    public void efunPlatformByStatu(Activity activity, EfunPlatformEntity entity) { log("efunPlatformByStatu", entity); }
    public void efunLogout(Activity activity, EfunLogoutEntity entity) { log("efunLogout", entity); }

    public void efunLogin(Activity activity, final EfunLoginEntity entity) {
        log("efunLogin", entity);
        // Long.getLong gives 1 when efun.userId is unset or not a long. loginCode is read here, so
        // changing it later does not reach this answer.
        final LoginParameters answer = new LoginParameters(loginCode, Long.getLong("efun.userId", 1));
        main.post(new Runnable() {
            @Override
            public void run() {
                entity.getEfunCallBack().onFinishLoginProcess(answer);
            }
        });
    }

    public void efunPay(Activity activity, final EfunPayEntity entity) {
        log("efunPay", entity);
        main.post(new Runnable() {
            @Override
            public void run() {
                entity.getEfunCallBack().onPayFailure(new Bundle());
            }
        });
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) { log("onCreate", activity); }
    public void onStart(Activity activity) { log("onStart", activity); }
    public void onResume(Activity activity) { log("onResume", activity); }
    public void onPause(Activity activity) { log("onPause", activity); }
    public void onStop(Activity activity) { log("onStop", activity); }
    public void onDestroy(Activity activity) { log("onDestroy", activity); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode + " " + resultCode);
    }
}
