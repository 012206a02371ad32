/* Part of the XG push stand-in (see XGPushConfig). */
package com.tencent.android.tpush;

import android.app.Activity;
import android.util.Log;

public class XGPushManager {
    public static void onActivityStarted(Activity activity) { Log.i("XGPush", "onActivityStarted " + activity); }
    public static void onActivityStoped(Activity activity) { Log.i("XGPush", "onActivityStoped " + activity); }
}
