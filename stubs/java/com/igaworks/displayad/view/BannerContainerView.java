/* Part of the IGAWorks display-ad stand-in (see net.AdRequestManager): the banner's container. */
package com.igaworks.displayad.view;

import android.content.Context;
import android.widget.LinearLayout;

public class BannerContainerView extends LinearLayout {
    public BannerContainerView(Context context) {
        super(context);
    }
}
