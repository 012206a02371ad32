/*
 * Launches the app, parses NativeHelper.strSysInfo as JSON and checks that every expected key is
 * present and a few values are right. It then checks the SDK calls logged while starting and
 * resuming. Last, it stores a referrer and launches again to see it added.
 */
package com.valvatec.efun.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridetra.ext.NativeHelper;

import org.json.JSONObject;
import org.junit.Test;

public class LaunchTest extends AppTestBase {
    /**
     * Only the presence of these keys is checked, not their values.
     */
    private static final String[] KEYS = {"FINGERPRINT", "MODEL", "PRODUCT", "PackageName", "VersionCode",
            "VersionName", "BuildSerial", "SDK", "DeviceName", "DeviceVersion", "Country", "Language",
            "ChannelName", "SDK_INT", "IMEI", "AndroidId", "MacAddress", "Mail", "SimType", "WifiApn",
            "Memory", "ImageCache"};

    @Test
    public void launchFillsSysInfoAndResumeReachesTheSdks() throws Exception {
        launch();
        JSONObject info = new JSONObject(NativeHelper.strSysInfo);
        for (String key : KEYS)
            assertTrue(key, info.has(key));
        assertEquals("com.valvatec.efun.tank", info.getString("PackageName"));
        assertEquals("google", info.getString("ChannelName"));
        // No referrer key before psreferrer is stored.
        assertFalse(info.has("referrer"));
        assertTrue(logs("XGPush").contains("setAccessId 2100000001"));

        assertTrue(logs("XGPush").contains("onActivityStarted"));
        assertTrue(logs("IGAWorks").contains("startSession"));
        assertTrue(logs("IGAWorks").contains("LiveOps.resume"));
        assertTrue(logs("EfunSDK").contains("onResume"));

        // A second launch in the same test rebuilds strSysInfo, which must then carry the stored
        // value as referrer; the first activity is left running.
        NativeHelper.setValue("psreferrer", "utm_source=test");
        launch();
        assertEquals("utm_source=test", new JSONObject(NativeHelper.strSysInfo).getString("referrer"));
    }
}
