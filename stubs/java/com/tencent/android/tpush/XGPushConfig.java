/* Stand-in for the Tencent XG push SDK: its push servers can't be had. It keeps the access id and
 * key in its own preferences and answers the token kept there ("" when none); each call logs
 * (tag "XGPush"). */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class XGPushConfig {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("XGPushConfig", Context.MODE_PRIVATE);
    }

    public static void enableDebug(Context context, boolean debug) {
        Log.i("XGPush", "enableDebug " + debug);
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }

    public static void setAccessId(Context context, long accessId) {
        Log.i("XGPush", "setAccessId " + accessId);
        prefs(context).edit().putLong("accessId", accessId).apply();
    }

    public static void setAccessKey(Context context, String accessKey) {
        Log.i("XGPush", "setAccessKey " + accessKey);
        prefs(context).edit().putString("accessKey", accessKey).apply();
    }
}
