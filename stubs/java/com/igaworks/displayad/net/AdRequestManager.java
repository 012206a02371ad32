/* Stand-in for the IGAWorks display-ad SDK's request manager and the ad server behind it, which
 * can't be had. A spot's mediation reply is read from <base>/<spotId>, base being the URL in the
 * system property igaw.adserver (a file: or http: URL on this machine); tracking requests are
 * logged (tag "IgawAdServer"), not sent. */
package com.igaworks.displayad.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.igaworks.displayad.interfaces.BannerStateListener;

import java.io.InputStream;
import java.net.URL;

public class AdRequestManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    public AdRequestManager(Context context) {
    }

    /** Reads the reply on a background thread and answers the listener on the main thread. */
    public void requestAdInfo(final int type, String params, final String spotId, final BannerStateListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                boolean failed = false;
                String url = System.getProperty("igaw.adserver") + "/" + spotId;
                try (InputStream in = new URL(url).openStream()) {
                    body = new String(in.readAllBytes(), "UTF-8");
                } catch (Exception e) {
                    failed = true;
                }
                Log.i("IgawAdServer", "requestAdInfo " + url + (failed ? " failed" : " " + body));
                final String reply = body;
                final boolean requestFailed = failed;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNetResponseListener(type, reply, spotId, requestFailed);
                    }
                });
            }
        }).start();
    }

    public void sendTrackingRequest(int type, String data, BannerStateListener listener) {
        Log.i("IgawAdServer", "sendTrackingRequest " + type + " " + new String(Base64.decode(data, Base64.NO_WRAP)));
    }
}
