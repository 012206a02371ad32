/* Part of the IGAWorks display-ad stand-in (see net.AdRequestManager). */
package com.igaworks.displayad.common;

public class DAErrorCode {
    private final int errorCode;

    public DAErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "DAErrorCode " + errorCode;
    }
}
