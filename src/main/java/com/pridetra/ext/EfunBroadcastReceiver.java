package com.pridetra.ext;

import android.content.Context;
import android.content.Intent;

/**
 * Handles the broadcast in the base receiver and also forwards it to the Efun ads receiver.
 */
public class EfunBroadcastReceiver extends TrackerBroadcastReceiver{
	
	@Override
    public void onReceive(Context context, Intent intent) {
    	// The base receiver runs first. An exception from the Efun receiver is logged, so it
    	// cannot undo the base handling.
    	super.onReceive(context, intent);
		try {
        	com.efun.ads.activity.GABroadcact broadcastReceiver = new com.efun.ads.activity.GABroadcact();
        	broadcastReceiver.onReceive(context, intent);
        }catch(Exception e) {
        	NativeHelper.log(e);
        }
    }	
}
