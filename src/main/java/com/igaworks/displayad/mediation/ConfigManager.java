/*
 * Singleton holding the app key read from the application meta-data, together with the shared
 * RequestUrlBuilder. The two-argument getInstance creates the instance; the no-argument one only
 * returns it and gives null before that. load writes appKey before it sets the volatile
 * initialized flag, so a thread that sees isInitialized return true also sees the key.
 */
package com.igaworks.displayad.mediation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The display-ad configuration: the app key from the manifest's igaworks_app_key meta-data. It is
 * loaded once, off the main thread, by BannerInitTask.
 */
class ConfigManager {
	private static ConfigManager instance = null;

	private final RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
	private volatile boolean initialized = false;
	String appKey = "";

	/** The flag asks for test traffic, which this build does not send. */
	static synchronized ConfigManager getInstance(Context context, boolean testMode) {
		if (instance == null)
			instance = new ConfigManager();
		return instance;
	}

	static ConfigManager getInstance() {
		return instance;
	}

	boolean isInitialized() {
		return initialized;
	}

	RequestUrlBuilder getUrlBuilder() {
		return urlBuilder;
	}

	void load(Context context) throws PackageManager.NameNotFoundException {
		Bundle metaData = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		// A key stored as a number in the manifest comes back as a number and is turned into text.
		// With no meta-data or no such key, appKey is left empty.
		Object key = metaData == null ? null : metaData.get("igaworks_app_key");
		appKey = key == null ? "" : key.toString();
		initialized = true;
	}
}
