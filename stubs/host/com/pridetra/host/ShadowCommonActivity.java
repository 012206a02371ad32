/* Stand-in for the native game (the Cocos2d-x C++ side) behind CommonActivity.submitUserHead:
 * a Robolectric shadow, named in src/test/resources/robolectric.properties, that logs (tag
 * "Cocos2dxNative") the upload that the game would make. */
package com.pridetra.host;

import android.util.Log;

import com.pridetra.CommonActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(CommonActivity.class)
public class ShadowCommonActivity extends ShadowActivity {
    @Implementation
    public void submitUserHead(String strUrl, String strAuth, String strImage) {
        Log.i("Cocos2dxNative", "submitUserHead url=" + strUrl + " auth=" + strAuth
                + " image=" + strImage.length() + " chars");
    }
}
