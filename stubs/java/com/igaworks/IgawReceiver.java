/* Part of the IGAWorks stand-in (see IgawCommon): the install-referrer receiver. */
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IgawReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("IGAWorks", "IgawReceiver " + intent.getAction() + " referrer=" + intent.getStringExtra("referrer"));
    }
}
