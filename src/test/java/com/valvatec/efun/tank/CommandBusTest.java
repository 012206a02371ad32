/*
 * Checks each command code the app's message handler understands. Each test launches a fresh app,
 * posts a code with its msg strings, and judges the outcome by the lines logged under the SDK
 * tags, static fields of the engine view and InvokeHandler, the latest alert dialog or scheduled
 * alarms. Because post idles the main looper, each assertion after it sees the handler's work and
 * its follow-ups of up to two seconds. count turns a log into a number of calls, which lets a test
 * prove that bad input made no call.
 */
package com.valvatec.efun.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;

import com.efun.sdk.entrance.EfunSDK;
import com.pridetra.AppMainUI;
import com.pridetra.R;
import com.pridetra.ext.InvokeHandler;
import com.pridetra.ext.NativeHelper;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Each message that InvokeHandler and AppMainUI handle, posted to theMsgHandler. */
public class CommandBusTest extends AppTestBase {
    /**
     * Role JSON given as msg2 to code 1004; uid, level, name and sid show up in the logged entity
     * as roleId, roleLevel, roleName and serverCode.
     */
    private static final String ROLE = "{\"uid\":\"u1\",\"level\":\"3\",\"name\":\"Tom\",\"sid\":\"s2\"}";

    /**
     * The limit -1 keeps trailing empty pieces, so pieces are always matches plus one: "a.b."
     * split on "." gives ["a","b",""], hence 2, and an empty text gives 0. Pattern.quote makes a
     * part such as "Adbrix." match literally.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void restartSchedulesTheLauncherAndEndsTheApp() {
        launch();
        // Code 1 is expected to schedule an alarm whose PendingIntent starts AppMainUI again,
        // finish the activity and kill the process on destroy.
        post(1);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Null when no alarm was set, which fails the next line with a NullPointerException rather
        // than an assertion.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AppMainUI.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(destroy());
    }

    @Test
    public void exitHidesTheFloatUiAndEndsTheProcess() {
        launch();
        // The float UI is shown first with status 5 and a role, so that exit has something to
        // hide; code 2 must then log a status-6 platform call.
        post(1004, "5", ROLE);
        post(2);
        assertTrue(logs("EfunSDK").contains("platformStatu=6"));
        assertTrue(activity.isFinishing());
        assertTrue(destroy());
    }

    @Test
    public void logoutConfirmationLogsOutOnlyOnConfirm() {
        launch();
        post(3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is the logout_confirm_title string, and Cancel must log no
        // efunLogout.
        assertEquals(activity.getString(R.string.logout_confirm_title), shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(logs("EfunSDK").contains("efunLogout"));

        // The second post opens a new dialog, which getLatestAlertDialog then returns; confirming
        // it must log efunLogout.
        post(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(logs("EfunSDK").contains("efunLogout"));
    }

    @Test
    public void initSdkGivesTheSavedMachineCodeAndStartsLiveOps() {
        launch();
        // Stored before code 9 is handled; the machine code is expected as the IGAWorks user id,
        // then the LiveOps calls.
        NativeHelper.setValue("ww3.saved.machinecode", "MC-1");
        post(9, "session1", "7");
        String igaw = logs("IGAWorks");
        assertTrue(igaw.contains("setUserId MC-1"));
        assertTrue(igaw.contains("LiveOps.requestPopupResource"));
        assertTrue(igaw.contains("LiveOps.initialize"));
    }

    @Test
    public void adbrixEventsByCode() {
        launch();
        // msg1 names the Adbrix event and msg2 its value; switchScene is logged as retention and
        // levelup as a custom cohort.
        post(100, "firstTimeExperience", "tutorial");
        post(100, "switchScene", "battle");
        post(100, "levelup", "12");
        // An unknown name and a levelup with no value must log nothing, so exactly three Adbrix
        // lines are expected.
        post(100, "unknown", "x");
        post(100, "levelup");
        String igaw = logs("IGAWorks");
        assertTrue(igaw.contains("Adbrix.firstTimeExperience tutorial"));
        assertTrue(igaw.contains("Adbrix.retention battle"));
        assertTrue(igaw.contains("Adbrix.setCustomCohort COHORT_1 12"));
        assertEquals(3, count(igaw, "Adbrix."));
    }

    @Test
    public void liveOpsPopupFallsBackToNoticePopup() {
        launch();
        // A named popup is shown as given; "undefined" and a missing msg1 both fall back to
        // noticepopup, hence its count of 2.
        post(101, "event");
        post(101, "undefined");
        post(101);
        String igaw = logs("IGAWorks");
        assertTrue(igaw.contains("showPopUp event"));
        assertEquals(2, count(igaw, "showPopUp noticepopup"));
    }

    @Test
    public void targetingDataAddsNumbersForServerAndSession() {
        launch();
        // Each key is logged with its string value. ServerId "7" also gives an nServerId=7L call,
        // "abc" fails to parse and logs a NumberFormatException instead, and Level gets no number,
        // so 3 string calls plus 1 numeric make the 4.
        post(102, "ServerId", "7");
        post(102, "SessionId", "abc");
        post(102, "Level", "3");
        String igaw = logs("IGAWorks");
        assertTrue(igaw.contains("ServerId=\"7\""));
        assertTrue(igaw.contains("nServerId=7L"));
        assertTrue(igaw.contains("SessionId=\"abc\""));
        assertFalse(igaw.contains("nSessionId"));
        assertTrue(logs("NativeHelper").contains("NumberFormatException"));
        assertTrue(igaw.contains("Level=\"3\""));
        assertEquals(4, count(igaw, "setTargetingData"));
    }

    @Test
    public void configResetSeedsSysAndAddSkipsUndefined() {
        launch();
        post(103);
        post(104, "lang", "ru");
        // A key or value of "undefined" is skipped, so only lang=ru joins the sys entry that code
        // 103 seeded.
        post(104, "undefined", "x");
        post(104, "k", "undefined");
        // The same map object is checked again after the second reset, which passes only if code
        // 103 clears and reseeds it in place rather than assigning a new map.
        Map<String, String> config = ReflectionHelpers.getStaticField(InvokeHandler.class, "config");
        assertEquals(Map.of("sys", "android", "lang", "ru"), config);
        post(103);
        assertEquals(Map.of("sys", "android"), config);
    }

    @Test
    public void characterButtonBoundsFromOriginAndSize() {
        launch();
        // msgs are x, y, width and height, so the bounds are (10, 20, 10+100, 20+50) = Rect(10,
        // 20, 110, 70).
        post(105, "10", "20", "100", "50");
        assertEquals(new Rect(10, 20, 110, 70), Cocos2dxGLSurfaceView.theCharBtnPos);
        // A non-number leaves the previous bounds; code 106 then clears them to null.
        post(105, "a", "20", "1", "1");
        assertEquals(new Rect(10, 20, 110, 70), Cocos2dxGLSurfaceView.theCharBtnPos);
        post(106);
        assertNull(Cocos2dxGLSurfaceView.theCharBtnPos);
    }

    @Test
    public void glSizeKeepsTheFirstValidSize() {
        launch();
        // Cleared by hand because the static keeps whatever launch or an earlier test set.
        Cocos2dxGLSurfaceView.theGLSize = null;
        // An empty width is not taken; the first full size, 800x600, is kept and a later 1x1 does
        // not replace it.
        post(107, "", "600");
        assertNull(Cocos2dxGLSurfaceView.theGLSize);
        post(107, "800", "600");
        post(107, "1", "1");
        assertEquals(new Point(800, 600), Cocos2dxGLSurfaceView.theGLSize);
    }

    @Test
    public void loginHandsTheResultToScript() {
        // EfunSDK.efunLogin reads this property, and its answer arrives during post's idle, before
        // the finally clears it; 42 must reach the script with code 1000.
        System.setProperty("efun.userId", "42");
        try {
            launch();
            post(1000);
        } finally {
            System.clearProperty("efun.userId");
        }
        assertTrue(logs("Cocos2dx").contains("JoyE.SDKManager.Efun.onLoginResult(\"1000\", \"42\");"));
    }

    @Test
    public void failedLoginIsTriedAgainAfterOneSecond() {
        // Any code but 1000 makes sign-in fail; restored in finally because the static would
        // change later tests.
        EfunSDK.loginCode = "1002";
        try {
            launch();
            post(1000);
        } finally {
            EfunSDK.loginCode = "1000";
        }
        // Two or more sign-ins within post's two-second idle show a retry after one second; a
        // failed sign-in sends nothing to the script.
        assertTrue(count(logs("EfunSDK"), "efunLogin") >= 2);
        assertEquals("", logs("Cocos2dx"));
    }

    @Test
    public void logoutThenLoginAgain() {
        launch();
        // Code 1001 must log efunLogout before efunLogin.
        post(1001);
        String efun = logs("EfunSDK");
        assertTrue(efun.indexOf("efunLogout") < efun.indexOf("efunLogin"));
    }

    @Test
    public void trackingEventAndFansPage() {
        launch();
        post(1002, "level_up");
        post(1003, "https://example.org/fans");
        String efun = logs("EfunSDK");
        // EfunBaseEntity prints an entity as its simple class name followed by its fields map,
        // which gives this exact text.
        assertTrue(efun.contains("efunTrackingEvent EfunTrackingEventEntity{event=level_up}"));
        assertTrue(efun.contains("efunOpenWebPage EfunWebPageEntity{webUrl=https://example.org/fans}"));
    }

    @Test
    public void floatUiShowAndHide() {
        launch();
        // Code 1005 takes only a status and must reuse the role stored by 1004, as its logged role
        // name and server code show.
        post(1004, "5", ROLE);
        assertTrue(logs("EfunSDK").contains("roleId=u1, roleLevel=3, roleName=Tom, serverCode=s2, platformStatu=5"));
        post(1005, "4");
        assertTrue(logs("EfunSDK").contains("roleName=Tom, serverCode=s2, platformStatu=4"));
        // Repeating status 4 and a status of "x" must make no platform call, keeping the total at
        // 2; the bad status logs a NumberFormatException.
        post(1005, "4");
        post(1004, "x", ROLE);
        assertEquals(2, count(logs("EfunSDK"), "efunPlatformByStatu"));
        assertTrue(logs("NativeHelper").contains("NumberFormatException"));
    }

    @Test
    public void payIsAnsweredUnpaid() {
        launch();
        // uid fills creditId and roleId, itemid productId, orderid remark, and info's gold_doller
        // and dollar the payStone and payMoney. EfunSDK always answers onPayFailure, which must be
        // logged as failure under "efun".
        post(1006, "{\"uid\":\"u1\",\"itemid\":\"gem1\",\"orderid\":\"o9\",\"level\":\"3\",\"name\":\"Tom\",\"sid\":\"s2\","
                + "\"info\":{\"gold_doller\":\"60\",\"dollar\":\"0.99\"}}");
        String efun = logs("EfunSDK");
        assertTrue(efun.contains("payType=PAY_GOOGLE"));
        assertTrue(efun.contains("creditId=u1, productId=gem1, remark=o9, roleId=u1, roleLevel=3, roleName=Tom, serverCode=s2, payStone=60, payMoney=0.99"));
        assertTrue(logs("efun").contains("failure"));
        // Without info both amounts are expected as 0.
        post(1006, "{\"uid\":\"u1\",\"itemid\":\"gem1\"}");
        assertTrue(logs("EfunSDK").contains("payStone=0, payMoney=0"));
    }

    @Test
    public void pauseAndResumeHideAndShowTheFloatUiAndSessions() {
        launch();
        post(1004, "5", ROLE);
        // With the float UI shown, pausing must hide it with status 4, stop the XGPush activity
        // and end the IGAWorks session.
        controller.pause();
        assertTrue(logs("EfunSDK").contains("platformStatu=4"));
        assertTrue(logs("XGPush").contains("onActivityStoped"));
        assertTrue(logs("IGAWorks").contains("endSession"));
        controller.resume();
        // Each count is 2 because one matching line was already logged before this resume.
        assertEquals(2, count(logs("EfunSDK"), "roleName=Tom, serverCode=s2, platformStatu=5"));
        assertEquals(2, count(logs("IGAWorks"), "startSession"));
        assertEquals(2, count(logs("com.facebook.appevents.AppEventsLogger"), "call activateApp"));
    }
}
