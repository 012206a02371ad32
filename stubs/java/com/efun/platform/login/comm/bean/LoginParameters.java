/* Part of the Efun SDK stand-in (see EfunSDK): a sign-in's answer. */
package com.efun.platform.login.comm.bean;

public class LoginParameters {
    private final String code;
    private final long userId;

    public LoginParameters(String code, long userId) {
        this.code = code;
        this.userId = userId;
    }

    public String getCode() { return code; }
    public long getUserId() { return userId; }
}
