/*
 * Runs when the refresh timer fires: it does nothing once the banner has stopped, and otherwise
 * advances to the next network or reloads the current spot, as fixed when the task was built.
 */
package com.igaworks.displayad.mediation;

/**
 * The refresh timer's task: while the banner runs, it moves to the next network in refresh mode
 * and otherwise reloads the current one.
 */
class BannerRefreshTask implements Runnable {
	private final BannerAdController owner;
	private final boolean refreshMode;

	BannerRefreshTask(BannerAdController owner, boolean refreshMode) {
		this.owner = owner;
		this.refreshMode = refreshMode;
	}

	@Override
	public void run() {
		// bannerRunning is read when the task fires, not when it is scheduled, so a banner stopped
		// in between is left alone.
		if (!owner.bannerRunning)
			return;
		if (refreshMode)
			owner.nextNetwork();
		else
			owner.startBannerAd(owner.bannerId);
	}
}
