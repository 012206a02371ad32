/* Part of the Efun SDK stand-in (see EfunSDK). */
package com.efun.core.callback;

import android.os.Bundle;

public interface EfunPayCallBack {
    void onPaySuccess(Bundle result);

    void onPayFailure(Bundle result);
}
