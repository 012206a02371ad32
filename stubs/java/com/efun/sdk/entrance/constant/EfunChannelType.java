/* Part of the Efun SDK stand-in (see EfunSDK). */
package com.efun.sdk.entrance.constant;

public enum EfunChannelType {
    CHANNEL_GOOGLE
}
