/* Part of the IGAWorks display-ad stand-in (see net.AdRequestManager). */
package com.igaworks.displayad.interfaces;

public interface BannerStateListener {
    void onNetResponseListener(int type, String reply, String spotId, boolean failed);
}
