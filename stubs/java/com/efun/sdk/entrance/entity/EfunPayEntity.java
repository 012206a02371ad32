/* Part of the Efun SDK stand-in (see EfunSDK): what a purchase asks for. */
package com.efun.sdk.entrance.entity;

import com.efun.core.callback.EfunPayCallBack;
import com.efun.sdk.entrance.constant.EfunPayType;

/**
 * Setters only record their values for the logged text, without checks. Setting a field twice
 * keeps its first position but takes the newer value.
 */
public class EfunPayEntity extends EfunBaseEntity<EfunPayCallBack> {
    public void setPayType(EfunPayType value) { put("payType", value); }
    public void setUserId(String value) { put("userId", value); }
    public void setCreditId(String value) { put("creditId", value); }
    public void setProductId(String value) { put("productId", value); }
    public void setRemark(String value) { put("remark", value); }
    public void setRoleId(String value) { put("roleId", value); }
    public void setRoleLevel(String value) { put("roleLevel", value); }
    public void setRoleName(String value) { put("roleName", value); }
    public void setServerCode(String value) { put("serverCode", value); }
    public void setPayStone(String value) { put("payStone", value); }
    public void setPayMoney(String value) { put("payMoney", value); }
}
