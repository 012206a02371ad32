/*
 * Runs on the main thread and swaps the banner in the owner's container for the ad of the current
 * mediation network. It reads and writes the owner's shared state directly: it wraps networkIndex,
 * replaces networkAdapter and arms the refresh timer. When the spot has no mediation it falls back
 * to a house ad, and when it has neither it hides the container and reports 5002.
 */
package com.igaworks.displayad.mediation;

import android.view.View;

import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.LogHelper;

class BannerRunTask implements Runnable {
	final BannerAdController owner;

	private final String bannerId;

	BannerRunTask(BannerAdController owner, String bannerId) {
		this.owner = owner;
		this.bannerId = bannerId;
	}

	@Override
	public void run() {
		View view;
		LogHelper.log(this.owner.logTag, "runBanner()/isBannerRunning : " + this.owner.bannerRunning, 2, false);
		// Does nothing if pause or stop cleared bannerRunning after this task was posted, or if no
		// container was set.
		if ((this.owner.bannerContainer != null) && (this.owner.bannerRunning)) {
			if (this.owner.dataManager.hasMediation(this.bannerId)) {
				// Guards against a network list that shrank: with 2 networks and index 3, the
				// index resets to 0.
				if (this.owner.networkIndex >= this.owner.dataManager.getMediationInfo(this.bannerId).getNetworks().size()) {
					this.owner.networkIndex = 0;
				}
				String networkName = this.owner.dataManager.getNetworkName(
						this.owner.bannerId, this.owner.networkIndex);
				// The previous adapter is stopped and the container emptied before the new
				// adapter's view is added.
				if (this.owner.networkAdapter != null)
					this.owner.networkAdapter.stopBannerAd();
				this.owner.bannerContainer.removeAllViews();
				this.owner.bannerContainer.removeAllViewsInLayout();
				LogHelper.log(this.owner.logTag,
						"runBanner()/networkName : " + networkName,
						2, false);
				if (this.owner.dataManager.isHouseNetwork(networkName, this.bannerId)) {
					this.owner.networkAdapter = NetworkAdapterFactory.getBannerAdapter(
							"IGAW", networkName, this.bannerId, this.owner.bannerContainer);
					if (this.owner.networkAdapter != null) {
						view = this.owner.networkAdapter.makeBannerView(this.owner.context);
						if (view != null) {
							this.owner.bannerContainer.addView(view);
							this.owner.networkAdapter.startBannerAd(this.owner.context);
						}
					}
				} else {
					this.owner.networkAdapter = NetworkAdapterFactory.getBannerAdapter(
							networkName, "", this.bannerId, this.owner.bannerContainer);
					if (this.owner.networkAdapter != null) {
						// Only non-house networks get a request tracking event, and it is sent
						// before the view is made.
						this.owner.sendTracking(networkName, true, EventType.REQEUST.ordinal());
						view = this.owner.networkAdapter.makeBannerView(this.owner.context);
						if (view != null) {
							this.owner.bannerContainer.addView(view);
							this.owner.networkAdapter.startBannerAd(this.owner.context);
						}
					}
				}
				// The refresh timer is armed only on this mediation path, not on the house-ad or
				// failure paths.
				this.owner.setRefreshTimer();
			} else if (this.owner.dataManager.hasHouseAd(this.bannerId, "Banner")) {
				if (this.owner.networkAdapter != null)
					this.owner.networkAdapter.stopBannerAd();
				this.owner.bannerContainer.removeAllViews();
				this.owner.bannerContainer.removeAllViewsInLayout();
				this.owner.networkAdapter = NetworkAdapterFactory.getBannerAdapter("IGAW", "IGAW", this.bannerId, this.owner.bannerContainer);
				if (this.owner.networkAdapter != null) {
					view = this.owner.networkAdapter.makeBannerView(this.owner.context);
					if (view != null) {
						this.owner.bannerContainer.addView(view);
						this.owner.networkAdapter.startBannerAd(this.owner.context);
					}
				}
			} else {
				if (this.owner.bannerContainer != null)
					this.owner.bannerContainer.setVisibility(View.GONE);
				if (this.owner.eventListener != null)
					this.owner.eventListener.OnBannerAdReceiveFailed(new DAErrorCode(
							5002));
			}
		}
	}
}
