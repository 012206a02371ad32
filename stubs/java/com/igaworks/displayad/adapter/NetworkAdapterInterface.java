/* Part of the IGAWorks display-ad stand-in (see net.AdRequestManager): an ad network's banner. */
package com.igaworks.displayad.adapter;

import android.content.Context;
import android.view.View;

public interface NetworkAdapterInterface {
    View makeBannerView(Context context);

    void startBannerAd(Context context);

    void stopBannerAd();

    void pauseBannerAd();
}
