/*
 * Gives every app test a fresh start and the tools to drive the app. newProcess runs before each
 * test and clears the static state a previous test left behind. launch brings the launcher
 * activity to resumed and stores controller and activity. post and idle deliver a command through
 * CommonActivity.theMsgHandler and run the main looper until its effects are done, and logs turns
 * ShadowLog output into text. destroy ends the activity with System.exit turned into an exception.
 * Call launch first, since destroy works on the controller that only launch sets.
 */
package com.valvatec.efun.tank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.pridetra.AppMainUI;
import com.pridetra.CommonActivity;
import com.pridetra.ext.NativeHelper;
import com.pridetra.host.MediaScanProvider;

import java.security.Permission;
import java.time.Duration;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** Launches the app as Android does and posts commands as the game's scripts do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Null until launch assigns it, so destroy and any pause or resume on it need launch first.
     */
    protected ActivityController<AppMainUI> controller;
    protected AppMainUI activity;

    /**
     * Each test starts as a new process would: no activity and no context yet. The device has a
     * media provider but no Google Play services, whose advertising-id service Facebook's SDK
     * would wait for.
     */
    @Before
    public void newProcess() {
        // Registers MediaScanProvider under MediaStore.AUTHORITY, so the app's content resolver
        // calls to the media authority reach it during the test.
        Robolectric.setupContentProvider(MediaScanProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Statics of app classes outlive a test in the same JVM, so without these a test would see
        // the previous test's activity and context. The names are looked up by reflection and must
        // match the fields, or setup fails.
        ReflectionHelpers.setStaticField(CommonActivity.class, "context", null);
        ReflectionHelpers.setStaticField(CommonActivity.class, "self", null);
        ReflectionHelpers.setStaticField(NativeHelper.class, "receiverContext", null);
    }

    /** Starts the manifest's launcher activity through create, start and resume. */
    protected AppMainUI launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent is the one the package manager gives for the manifest's launcher activity, so
        // onCreate sees the action and category the launcher would send.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is fixed to AppMainUI, so these tests take it to be the launcher activity.
        controller = Robolectric.buildActivity(AppMainUI.class, intent).create().start().resume();
        activity = controller.get();
        // Runs what onCreate, onStart and onResume posted to the main looper, so a test starts
        // from a fully started app.
        idle();
        return activity;
    }

    /**
     * Puts msgs under msg1, msg2 and on, with no cap on their number; post(105, "10", "20", "100",
     * "50") gives msg1="10" through msg4="50". The handler's work and its follow-ups of up to two
     * seconds are done before post returns.
     */
    protected static void post(int what, String... msgs) {
        Bundle data = new Bundle();
        for (int i = 0; i < msgs.length; i++)
            data.putString("msg" + (i + 1), msgs[i]);
        CommonActivity.theMsgHandler.sendMessage(Message.obtain(CommonActivity.theMsgHandler, what, data));
        idle();
    }

    protected static void idle() {
        // Moves the paused main looper's clock two seconds ahead and runs every task due by then,
        // delayed ones included; a one-second retry runs, a three-second one would stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The messages logged under the tag, a line each. */
    protected static String logs(String tag) {
        // Gives the empty string when nothing was logged under the tag.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** Destroys the activity with its System.exit stopped; true when the process was killed. */
    protected boolean destroy() {
        // checkPermission allows everything, so the restore in finally still works; only checkExit
        // refuses, turning a System.exit during teardown into a SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // An exit stops the chain where it happens and its exception is swallowed; the kill
            // check below still runs.
            controller.pause().stop().destroy();
        } catch (SecurityException expected) {
        } finally {
            // Puts the default back so later tests and JUnit can exit normally.
            System.setSecurityManager(null);
        }
        // True only if the app asked to kill its own pid, which Robolectric records instead of
        // killing the JVM.
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }
}
