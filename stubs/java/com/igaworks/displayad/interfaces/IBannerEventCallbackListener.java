/* Part of the IGAWorks display-ad stand-in (see net.AdRequestManager). */
package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

public interface IBannerEventCallbackListener {
    void OnBannerAdReceiveFailed(DAErrorCode errorCode);

    void OnBannerAdReceiveSuccess();
}
