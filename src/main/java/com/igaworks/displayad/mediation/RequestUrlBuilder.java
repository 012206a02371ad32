/*
 * Turns a spot, its network and the app's package into an encoded query string. The app key comes
 * from the ConfigManager singleton, which must exist before buildUrl is called.
 */
package com.igaworks.displayad.mediation;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the tracking query of a spot's network, for example
 * appkey=100000001&spot_key=banner1&network=ADMOB&package=com.valvatec.efun.tank&is_test=false
 */
class RequestUrlBuilder {
	/**
	 * Only the percent-encoded query part is returned, and the parameters keep the order they are
	 * appended in. The tests' expected strings show trackingTypeCode added after is_test.
	 */
	String buildUrl(Context context, String network, String spotId, boolean isTest) {
		return new Uri.Builder()
				.appendQueryParameter("appkey", ConfigManager.getInstance().appKey)
				.appendQueryParameter("spot_key", spotId)
				.appendQueryParameter("network", network)
				.appendQueryParameter("package", context.getPackageName())
				.appendQueryParameter("is_test", String.valueOf(isTest))
				.build().getEncodedQuery();
	}
}
