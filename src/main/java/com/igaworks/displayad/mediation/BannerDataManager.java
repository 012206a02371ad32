/*
 * Holds, per spot id, the parsed mediation reply and answers the banner code's questions about it:
 * refresh interval and mode, the ordered network list, which network is the house one and which
 * house ad types the spot allows. One shared instance serves every spot, and every accessor is
 * synchronized on it, so a reply saved from a loading thread and reads from the main thread see
 * the same maps. A spot's reply must be saved with saveMediationData before getNetworkName or
 * isHouseNetwork is called, since both expect saved data.
 */
package com.igaworks.displayad.mediation;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each spot's mediation reply, for example
 * {"Result":true,"RefreshInterval":30,"RefreshMode":true,
 *  "Networks":[{"Name":"IGAW","House":true},{"Name":"ADMOB"}],"HouseAd":["Banner"]}
 */
class BannerDataManager {
	private static BannerDataManager instance = null;

	/**
	 * Parsed replies keyed by spot id; saving again for the same spot replaces the earlier reply.
	 */
	private final Map<String, JSONObject> replies = new HashMap<String, JSONObject>();
	/**
	 * Spot id to ad type, filled by registerSpot; registering the same spot again replaces its
	 * type.
	 */
	private final Map<String, String> spotTypes = new HashMap<String, String>();
	private boolean responseReceived = false;
	private boolean firstLoad = true;

	static synchronized BannerDataManager getInstance(Context context) {
		if (instance == null)
			instance = new BannerDataManager();
		return instance;
	}

	/** A spot's refresh settings and its networks in order. */
	static class MediationInfo {
		private final JSONObject reply;

		MediationInfo(JSONObject reply) {
			this.reply = reply;
		}

		/**
		 * A missing or non-numeric RefreshInterval gives 0.
		 */
		int getRefreshInterval() {
			return reply.optInt("RefreshInterval", 0);
		}

		boolean isRefreshMode() {
			return reply.optBoolean("RefreshMode", false);
		}

		/**
		 * Builds a fresh list on every call, in the reply's order, so callers can index it by
		 * position. With no Networks array the list is empty, and an element that is not an object
		 * is added as null.
		 */
		List<JSONObject> getNetworks() {
			List<JSONObject> networks = new ArrayList<JSONObject>();
			JSONArray list = reply.optJSONArray("Networks");
			for (int i = 0; list != null && i < list.length(); i++)
				networks.add(list.optJSONObject(i));
			return networks;
		}
	}

	synchronized void setResponseReceived(boolean received) {
		responseReceived = received;
	}

	synchronized void setFirstLoad(boolean first) {
		firstLoad = first;
	}

	synchronized void registerSpot(String type, String spotId) {
		spotTypes.put(spotId, type);
	}

	/** Throws JSONException when the reply is not a JSON object. */
	synchronized void saveMediationData(String spotId, String json) throws JSONException {
		// The reply is parsed before put, so text that fails to parse leaves any earlier reply for
		// the spot in place.
		replies.put(spotId, new JSONObject(json));
	}

	synchronized boolean hasMediationData(String spotId) {
		return replies.containsKey(spotId);
	}

	/** Null for a spot without saved data. */
	synchronized MediationInfo getMediationInfo(String spotId) {
		JSONObject reply = replies.get(spotId);
		return reply == null ? null : new MediationInfo(reply);
	}

	/**
	 * False both when nothing is saved and when Networks is empty, as for a reply that only
	 * carries a HouseAd list.
	 */
	synchronized boolean hasMediation(String spotId) {
		MediationInfo info = getMediationInfo(spotId);
		return info != null && !info.getNetworks().isEmpty();
	}

	/**
	 * index is a position in getNetworks; an index past the end throws IndexOutOfBoundsException
	 * from the list.
	 */
	synchronized String getNetworkName(String spotId, int index) {
		return getMediationInfo(spotId).getNetworks().get(index).optString("Name");
	}

	/**
	 * Returns the House flag of the first network whose Name matches. With the reply in the class
	 * comment, "IGAW" gives true, "ADMOB" false because it has no House key, and an unknown name
	 * false.
	 */
	synchronized boolean isHouseNetwork(String name, String spotId) {
		for (JSONObject network : getMediationInfo(spotId).getNetworks()) {
			if (network.optString("Name").equals(name))
				return network.optBoolean("House", false);
		}
		return false;
	}

	/**
	 * Reads the saved reply directly, so an unknown spot or a reply without HouseAd gives false
	 * rather than an exception. With HouseAd ["Banner"], "Banner" is true and "banner" false,
	 * because the match is case-sensitive.
	 */
	synchronized boolean hasHouseAd(String spotId, String type) {
		JSONObject reply = replies.get(spotId);
		JSONArray houseAds = reply == null ? null : reply.optJSONArray("HouseAd");
		for (int i = 0; houseAds != null && i < houseAds.length(); i++) {
			if (type.equals(houseAds.optString(i)))
				return true;
		}
		return false;
	}
}
