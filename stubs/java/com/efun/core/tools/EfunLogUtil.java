/* Part of the Efun SDK stand-in (see EfunSDK): the SDK's log switches. */
package com.efun.core.tools;

import android.util.Log;

public class EfunLogUtil {
    public static void enableDebug(boolean enable) { Log.i("EfunSDK", "enableDebug " + enable); }
    public static void enableInfo(boolean enable) { Log.i("EfunSDK", "enableInfo " + enable); }
}
