/* Part of the IGAWorks display-ad stand-in (see net.AdRequestManager). */
package com.igaworks.displayad.common;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void init(Context value) {
        context = value.getApplicationContext();
    }
}
