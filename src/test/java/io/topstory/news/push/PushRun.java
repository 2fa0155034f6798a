/*
 * Test helper that makes Robolectric act like a device for the app's push parts.
 * launchReturningUser registers the manifest's receivers and opens MainActivity. runUntil then
 * keeps starting any services the app asked for while it waits, and keeps their controllers in a
 * static list that stopServices destroys after each test. The other helpers read what the app
 * produced: alarms to fire, notifications, the stored push user id and the requests the server
 * received.
 */
package io.topstory.news.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import io.topstory.news.AppHarness;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Runs the push tests' app: a returning user, and the services the app starts, as Android would. */
final class PushRun {
    /**
     * Controllers of the services that runServices started, in start order. The list is static, so
     * each test's tearDown must call stopServices to empty it.
     */
    private static final List<ServiceController<? extends Service>> running = new ArrayList<>();

    private PushRun() {
    }

    /**
     * Robolectric registers no receiver of the manifest (the tests give it only the resource apk):
     * register each one with its actions, as Android does on install.
     */
    static void registerManifestReceivers() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        try {
            String manifest = new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
            // Matches both self-closing receivers, where group 3 is null, and receivers with a
            // body. DOTALL lets a body span lines, and the lazy match stops at the first closing
            // tag.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                    "<receiver android:name=\"([^\"]+)\"[^>]*?(/>|>(.*?)</receiver>)", java.util.regex.Pattern.DOTALL)
                    .matcher(manifest);
            while (m.find()) {
                android.content.IntentFilter filter = new android.content.IntentFilter();
                java.util.regex.Matcher a = java.util.regex.Pattern.compile("<action android:name=\"([^\"]+)\"")
                        .matcher(m.group(3) == null ? "" : m.group(3));
                while (a.find()) {
                    filter.addAction(a.group(1));
                }
                // Each receiver class needs a no-argument constructor. Any failure here, as with
                // an unreadable manifest, becomes an IllegalStateException that fails the test.
                app.registerReceiver((android.content.BroadcastReceiver) Class.forName(m.group(1))
                        .getDeclaredConstructor().newInstance(), filter);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A returning user (edition en_SA, no guide) opens the app; returns MainActivity. */
    static Activity launchReturningUser() {
        // The receivers are registered before the app starts, so broadcasts sent during launch
        // already have receivers.
        registerManifestReceivers();
        AppHarness.returningUser("en_SA");
        return AppHarness.launch(AppHarness.launcherIntent());
    }

    /** Starts each service the app asked for (Robolectric only records them), until none is left. */
    @SuppressWarnings("unchecked")
    static void runServices() {
        Intent next;
        // Each call takes the next recorded start request, so the loop also starts services that
        // an earlier service asked for, until the queue is empty.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // An explicit intent names its class. An implicit one is resolved by its action from
            // the manifest, and an action that no service takes is skipped.
            String name = next.getComponent() != null ? next.getComponent().getClassName() : manifestService(next.getAction());
            if (name == null) {
                continue;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                ServiceController<? extends Service> controller = Robolectric.buildService(cls, next).create();
                // The startId is one more than the number of running controllers, so the first
                // service gets 1 and the second gets 2.
                controller.startCommand(0, running.size() + 1);
                running.add(controller);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The manifest's service whose intent filter takes action, as Android resolves an implicit intent. */
    private static String manifestService(String action) {
        try {
            String manifest = new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                    "<service android:name=\"([^\"]+)\"[^>]*?(?<!/)>(.*?)</service>", java.util.regex.Pattern.DOTALL)
                    .matcher(manifest);
            while (m.find()) {
                if (m.group(2).contains("<action android:name=\"" + action + "\"")) {
                    return m.group(1);
                }
            }
            return null;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pumps and runs started services until the condition holds or millis pass. */
    static boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        // Services are started before each check of the condition, so work they do while the test
        // waits can make it true. The result is false if millis pass first.
        return AppHarness.waitFor(() -> {
            runServices();
            return condition.getAsBoolean();
        }, millis);
    }

    /** Destroys the services this test started (the push client disconnects). */
    static void stopServices() {
        for (ServiceController<? extends Service> c : running) {
            try {
                // Destroying a service that has already stopped may throw. The error is ignored so
                // that the rest are still destroyed and the list is cleared.
                c.destroy();
            } catch (RuntimeException ignored) {
                // already stopped
            }
        }
        running.clear();
    }

    /** Fires (sends the operation of) each scheduled alarm aimed at the named class; returns how many. */
    static int fireAlarms(String simpleName) throws Exception {
        android.app.AlarmManager am = (android.app.AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        int fired = 0;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            android.content.ComponentName to = shadowOf(alarm.operation).getSavedIntent().getComponent();
            // The "." prefix makes the name match only a whole simple name, not a longer name that
            // merely ends with it. Alarms without a component are never fired.
            if (to != null && to.getClassName().endsWith("." + simpleName)) {
                alarm.operation.send();
                fired++;
            }
        }
        return fired;
    }

    /** The last request the server received for path (the server outlives each test). */
    static standin.StandInServer.Received last(String path) {
        List<standin.StandInServer.Received> all = AppHarness.server().received(path);
        // The path must have been requested at least once; an empty list makes get(-1) throw.
        return all.get(all.size() - 1);
    }

    /** The push user id the app keeps ("" before registration). */
    static String pushUserId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gcm_push_store", Context.MODE_PRIVATE)
                .getString("push_user_id", "");
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** Taps the notification: sends its content intent and follows what the app starts. */
    static Activity tap(Activity top, Notification notification) throws Exception {
        // AppHarness.follow has 3000 ms to reach the activity that the intent leads to.
        notification.contentIntent.send();
        return AppHarness.follow(top, 3000);
    }
}
