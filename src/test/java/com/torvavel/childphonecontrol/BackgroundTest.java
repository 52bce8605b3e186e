/*
 * Robolectric tests for the background worker, the accessibility service that guards the system
 * settings, and the device admin receiver. The worker test builds WorkerParameters by hand with a
 * direct executor and runs doWork on the test thread. A helper thread stands in for time: it
 * interrupts each sleep and switches the screen off through the shadow power manager. The service
 * tests feed window-state events, answer the password dialog, and read the performed global
 * actions and ParentPrefs. setUp clears LogUrlService's static flags, so each test starts with the
 * service marked down and the filter off.
 */
package com.torvavel.childphonecontrol;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import app.listeners.ChildAppsDbHelper;
import app.listeners.CompatHelper;
import security.PasswordCipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MyWork, LogUrlService and MyDeviceAdminReceiver. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LogUrlService.isRunning = false;
        LogUrlService.filterActive = false;
    }

    private MyWork newWork() {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0,
                Runnable::run, null, null, null, null);
        return new MyWork(app, params);
    }

    private static int countLog(ChildAppsDbHelper db, String title) {
        // Counts log rows whose title matches exactly, so a count of one means the state was
        // logged once.
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "Select * from tblChildAppsFilterLog where title = ?", new String[]{title})) {
            return c.getCount();
        }
    }

    /** Running service: logged, ends at once; filter on and service down: settings reopened, three screen-off passes end it. */
    @Test
    public void myWorkLogsReopensSettingsAndEndsAfterThreeScreenOffPasses() throws Exception {
        ShadowPowerManager power = shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE));
        // The screen starts on, so the first pass of the later run counts as a screen-on pass.
        power.setIsScreenOn(true);
        power.setIsInteractive(true);

        // With the service marked running, doWork returns success on its first pass without
        // starting any activity.
        LogUrlService.isRunning = true;
        MyWork.controlBlocked = false;
        MyWork running = newWork();
        assertTrue(running.doWork() instanceof ListenableWorker.Result.Success);
        // The foreground notification is posted on the channel that the worker registers.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.torvavel.childphonecontrol.androidx-startup");
        assertEquals(CompatHelper.CHANNEL_ID, running.createForegroundInfo().getNotification().getChannelId());
        assertEquals(1, countLog(running.dbHelper, "\u099a\u09be\u0987\u09b2\u09cd\u09a1 \u09ab\u09cb\u09a8 \u0995\u09a8\u09cd\u099f\u09cd\u09b0\u09cb\u09b2 \u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7\u0964"));
        assertNull(shadowOf(app).getNextStartedActivity());

        LogUrlService.isRunning = false;
        // A filter row with status 1 turns the filter on. With the service down, the worker then
        // opens the accessibility settings.
        ContentValues row = new ContentValues();
        row.put("appKey", "x");
        row.put("status", "1");
        running.dbHelper.insert("tblChildAppsFilter", row);
        MyWork work = newWork();
        // doWork sleeps 45 s after each pass: a helper interrupts every sleep (the loop goes on)
        // and turns the screen off after the first one.
        Thread worker = Thread.currentThread();
        // The helper polls the test thread's state and stack, and acts only while that thread is
        // in a sleep called directly from doWork, so other timed waits are left alone.
        Thread helper = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                if (worker.getState() == Thread.State.TIMED_WAITING && sleepsInDoWork(worker)) {
                    // The screen is set off at every sleep, not just the first, so it stays off
                    // for every later pass.
                    power.setIsScreenOn(false);
                    power.setIsInteractive(false);
                    worker.interrupt();
                }
                // A busy loop with a spin hint: the helper never sleeps, so it catches each sleep
                // promptly.
                Thread.onSpinWait();
            }
        });
        helper.start();
        ListenableWorker.Result result;
        try {
            result = work.doWork();
        } finally {
            // The helper is stopped and joined before the asserts, so it cannot interrupt anything
            // afterwards.
            helper.interrupt();
            while (helper.isAlive()) {
                try {
                    helper.join(); // a late interrupt from the helper may land here
                } catch (InterruptedException ignored) {
                }
            }
            // Clears any interrupt flag left on the test thread, so later code does not see a
            // pending interrupt.
            Thread.interrupted();
        }
        assertTrue(result instanceof ListenableWorker.Result.Success);
        // The service went down since the running state was logged: the stop is logged once.
        assertEquals(1, countLog(work.dbHelper, "\u099a\u09be\u0987\u09b2\u09cd\u09a1 \u09ab\u09cb\u09a8 \u0995\u09a8\u09cd\u099f\u09cd\u09b0\u09cb\u09b2 \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7\u0964"));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        // Exactly one activity start happened in the whole run, the accessibility settings.
        assertNull(shadowOf(app).getNextStartedActivity());
        // One screen-on pass, then the third screen-off pass ends the run (not the 12th).
        assertEquals(3, work.screenOffCount);
    }

    private static boolean sleepsInDoWork(Thread thread) {
        StackTraceElement[] stack = thread.getStackTrace();
        // Frames run from innermost outward, so a sleep frame directly followed by doWork means
        // doWork called sleep itself.
        for (int i = 0; i + 1 < stack.length; i++) {
            if (stack[i].getMethodName().equals("sleep") && stack[i + 1].getMethodName().equals("doWork")) return true;
        }
        return false;
    }

    private static AccessibilityEvent settingsEvent(String pkg) {
        // Only the event type and the package are set. The tests vary the package to choose
        // between settings and another app.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        return event;
    }

    private static EditText submit(AlertDialog dialog, String password) {
        // The dialog's custom view is the EditText itself, so the shadow's view is cast directly.
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return input;
    }

    private SharedPreferences parentPrefs() {
        return app.getSharedPreferences("ParentPrefs", Context.MODE_PRIVATE);
    }

    /** Running while connected; Settings opened under the filter asks for the parent password; the right one closes it. */
    @Test
    public void logUrlServiceReportsRunningAndGuardsSettings() throws Exception {
        // Stored through PasswordCipher, as the app stores it, so the service checks against a
        // real cipher text.
        parentPrefs().edit().putString("encrypted_password", PasswordCipher.encrypt("1234")).commit();
        ServiceController<LogUrlService> controller = Robolectric.buildService(LogUrlService.class).create();
        LogUrlService service = controller.get();
        // Calling onServiceConnected by hand is what marks the service running here.
        service.onServiceConnected();
        assertTrue(LogUrlService.isRunning);

        // startFilter turns the filter on; with the filter off, a settings event shows no dialog.
        LogUrlService.startFilter();
        service.onAccessibilityEvent(settingsEvent("com.android.settings"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        long before = new Date().getTime();
        submit(dialog, "1234");
        assertFalse(dialog.isShowing());
        // The right password stamps unlockTime with the current time and triggers no global
        // action.
        assertTrue(service.unlockTime >= before);
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());

        // Unbinding marks the service down again.
        controller.unbind();
        assertFalse(LogUrlService.isRunning);
    }

    /** LogUrlService rules: no dialog with the filter off, for other apps or within 20 minutes of an unlock; a wrong password goes home and is counted. */
    @Test
    public void logUrlServiceDialogRules() throws Exception {
        parentPrefs().edit().putString("encrypted_password", PasswordCipher.encrypt("1234"))
                .putInt("login_count", 0).commit();
        LogUrlService service = Robolectric.setupService(LogUrlService.class);
        long now = new Date().getTime();

        // Three events that must show no dialog: the filter off, another package, and an unlock
        // only 19 minutes old.
        service.onAccessibilityEvent(settingsEvent("com.android.settings"));
        LogUrlService.filterActive = true;
        service.onAccessibilityEvent(settingsEvent("com.android.chrome"));
        service.unlockTime = now - 19 * 60 * 1000;
        service.onAccessibilityEvent(settingsEvent("com.android.settings"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // At 21 minutes the unlock no longer applies, so the same event shows the dialog.
        service.unlockTime = now - 21 * 60 * 1000;
        service.onAccessibilityEvent(settingsEvent("com.android.settings"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // A wrong password sends the device home and counts one failure. The dialog stays up and
        // unlockTime is unchanged.
        submit(dialog, "9999");
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME),
                shadowOf(service).getGlobalActionsPerformed());
        assertEquals(1, parentPrefs().getInt("login_count", 0));
        assertTrue(dialog.isShowing());
        assertEquals(now - 21 * 60 * 1000, service.unlockTime);
    }

    /** Disabling device admin shows a toast. */
    @Test
    public void deviceAdminDisabledShowsToast() {
        // The receiver is called directly with the disable action, and idling lets the posted
        // toast appear.
        new MyDeviceAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        ShadowLooper.idleMainLooper();
        assertEquals("Device Admin Disabled!", ShadowToast.getTextOfLatestToast());
    }
}
