/* Stand-in for the Cocos2d-x script bridge: there is no script engine here, so the script that
 * would be evaluated is logged. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        Log.i("Cocos2dx", "evalString " + script);
        return 0;
    }
}
