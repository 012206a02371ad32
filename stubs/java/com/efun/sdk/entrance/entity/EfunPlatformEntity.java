/* Part of the Efun SDK stand-in (see EfunSDK): the float UI's role info. */
package com.efun.sdk.entrance.entity;

/**
 * Setters only record their values, without checks, for the logged text.
 */
public class EfunPlatformEntity extends EfunBaseEntity<Object> {
    public void setCreditId(String value) { put("creditId", value); }
    public void setRemark(String value) { put("remark", value); }
    public void setRoleId(String value) { put("roleId", value); }
    public void setRoleLevel(String value) { put("roleLevel", value); }
    public void setRoleName(String value) { put("roleName", value); }
    public void setServerCode(String value) { put("serverCode", value); }
    public void setPlatformStatu(int value) { put("platformStatu", value); }
    public void setUserId(String value) { put("userId", value); }
}
