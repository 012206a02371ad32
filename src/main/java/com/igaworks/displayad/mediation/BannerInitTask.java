/*
 * Loads the app key on a worker thread and then starts the given banner again on that same thread;
 * ConfigManager must already have been created, and any failure is only printed, leaving the
 * banner unstarted.
 */
package com.igaworks.displayad.mediation;

/**
 * Runs on its own thread: loads the configuration, then starts the spot again.
 */
class BannerInitTask implements Runnable {
	private final BannerAdController owner;
	private final String bannerId;

	BannerInitTask(BannerAdController owner, String bannerId) {
		this.owner = owner;
		this.bannerId = bannerId;
	}

	@Override
	public void run() {
		try {
			ConfigManager.getInstance().load(owner.context);
			owner.startBannerAd(bannerId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
