/* Part of the IGAWorks stand-in (see IgawCommon): LiveOps. There is no popup server, so a popup
 * resource request answers false. */
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

/**
 * A popup request answers false at once, inside the call. Targeting strings are logged in quotes,
 * and longs with an L suffix.
 */
public class IgawLiveOps {
    public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
        Log.i("IGAWorks", "LiveOps.requestPopupResource");
        listener.onReceiveResource(false);
    }

    public static void initialize(Context context) { Log.i("IGAWorks", "LiveOps.initialize"); }
    public static void resume(Context context) { Log.i("IGAWorks", "LiveOps.resume"); }
    public static void showPopUp(Activity activity, String popup, Object listener) { Log.i("IGAWorks", "LiveOps.showPopUp " + popup); }

    public static void setTargetingData(Context context, String key, String value) {
        Log.i("IGAWorks", "LiveOps.setTargetingData " + key + "=\"" + value + "\"");
    }

    public static void setTargetingData(Context context, String key, long value) {
        Log.i("IGAWorks", "LiveOps.setTargetingData " + key + "=" + value + "L");
    }
}
