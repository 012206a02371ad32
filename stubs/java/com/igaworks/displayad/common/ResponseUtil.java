/* Part of the IGAWorks display-ad stand-in (see net.AdRequestManager): reads "Result" and
 * "ErrorCode" of a mediation reply. */
package com.igaworks.displayad.common;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtil {
    public static boolean isSuccess(String reply) throws JSONException {
        return new JSONObject(reply).optBoolean("Result");
    }

    public static int getErrorCode(String reply) throws JSONException {
        return new JSONObject(reply).optInt("ErrorCode");
    }
}
