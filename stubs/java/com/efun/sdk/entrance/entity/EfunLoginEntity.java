/* Part of the Efun SDK stand-in (see EfunSDK). */
package com.efun.sdk.entrance.entity;

import com.efun.platform.login.comm.callback.OnEfunLoginListener;

public class EfunLoginEntity extends EfunBaseEntity<OnEfunLoginListener> {
}
