/*
 * Drives BannerAdController the way a caller does, under Robolectric. Each spot's reply is a file
 * in a temporary folder whose path is set as the igaw.adserver property. What was sent and shown
 * is read back from the IgawAdServer, IgawAdapter and IgawBannerSpot log tags and from the text
 * view placed in the container. The main looper is advanced by hand, so the refresh timer fires
 * only when runFor moves the clock forward.
 */
package com.igaworks.displayad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.view.BannerContainerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A banner spot as a caller runs it, its replies served from a folder through igaw.adserver. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdControllerTest {
    /**
     * Refresh mode with a 30 second interval and two networks, the second a house network; two
     * tests use it.
     */
    private static final String TWO_NETWORKS = "{\"Result\":true,\"ErrorCode\":0,\"RefreshInterval\":30,\"RefreshMode\":true,"
            + "\"Networks\":[{\"Name\":\"ADMOB\"},{\"Name\":\"IGAW\",\"House\":true}],\"HouseAd\":[\"Banner\"]}";

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    private final List<Integer> reports = new ArrayList<>();
    private BannerAdController controller;
    private BannerContainerView container;

    @Before
    public void serveFromFolder() {
        // Set before each test so the controller fetches a spot's reply from the file with the
        // spot's name; a spot with no file makes the fetch fail.
        System.setProperty("igaw.adserver", "file:" + server.getRoot());
    }

    private void serve(String spot, String reply) throws Exception {
        // An empty string here produces the empty-reply case.
        Files.writeString(new File(server.getRoot(), spot).toPath(), reply);
    }

    /** Starts the spot as a caller does and waits until it shows something or reports. */
    private void start(String spot) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        controller = new BannerAdController(context);
        container = new BannerContainerView(context);
        controller.setContainer(container);
        controller.setEventListener(new IBannerEventCallbackListener() {
            @Override
            public void OnBannerAdReceiveFailed(DAErrorCode errorCode) {
                reports.add(errorCode.getErrorCode());
            }

            @Override
            public void OnBannerAdReceiveSuccess() {
                reports.add(0);
            }
        });
        // Counting the reports made before start lets one test call start several times.
        int reported = reports.size();
        controller.startBannerAd(spot);
        // Stops once the container has a child, a new report arrives or the container is hidden,
        // and otherwise gives up after 100 rounds of 50 ms, about five seconds. Each round idles
        // the main looper so that posted UI work runs.
        for (int i = 0; i < 100 && container.getChildCount() == 0 && reports.size() == reported
                && container.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String shown() {
        // Expects the first child to be a TextView showing the network's name.
        return ((TextView) container.getChildAt(0)).getText().toString();
    }

    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /**
     * Counts how often the tracking query for this network and type code was logged. split with
     * limit -1 keeps trailing empty parts, so a log that ends in the query still counts: two
     * matches give three parts, and subtracting one gives 2.
     */
    private static int tracked(String network, int typeCode) {
        String sent = "network=" + network + "&package=com.valvatec.efun.tank&is_test=false&trackingTypeCode=" + typeCode;
        return logs("IgawAdServer").split(sent, -1).length - 1;
    }

    private static void runFor(int seconds) {
        // Moves the looper's clock forward and runs delayed work that falls due, such as the
        // refresh timer; runFor(0) only runs work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startShowsTheNetworksInTurnAndReusesSavedData() throws Exception {
        serve("spot1", TWO_NETWORKS);
        start("spot1");
        assertEquals("ADMOB", shown());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(Math.round(50 * container.getResources().getDisplayMetrics().density), params.height);
        assertEquals(Gravity.CENTER, container.getGravity());
        assertTrue(logs("IgawAdServer").contains("appkey=100000001&spot_key=spot1&network=ADMOB"));
        // The request is tracked once, when ADMOB is first shown.
        assertEquals(1, tracked("ADMOB", EventType.REQEUST.ordinal()));

        // With RefreshInterval 30, ADMOB is still shown at 29 seconds and IGAW appears at 30.
        runFor(29);
        assertEquals("ADMOB", shown());
        runFor(1);
        assertEquals("IGAW", shown());
        // Showing the house network tracks no request.
        assertEquals(0, tracked("IGAW", EventType.REQEUST.ordinal()));
        // Another 30 seconds wraps the rotation back to the first network.
        runFor(30);
        assertEquals("ADMOB", shown());

        // The second start must reuse the saved reply, so the number of fetch log lines stays the
        // same.
        int fetches = logs("IgawAdServer").split("requestAdInfo", -1).length;
        start("spot1");
        assertEquals("ADMOB", shown());
        assertEquals(fetches, logs("IgawAdServer").split("requestAdInfo", -1).length);
    }

    @Test
    public void failedEmptyAndRefusedRepliesAreReported() throws Exception {
        start("missing");
        serve("empty", "");
        start("empty");
        serve("refused", "{\"Result\":false,\"ErrorCode\":3200}");
        start("refused");
        // A missing file, an empty file and a refused reply each give one report: 5000, 200, and
        // the reply's own ErrorCode 3200.
        assertEquals(List.of(5000, 200, 3200), reports);
    }

    @Test
    public void failuresRotateUntilTheFirstFailedNetworkComesBack() throws Exception {
        // RefreshInterval 0 sets no refresh timer, so rotation here is driven only by the explicit
        // failure and nextNetwork calls.
        serve("spot2", "{\"Result\":true,\"RefreshInterval\":0,\"Networks\":"
                + "[{\"Name\":\"ADMOB\"},{\"Name\":\"FAN\"},{\"Name\":\"IGAW\",\"House\":true}]}");
        start("spot2");
        // The failure's code goes to the listener and is tracked as IMPRESSION_FAIL for the
        // network on screen.
        controller.OnBannerAdReceiveFailed(new DAErrorCode(1));
        assertEquals(1, tracked("ADMOB", EventType.IMPRESSION_FAIL.ordinal()));
        controller.nextNetwork();
        runFor(0);
        assertEquals("FAN", shown());
        // Success is reported to the listener as 0 and tracked as an impression for FAN.
        controller.OnBannerAdReceiveSuccess();
        assertEquals(1, tracked("FAN", EventType.IMPRESSION.ordinal()));

        controller.OnBannerAdReceiveFailed(new DAErrorCode(2));
        controller.nextNetwork();
        runFor(0);
        assertEquals("IGAW", shown());
        // The house network's failure is reported but not tracked.
        controller.OnBannerAdReceiveFailed(new DAErrorCode(3));
        assertEquals(0, tracked("IGAW", EventType.IMPRESSION_FAIL.ordinal()));
        controller.nextNetwork();
        runFor(0);
        assertEquals("ADMOB", shown());
        // ADMOB, the first network to fail, is shown again, so the next step stops it and reports
        // 5002 instead of rotating further.
        controller.nextNetwork();
        runFor(0);
        assertEquals(List.of(1, 0, 2, 3, 5002), reports);
        assertTrue(logs("IgawAdapter").endsWith("stopBannerAd ADMOB  spot2"));
        assertFalse(logs("IgawBannerSpot").contains("setMediationRefreshTimer"));

        // After destroy, a new start reuses the saved reply without the earlier failures, so a
        // failure on ADMOB moves on to FAN instead of ending.
        controller.destroy();
        controller.startBannerAd("spot2");
        runFor(0);
        controller.OnBannerAdReceiveFailed(new DAErrorCode(4));
        controller.nextNetwork();
        runFor(0);
        assertEquals("FAN", shown());
        assertEquals(List.of(1, 0, 2, 3, 5002, 4), reports);
    }

    @Test
    public void houseAdOnlyOrNothing() throws Exception {
        // With no networks but a Banner house ad, the house network IGAW is shown and no refresh
        // timer is set.
        serve("house", "{\"Result\":true,\"RefreshInterval\":30,\"Networks\":[],\"HouseAd\":[\"Banner\"]}");
        start("house");
        assertEquals("IGAW", shown());
        assertFalse(logs("IgawBannerSpot").contains("setMediationRefreshTimer"));

        // With neither networks nor a house ad, the container is hidden and 5002 is reported.
        serve("nothing", "{\"Result\":true,\"Networks\":[]}");
        start("nothing");
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(List.of(5002), reports);
    }

    @Test
    public void clicksAndPauseStopDestroy() throws Exception {
        serve("spot3", TWO_NETWORKS);
        start("spot3");
        // A click on ADMOB is tracked with false, but a click on the house network IGAW is tracked
        // only when the second argument is true.
        controller.trackClick("ADMOB", false);
        controller.trackClick("IGAW", false);
        assertEquals(1, tracked("ADMOB", EventType.CLICK.ordinal()));
        assertEquals(0, tracked("IGAW", EventType.CLICK.ordinal()));
        controller.trackClick("IGAW", true);
        assertEquals(1, tracked("IGAW", EventType.CLICK.ordinal()));

        // The pause reaches the adapter, and the paused banner keeps ADMOB through 60 seconds,
        // twice the refresh interval.
        controller.pauseBannerAd();
        assertTrue(logs("IgawAdapter").contains("pauseBannerAd ADMOB"));
        runFor(60);
        assertEquals("ADMOB", shown());
        controller.destroy();
        assertTrue(logs("IgawAdapter").endsWith("stopBannerAd ADMOB  spot3"));
    }
}
