/* Part of the Efun SDK stand-in (see EfunSDK): the ads SDK's install-referrer receiver, which
 * logs what it got. */
package com.efun.ads.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GABroadcact extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("EfunSDK", "GABroadcact " + intent.getAction() + " referrer=" + intent.getStringExtra("referrer"));
    }
}
