/* Part of the IGAWorks display-ad stand-in (see net.AdRequestManager): no ad network SDK is here,
 * so each network's banner is a plain view labelled with its name, and its calls are logged
 * (tag "IgawAdapter"). */
package com.igaworks.displayad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.igaworks.displayad.view.BannerContainerView;

public class NetworkAdapterFactory {
    public static NetworkAdapterInterface getBannerAdapter(final String network, final String houseNetwork,
            final String spotId, BannerContainerView container) {
        return new NetworkAdapterInterface() {
            private void log(String call) {
                android.util.Log.i("IgawAdapter", call + " " + network + " " + houseNetwork + " " + spotId);
            }

            @Override
            public View makeBannerView(Context context) {
                TextView view = new TextView(context);
                view.setText(network);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.DKGRAY);
                return view;
            }

            @Override
            public void startBannerAd(Context context) { log("startBannerAd"); }

            @Override
            public void stopBannerAd() { log("stopBannerAd"); }

            @Override
            public void pauseBannerAd() { log("pauseBannerAd"); }
        };
    }
}
