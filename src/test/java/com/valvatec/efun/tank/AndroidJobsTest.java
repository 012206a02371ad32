/*
 * Robolectric tests, on AppTestBase's launch, post, idle and logs helpers, for work that starts
 * from Android: the photo picker with its crop and upload, the install referrer broadcast, string
 * lookup by name, and the deferred app link fetched after launch. Results are read from log tags
 * such as Cocos2dxNative, MediaProvider and NativeHelper and from the activities that were
 * started. The app link tests route the JVM's https connections to a local handler that is
 * installed once per process.
 */
package com.valvatec.efun.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.pridetra.R;
import com.pridetra.ext.EfunBroadcastReceiver;
import com.pridetra.ext.NativeHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Jobs that start from Android: the photo pick, the install referrer, the deferred app link. */
public class AndroidJobsTest extends AppTestBase {
    /**
     * Returns null when no started-for-result activity is left, which the tests that expect no
     * picker rely on.
     */
    private IntentForResult nextForResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Feeds the picker a successful result and then checks the crop request that must follow:
     * output 144 wide, aspectY 1, with the image returned in the result extras.
     */
    private IntentForResult cropAfter(IntentForResult picker, Intent result) {
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        IntentForResult crop = nextForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(2016080203, crop.requestCode);
        assertEquals(144, crop.intent.getIntExtra("outputX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        assertTrue(crop.intent.getBooleanExtra("return-data", false));
        return crop;
    }

    @Test
    public void cameraPhotoIsCroppedAndUploaded() {
        launch();
        // Message 8 with value 1 opens the camera; the last two arguments are the upload address
        // and its auth value.
        post(8, "s1", "1", "https://up.example/head", "auth1");
        IntentForResult camera = nextForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2016080201, camera.requestCode);
        assertTrue(logs("MediaProvider").endsWith("/tmpCamera.jpg -> " + camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));

        // The camera returns no data, so the crop input is the fixed tmpCamera.jpg file.
        IntentForResult crop = cropAfter(camera, null);
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmpCamera.jpg")), crop.intent.getData());
        Bitmap photo = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        String upload = logs("Cocos2dxNative");
        assertTrue(upload, upload.startsWith("submitUserHead url=https://up.example/head auth=auth1 image="));
        assertFalse(upload.contains("image=0 "));
    }

    @Test
    public void albumPhotoIsCropped() {
        launch();
        // Value 2 opens the album, and the picked content uri is passed on unchanged as the crop
        // input.
        post(8, "s1", "2", "https://up.example/head", "auth1");
        IntentForResult album = nextForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        assertEquals(2016080202, album.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        assertEquals(picked, cropAfter(album, new Intent().setData(picked)).intent.getData());
    }

    @Test
    public void undefinedOrMissingValuesStartNoPicker() {
        launch();
        // Neither "undefined" as the choice nor a missing fifth argument may start a picker.
        post(8, "s1", "undefined", "https://up.example/head", "auth1");
        post(8, "s1", "1", "https://up.example/head");
        assertNull(nextForResult());
    }

    @Test
    public void unclaimedResultsGoToTheSuperclass() {
        launch();
        post(8, "s1", "1", "https://up.example/head", "auth1");
        // Neither the cancelled camera result nor the result for request code 77 starts a crop.
        shadowOf(activity).receiveResult(nextForResult().intent, Activity.RESULT_CANCELED, null);
        activity.startActivityForResult(new Intent("other.action"), 77);
        shadowOf(activity).receiveResult(nextForResult().intent, Activity.RESULT_OK, null);
        assertNull(nextForResult());
        assertEquals(4, logs("debug").split("At last, call Activity.onActivityResult").length - 1);
    }

    @Test
    public void installReferrerReachesTheTrackersAndTheNextLaunch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // One broadcast reaches several receivers: two tracker log tags each record it, and
        // NativeHelper logs three ClassNotFoundException lines.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=fb"));
        idle();
        assertTrue(logs("IGAWorks").contains("IgawReceiver com.android.vending.INSTALL_REFERRER referrer=utm_source=fb"));
        assertTrue(logs("EfunSDK").contains("GABroadcact com.android.vending.INSTALL_REFERRER referrer=utm_source=fb"));
        assertEquals(3, logs("NativeHelper").split("ClassNotFoundException").length - 1);
        launch();
        // The stored referrer returns on the next launch inside the device-info JSON.
        assertEquals("utm_source=fb", new JSONObject(NativeHelper.strSysInfo).getString("referrer"));

        // Neither a broadcast with another action nor an empty referrer replaces the stored value.
        new EfunBroadcastReceiver().onReceive(app, new Intent("other.action").putExtra("referrer", "x"));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ""));
        idle();
        assertEquals("utm_source=fb", NativeHelper.getValue("psreferrer"));
    }

    @Test
    public void stringByName() {
        launch();
        // Looking a string up by name matches the resource lookup; an unknown name gives empty
        // text and logs NotFoundException.
        assertEquals(activity.getString(R.string.logout_confirm_title), activity.getString("logout_confirm_title"));
        assertEquals("", activity.getString("no_such_string"));
        assertTrue(logs("NativeHelper").contains("NotFoundException"));
    }

    /** Stands in for Facebook's server: answers the deferred app link request with this link. */
    private static volatile String appLink;
    /**
     * The handler's connections read and write these from other threads, hence volatile.
     * serverInstalled guards the factory call, because the JVM accepts only one
     * URLStreamHandlerFactory per process and throws an Error on a second.
     */
    private static volatile int appLinkRequests;
    private static boolean serverInstalled;

    private static void facebookServer() {
        if (serverInstalled)
            return;
        serverInstalled = true;
        // Only https goes to the local handler; returning null for every other protocol leaves its
        // default handler in place.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpsURLConnection(url) {
                    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

                    @Override public void connect() { }
                    @Override public void disconnect() { }
                    @Override public boolean usingProxy() { return false; }
                    @Override public String getCipherSuite() { return ""; }
                    @Override public Certificate[] getLocalCertificates() { return null; }
                    @Override public Certificate[] getServerCertificates() { return null; }
                    @Override public OutputStream getOutputStream() { return sent; }
                    @Override public int getResponseCode() { return 200; }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        String answer = "{}";
                        // The request body arrives gzip-compressed. Only a body that mentions
                        // DEFERRED_APP_LINK counts as an app link request, and it gets applink_url
                        // with escaped applink_args when appLink is set. An empty body or any
                        // other request gets an empty object.
                        if (sent.size() > 0 && new String(new GZIPInputStream(new ByteArrayInputStream(
                                sent.toByteArray())).readAllBytes()).contains("DEFERRED_APP_LINK")) {
                            appLinkRequests++;
                            if (appLink != null)
                                answer = "{\"applink_url\":\"" + appLink + "\",\"applink_args\":\"{\\\"version\\\":\\\"2\\\","
                                        + "\\\"bridge_args\\\":{\\\"method\\\":\\\"applink\\\"},\\\"method_args\\\":{}}\"}";
                        }
                        return new ByteArrayInputStream(answer.getBytes());
                    }
                };
            }
        });
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void deferredAppLinkIsOpened() throws Exception {
        facebookServer();
        appLink = "tank://open?promo=7";
        // Reset in each test because the counter is static.
        appLinkRequests = 0;
        launch();
        post(9, "s1", "7");
        // The fetch runs off the main thread, so the test polls until an activity start shows up.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse(appLink), opened.getData());
        // The opened link is also passed on as the referral url.
        assertTrue(logs("IGAWorks").contains("setReferralUrl " + appLink));
    }

    @Test
    public void noDeferredAppLinkOpensNothing() throws Exception {
        facebookServer();
        appLink = null;
        appLinkRequests = 0;
        launch();
        post(9, "s1", "7");
        // Waits for the request, then allows 300 ms more, so a late activity start would still be
        // seen before asserting that none happened.
        await(() -> appLinkRequests > 0);
        Thread.sleep(300);
        idle();
        // Exactly one app link request is made per launch.
        assertEquals(1, appLinkRequests);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(logs("IGAWorks").contains("setReferralUrl"));
    }
}
