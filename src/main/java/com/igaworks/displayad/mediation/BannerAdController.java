/*
 * Drives one banner spot through ad mediation on Android. startBannerAd either requests the spot's
 * mediation data (request type 1) or, when BannerDataManager already holds it, runs the banner at
 * once. A reply arrives in onNetResponseListener and is stored, and runBanner posts a
 * BannerRunTask to the main looper; that task builds the current network's adapter view in the
 * container and arms the refresh timer. Adapter callbacks come back through
 * OnBannerAdReceiveSuccess and OnBannerAdReceiveFailed, which send tracking and forward to the
 * app's listener. nextNetwork rotates networkIndex until it returns to the first failed network,
 * and networkIndex, bannerRunning, bannerId and the adapter are package-visible state shared with
 * the run task.
 */
package com.igaworks.displayad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.igaworks.displayad.adapter.NetworkAdapterInterface;
import com.igaworks.displayad.common.ContextHolder;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.LogHelper;
import com.igaworks.displayad.common.ResponseUtil;
import com.igaworks.displayad.interfaces.BannerStateListener;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.net.AdRequestManager;
import com.igaworks.displayad.view.BannerContainerView;
import com.igaworks.util.IgawBase64;

public class BannerAdController
    implements IBannerEventCallbackListener, BannerStateListener
{

    /**
     * Leaves context, dataManager, urlBuilder and requestManager null; only the Context
     * constructor sets them up.
     */
    public BannerAdController()
    {
        logTag = "IgawBannerSpot";
        bannerContainer = null;
        mainHandler = new Handler(Looper.getMainLooper());
        networkIndex = 0;
        failedIndex = -1;
        // A Handler built without a looper binds to the looper of the constructing thread, so
        // refresh tasks run there, while mainHandler always posts to the main thread.
        refreshHandler = new Handler();
        bannerRunning = false;
        firstLoad = true;
        responseReceived = false;
        resetState();
    }

    public BannerAdController(Context context)
    {
        logTag = "IgawBannerSpot";
        bannerContainer = null;
        mainHandler = new Handler(Looper.getMainLooper());
        networkIndex = 0;
        failedIndex = -1;
        refreshHandler = new Handler();
        bannerRunning = false;
        firstLoad = true;
        responseReceived = false;
        this.context = context;
        resetState();
        dataManager = BannerDataManager.getInstance(this.context);
        urlBuilder = ConfigManager.getInstance(context, false).getUrlBuilder();
        requestManager = new AdRequestManager(this.context);
        ContextHolder.init(this.context);
    }

    NetworkAdapterInterface networkAdapter;
    IBannerEventCallbackListener eventListener;
    String bannerId;
    private Runnable refreshRunnable;
    String logTag;
    BannerContainerView bannerContainer;
    private Handler mainHandler;
    /**
     * Position in the spot's mediation network list; nextNetwork advances it and BannerRunTask
     * wraps it to 0 when it is past the end.
     */
    int networkIndex;
    /**
     * -1 means no network has failed since the last success or reset.
     */
    private int failedIndex;
    private Handler refreshHandler;
    /**
     * Set before a run task is posted and cleared by pause and stop; a queued BannerRunTask does
     * nothing while it is false.
     */
    boolean bannerRunning;
    private boolean firstLoad;
    private boolean responseReceived;
    Context context;
    BannerDataManager dataManager;
    private RequestUrlBuilder urlBuilder;
    AdRequestManager requestManager;

    /**
     * Handles the reply to ad-info request type 1. When failed is true, the request itself failed,
     * and 5000 is reported whatever the body holds. A null or empty body, or any exception,
     * reports 200. A body that ResponseUtil rejects reports its own error code. Only a successful
     * body is stored under the spot id and started.
     */
    private void handleMediationResponse(String response, String spotId, boolean failed)
    {
        try
        {
            // Set and pushed to the data manager on every reply, failed or not, before the body is
            // examined.
            responseReceived = true;
            dataManager.setResponseReceived(responseReceived);
            if(failed)
            {
                if(eventListener != null)
                    eventListener.OnBannerAdReceiveFailed(new DAErrorCode(5000));
            } else
            if(response != null && response.length() > 0)
            {
                if(ResponseUtil.isSuccess(response))
                {
                    dataManager.saveMediationData(spotId, response);
                    runBanner(spotId);
                } else
                if(eventListener != null)
                {
                    eventListener.OnBannerAdReceiveFailed(new DAErrorCode(ResponseUtil.getErrorCode(response)));
                }
            } else
            if(eventListener != null)
                eventListener.OnBannerAdReceiveFailed(new DAErrorCode(200));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            if(eventListener != null)
                eventListener.OnBannerAdReceiveFailed(new DAErrorCode(200));
        }
    }

    /**
     * Nothing is sent when send is false. The type code is the EventType ordinal, so reordering
     * EventType changes what the server receives. Errors are swallowed, so tracking never affects
     * what is displayed.
     */
    void sendTracking(String networkName, boolean send, int typeCode)
    {
        try
        {
            // The payload is built and encoded even when send is false; request type 7 replies
            // come back to onNetResponseListener, which acts only on type 1.
            String trackingData = IgawBase64.encodeString(urlBuilder.buildUrl(context, networkName, bannerId, false) + "&trackingTypeCode=" + typeCode);
            if(send)
                requestManager.sendTrackingRequest(7, trackingData, this);
        }
        catch(Exception exception) { }
    }

    private void runBanner(String spotId)
    {
        try
        {
            // Records the spot as the current bannerId, which setRefreshTimer, tracking and the
            // run task read, and copies firstLoad and responseReceived into the data manager.
            dataManager.registerSpot("Banner", spotId);
            bannerId = spotId;
            dataManager.setFirstLoad(firstLoad);
            dataManager.setResponseReceived(responseReceived);
            // bannerRunning must be true before the post because BannerRunTask checks it; the post
            // moves view work to the main thread whatever thread delivered the reply.
            bannerRunning = true;
            mainHandler.post(new BannerRunTask(this, spotId));
        }
        catch(Exception exception) { }
    }

    /**
     * Called by both constructors and by destroy; it leaves bannerId, the adapter, the listener
     * and the container as they are.
     */
    private void resetState()
    {
        bannerRunning = false;
        networkIndex = 0;
        failedIndex = -1;
        firstLoad = true;
        responseReceived = false;
    }

    final void setRefreshTimer()
    {
        try
        {
            // The interval is in seconds: 30 gives a delay of 30 * 1000L = 30000 ms. A null
            // mediation info throws here, and no timer is set.
            int refreshInterval = dataManager.getMediationInfo(bannerId).getRefreshInterval();
            boolean refreshMode = dataManager.getMediationInfo(bannerId).isRefreshMode();
            if(refreshInterval > 0 && dataManager.hasMediation(bannerId))
            {
                LogHelper.log(logTag, "setMediationRefreshTimer", 2, false);
                // Any pending refresh is removed first, so this method leaves at most one
                // BannerRefreshTask queued.
                if(refreshRunnable != null)
                {
                    refreshHandler.removeCallbacks(refreshRunnable);
                    refreshRunnable = null;
                }
                refreshRunnable = new BannerRefreshTask(this, refreshMode);
                refreshHandler.postDelayed(refreshRunnable, refreshInterval * 1000L);
            }
        }
        catch(Exception exception) { }
    }

    private void cancelRefreshTimer()
    {
        if(refreshRunnable != null)
        {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
    }

    /**
     * Called by the adapter when the current network fails; it reports and forwards the error but
     * does not advance networkIndex or call nextNetwork itself.
     */
    @Override
    public void OnBannerAdReceiveFailed(DAErrorCode errorCode)
    {
        try
        {
            // Remembers the first network that failed in this round, and nextNetwork stops when
            // the rotation returns to it. A success or a reset clears it.
            if(failedIndex == -1)
                failedIndex = networkIndex;
            String networkName = dataManager.getNetworkName(bannerId, networkIndex);
            LogHelper.log(logTag, "OnBannerAdReceiveFailed : " + networkName, 2, false);
            if(!dataManager.isHouseNetwork(networkName, bannerId))
                sendTracking(networkName, true, EventType.IMPRESSION_FAIL.ordinal());
            if(eventListener != null)
                eventListener.OnBannerAdReceiveFailed(errorCode);
        }
        catch(Exception exception) { }
    }

    /**
     * Clears the failure marker so the next round of failures starts counting from a fresh
     * network, and marks the banner as running.
     */
    @Override
    public void OnBannerAdReceiveSuccess()
    {
        try
        {
            failedIndex = -1;
            String networkName = dataManager.getNetworkName(bannerId, networkIndex);
            LogHelper.log(logTag, "OnBannerAdReceiveSuccess : " + networkName, 2, false);
            bannerRunning = true;
            if(!dataManager.isHouseNetwork(networkName, bannerId))
                sendTracking(networkName, true, EventType.IMPRESSION.ordinal());
            if(eventListener != null)
                eventListener.OnBannerAdReceiveSuccess();
        }
        catch(Exception exception) { }
    }

    /**
     * Stops the adapter and cancels the refresh timer, then restores index, failure marker and
     * flags to their initial values; the listener, container and stored data remain.
     */
    public void destroy()
    {
        stopBannerAd();
        resetState();
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public void setEventListener(IBannerEventCallbackListener eventListener)
    {
        this.eventListener = eventListener;
    }

    /**
     * The container is stored even if sizing fails, for example when context is null. Height is 50
     * dp converted to pixels and truncated: at density 2.0 this is 100 px, at 1.5 it is 75 px.
     */
    public void setContainer(BannerContainerView container)
    {
        bannerContainer = container;
        try
        {
            int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50F, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            bannerContainer.setGravity(Gravity.CENTER);
            bannerContainer.setLayoutParams(layoutParams);
        }
        catch(Exception exception) { }
    }

    /**
     * Without stored mediation data for the spot it asks the server and resets networkIndex to 0,
     * and the reply continues in handleMediationResponse. With stored data it runs the banner
     * directly and keeps the current networkIndex, which is how nextNetwork shows the next
     * network.
     */
    public void startBannerAd(String spotId)
    {
        try
        {
            // the configuration is loaded in the background first
            if(!ConfigManager.getInstance().isInitialized())
                new Thread(new BannerInitTask(this, spotId)).start();
            // Checked again right after the thread starts; when configuration is still not ready,
            // this call ends here without requesting or running anything.
            if(ConfigManager.getInstance().isInitialized())
            {
                LogHelper.log(logTag, "startBannerAd", 2, true);
                if(!dataManager.hasMediationData(spotId))
                {
                    if(requestManager == null)
                        requestManager = new AdRequestManager(context);
                    requestManager.requestAdInfo(1, null, spotId, this);
                    networkIndex = 0;
                } else
                {
                    runBanner(spotId);
                }
            }
        }
        catch(Exception exception) { }
    }

    public void trackClick(String networkName, boolean trackHouseClick)
    {
        try
        {
            // Clicks on non-house networks are always tracked; clicks on house networks only when
            // trackHouseClick is true.
            if(!dataManager.isHouseNetwork(networkName, bannerId))
                sendTracking(networkName, true, EventType.CLICK.ordinal());
            else
            if(trackHouseClick)
                sendTracking(networkName, true, EventType.CLICK.ordinal());
        }
        catch(Exception exception) { }
    }

    /**
     * Differs from stopBannerAd only in pausing the adapter instead of stopping it; clearing
     * bannerRunning and the timer keeps a queued run task or refresh from showing a new ad.
     */
    public void pauseBannerAd()
    {
        LogHelper.log(logTag, "pauseBannerAd", 2, true);
        if(networkAdapter != null)
            networkAdapter.pauseBannerAd();
        bannerRunning = false;
        cancelRefreshTimer();
    }

    public void stopBannerAd()
    {
        if(networkAdapter != null)
            networkAdapter.stopBannerAd();
        bannerRunning = false;
        cancelRefreshTimer();
    }

    public void nextNetwork()
    {
        try
        {
            // firstLoad stays false for every later run of this controller until resetState.
            firstLoad = false;
            dataManager.setFirstLoad(firstLoad);
            // Wraps from the last index back to 0. With three networks and index 1 failing first,
            // failedIndex becomes 1 and the rotation goes 2, then 0, then 1, which equals
            // failedIndex, so the spot stops and reports 5002 instead of retrying network 1.
            if(networkIndex >= dataManager.getMediationInfo(bannerId).getNetworks().size() - 1)
                networkIndex = 0;
            else
                networkIndex++;
            // every network has been tried since the first failure
            if(failedIndex == networkIndex)
            {
                stopBannerAd();
                if(eventListener != null)
                    eventListener.OnBannerAdReceiveFailed(new DAErrorCode(5002));
            } else
            {
                startBannerAd(bannerId);
            }
        }
        catch(Exception exception) { }
    }

    @Override
    public void onNetResponseListener(int requestType, String response, String spotId, boolean failed)
    {
        // Only request type 1 (ad info) is handled; tracking replies of type 7 and any other type
        // are ignored.
        switch(requestType)
        {
        case 1:
            handleMediationResponse(response, spotId, failed);
            break;
        default:
            break;
        }
    }
}
