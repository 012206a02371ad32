/* The start: a stand-in for Android's launcher and for the game's scripts, with Robolectric as
 * the Android host. It resolves the manifest's launcher activity and takes it through create,
 * start and resume, then reads commands on standard input, one a line:
 *     what [msg1 [msg2 [msg3 [msg4]]]]
 * Each is posted to CommonActivity.theMsgHandler as a Message with that what and a Bundle of
 * msg1..msg4; the main looper then runs until it is idle, delayed posts of up to two seconds
 * included. The app's log lines are printed as they come, and after each command what a screen
 * would show: the activities the app started, a new dialog, and the engine's view bounds when they
 * change. At the end of input, or once the app has finished its activity, the activity is
 * destroyed, and CommonActivity.onDestroy ends the process. Run: ./start (see README). */
package com.pridetra.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.pridetra.CommonActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(MediaScanProvider.class, MediaStore.AUTHORITY);
        Context app = RuntimeEnvironment.getApplication();
        // No Google Play services here: Facebook's SDK would wait for their advertising-id service.
        shadowOf((Application) app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(launcher, launch).create().start().resume();
        idle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!controller.get().isFinishing() && (line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty())
                continue;
            Bundle data = new Bundle();
            for (int i = 1; i < words.length && i <= 4; i++)
                data.putString("msg" + i, words[i]);
            try {
                int what = Integer.parseInt(words[0]);
                CommonActivity.theMsgHandler.sendMessage(Message.obtain(CommonActivity.theMsgHandler, what, data));
            } catch (NumberFormatException e) {
                System.out.println("not a command (what [msg1 [msg2 [msg3 [msg4]]]]): " + line);
            }
            idle();
            show(controller.get());
        }
        controller.pause().stop().destroy();
    }

    private AlertDialog dialog = null;
    private String engine = "null null";

    private void show(Activity activity) {
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
            System.out.println("started " + started + " " + started.getExtras());
        if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("dialog \"" + shadowOf(dialog).getMessage() + "\" ["
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        String bounds = Cocos2dxGLSurfaceView.theCharBtnPos + " " + Cocos2dxGLSurfaceView.theGLSize;
        if (!bounds.equals(engine)) {
            engine = bounds;
            System.out.println("engine: character button " + Cocos2dxGLSurfaceView.theCharBtnPos
                    + ", GL size " + Cocos2dxGLSurfaceView.theGLSize);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
