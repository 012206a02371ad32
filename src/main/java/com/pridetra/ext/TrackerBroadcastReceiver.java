/*
 * Fans one install-referrer broadcast out to several tracking receivers, then saves the Play Store
 * referrer itself. IgawReceiver is called directly. The other receivers are loaded by class name
 * through reflection, so the app runs whether or not their libraries are packaged. Each try block
 * is independent, so a failure skips only the receivers later in that same block.
 */
package com.pridetra.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.igaworks.IgawReceiver;

public class TrackerBroadcastReceiver extends BroadcastReceiver {

	/**
	 * This is the action string that Google Play sends with the install referrer.
	 */
	private static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// NativeHelper stores the referrer below even when no activity has run in this process.
		NativeHelper.receiverContext = context.getApplicationContext();
		try
		{
			// ------------------IGW--------------------
			IgawReceiver receiver = new IgawReceiver();
			receiver.onReceive(context, intent);
			NativeHelper.log("IgawReceiver.onReceive finish");
		}
		catch(Exception e) {
			 NativeHelper.log(e);
		}
		//-------------------- Adjust, Google ----------------------		
		try {
			// ------------------Adjust----------------------
			Class<?> adjust = Class.forName("com.adjust.sdk.AdjustReferrerReceiver");
			// Class.forName throws when a class is absent rather than returning null. A missing
			// Adjust class therefore also skips the two Google receivers in this try block.
			if(adjust != null) {
				BroadcastReceiver rv = (BroadcastReceiver)adjust.newInstance();
				if(rv != null) {
					rv.onReceive(context, intent);
					NativeHelper.log("AdjustReferrerReceiver.onReceive finish");
				}
			}
			
			// ------------------Conversion ----------------------
			Class<?> conversiontracking = Class.forName("com.google.ads.conversiontracking.InstallReceiver");
			if(conversiontracking != null) {
				BroadcastReceiver rv = (BroadcastReceiver)conversiontracking.newInstance();
				if(rv != null) {
					rv.onReceive(context, intent);
					NativeHelper.log("ConversionTracking.onReceive finish");
				}
			}
			
			// ------------------Campaign----------------------
			Class<?> campaignTracking = Class.forName("com.google.android.gms.analytics.CampaignTrackingReceiver");
			if(campaignTracking != null) {
				BroadcastReceiver rv = (BroadcastReceiver)campaignTracking.newInstance();
				if(rv != null) {
					rv.onReceive(context, intent);
					NativeHelper.log("CampaignTrackingReceiver.onReceive finish");
				}
			}
		}
		catch(Exception e) {
			 NativeHelper.log(e);
		}	
		//-------------------- Appsflyer --------------------		
		try {			
			Class<?> appsflyerTracking = Class.forName("com.appsflyer.SingleInstallBroadcastReceiver");
			if(appsflyerTracking != null) {
				// newInstance needs a public no-argument constructor; otherwise it throws and only
				// this block is skipped.
				BroadcastReceiver rv = (BroadcastReceiver)appsflyerTracking.newInstance();
				if(rv != null) {
					rv.onReceive(context, intent);
					NativeHelper.log("com.appsflyer.SingleInstallBroadcastReceiver finish");
				}
			}
		}
		catch(Exception e) {
			 NativeHelper.log(e);
		}
		//-------------------- Firebase --------------------
		try {			
			Class<?> firebaseTracking = Class.forName("com.google.android.gms.measurement.AppMeasurementInstallReferrerReceiver");
			if(firebaseTracking != null) {
				BroadcastReceiver rv = (BroadcastReceiver)firebaseTracking.newInstance();
				if(rv != null) {
					rv.onReceive(context, intent);
					NativeHelper.log("com.firebase.InstallReferrerReceiver finish");
				}
			}
		}
		catch(Exception e) {
			 NativeHelper.log(e);
		}
		//-------------------- PS ---------------------------
		if (intent != null) {
			try {
				String strAction = intent.getAction();
				if (INSTALL_ACTION.equals(strAction)) {
						String refStr = intent.getStringExtra("referrer");
					if (!TextUtils.isEmpty(refStr)) {
						NativeHelper.log("referrer=" + refStr);
						NativeHelper.setValue("psreferrer", refStr);
					}
				}
			}
			catch(Exception e) {
				 NativeHelper.log(e);
			}
		}
	}
}
