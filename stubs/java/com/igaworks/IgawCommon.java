/* Stand-in for the IGAWorks SDK (common, receiver, LiveOps, Adbrix): its servers can't be had.
 * Each call logs (tag "IGAWorks") what it was given. */
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class IgawCommon {
    public static void startApplication(Context context) { Log.i("IGAWorks", "startApplication"); }
    public static void startSession(Activity activity) { Log.i("IGAWorks", "startSession"); }
    public static void endSession() { Log.i("IGAWorks", "endSession"); }
    public static void setUserId(String userId) { Log.i("IGAWorks", "setUserId " + userId); }
    public static void setReferralUrl(Context context, String url) { Log.i("IGAWorks", "setReferralUrl " + url); }
}
