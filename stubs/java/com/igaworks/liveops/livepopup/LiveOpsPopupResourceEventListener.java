/* Part of the IGAWorks stand-in (see IgawCommon). */
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupResourceEventListener {
    void onReceiveResource(boolean received);
}
