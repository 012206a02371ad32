/* Part of the Efun SDK stand-in (see EfunSDK): an entity keeps what its setters were given, in
 * order, and prints it as its text. */
package com.efun.sdk.entrance.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class EfunBaseEntity<C> {
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();
    private C efunCallBack;

    protected void put(String name, Object value) {
        fields.put(name, value);
    }

    public void setEfunCallBack(C callBack) {
        efunCallBack = callBack;
    }

    public C getEfunCallBack() {
        return efunCallBack;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + fields;
    }
}
