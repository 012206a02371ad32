/* Part of the IGAWorks display-ad stand-in (see net.AdRequestManager): level is a Log priority. */
package com.igaworks.displayad.common;

import android.util.Log;

public class LogHelper {
    public static void log(String tag, String message, int level, boolean always) {
        Log.println(level, tag, message);
    }
}
