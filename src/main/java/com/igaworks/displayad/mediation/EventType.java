/*
 * Four tracking kinds, sent by ordinal: REQEUST goes out as code 0 and IMPRESSION_FAIL as code 3.
 */
package com.igaworks.displayad.mediation;

/**
 * Tracking event types. The ordinal is the trackingTypeCode sent to the server, so the order is
 * fixed.
 */
enum EventType {
	REQEUST, IMPRESSION, CLICK, IMPRESSION_FAIL
}
