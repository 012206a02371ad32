/* Part of the Efun SDK stand-in (see EfunSDK). */
package com.efun.sdk.entrance.entity;

public class EfunLogoutEntity extends EfunBaseEntity<Object> {
}
