/* Part of the Efun SDK stand-in (see EfunSDK). */
package com.efun.sdk.entrance.entity;

public class EfunTrackingEventEntity extends EfunBaseEntity<Object> {
    public void setEvent(String event) { put("event", event); }
}
