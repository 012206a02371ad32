/* Part of the Efun SDK stand-in (see EfunSDK). */
package com.efun.sdk.entrance.entity;

public class EfunWebPageEntity extends EfunBaseEntity<Object> {
    public void setWebUrl(String url) { put("webUrl", url); }
}
