/*
 * Tests the schedule that the app fetches from schedule.json. A SchedulePushReceiver alarm must
 * show a notification whose tap opens MainActivity on a given tab. After a device restart,
 * BOOT_COMPLETED must rebuild the same alarms from the saved schedule. In the first test,
 * MainActivity is paused and stopped and NewsApplication's startedCount is zeroed before the alarm
 * fires. scheduleAlarms gives alarm counts per receiver, which the second test compares before and
 * after the restart.
 */
package io.topstory.news.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.widget.TabHost;

import io.topstory.news.AppHarness;
import io.topstory.news.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @After
    public void tearDown() {
        PushRun.stopServices();
    }

    @Test
    public void scheduledAlarmShowsItsNotificationWhoseTapOpensItsTab() throws Exception {
        int fetches = AppHarness.server().received("/api/v2/infostream/schedule.json").size();
        Activity top = PushRun.launchReturningUser();
        assertTrue(PushRun.runUntil(() -> AppHarness.server().received("/api/v2/infostream/schedule.json").size() > fetches, 5000));
        // The user leaves the app (Home): the receiver shows nothing while the app is in front.
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(top);
        instrumentation.callActivityOnStop(top);
        // StartActivity finished, but Robolectric never stops an activity no controller drives.
        java.lang.reflect.Field started = io.topstory.news.NewsApplication.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.setInt(null, 0);
        assertTrue(PushRun.fireAlarms("SchedulePushReceiver") > 0);
        assertTrue(PushRun.runUntil(() -> !PushRun.notifications().isEmpty(), 5000));
        Notification n = PushRun.notifications().get(0);
        // The title comes from the schedule that the server returned at launch; this test queues
        // nothing itself.
        assertEquals("Your evening briefing", n.extras.getString(Notification.EXTRA_TITLE));

        top = PushRun.tap(top, n);
        assertTrue(top instanceof MainActivity);
        // Tab index 3, counting from 0, is the tab that this notification must open.
        assertEquals(3, AppHarness.find(top.getWindow().getDecorView(), TabHost.class).getCurrentTab());
    }

    /** Alarms per receiver (SchedulePushReceiver, SchedulePullReceiver) that AlarmManager holds. */
    private static java.util.Map<String, Integer> scheduleAlarms() {
        // A TreeMap keeps keys sorted, so the toString in the failure message is stable. Map
        // equality compares the counts per receiver.
        java.util.Map<String, Integer> out = new java.util.TreeMap<>();
        android.app.AlarmManager am = (android.app.AlarmManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : org.robolectric.Shadows.shadowOf(am).getScheduledAlarms()) {
            android.content.ComponentName to = org.robolectric.Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent();
            // Only alarms for classes in a push.schedule package count. merge adds one per alarm,
            // so two alarms for one receiver give a count of 2.
            if (to != null && to.getClassName().contains(".push.schedule.")) {
                out.merge(to.getShortClassName(), 1, Integer::sum);
            }
        }
        return out;
    }

    @Test
    public void bootCompletedReappliesTheSavedSchedule() {
        int fetches = AppHarness.server().received("/api/v2/infostream/schedule.json").size();
        PushRun.launchReturningUser();
        // A size of 2 means both receivers have at least one alarm.
        assertTrue(PushRun.runUntil(() -> AppHarness.server().received("/api/v2/infostream/schedule.json").size() > fetches
                && scheduleAlarms().size() == 2, 8000));
        java.util.Map<String, Integer> before = scheduleAlarms();

        // The device restarts: its alarms are gone and the app does not run until BOOT_COMPLETED.
        PushRun.stopServices();
        // Cancelling every operation empties AlarmManager, as a reboot would.
        android.app.AlarmManager am = (android.app.AlarmManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : org.robolectric.Shadows.shadowOf(am).getScheduledAlarms()) {
            am.cancel(alarm.operation);
        }
        assertTrue(scheduleAlarms().isEmpty());
        // A new process drops in-memory state, so only what was saved survives.
        AppHarness.newProcess();
        // Baseline taken after the restart, to show that the boot path sends no schedule.json
        // request.
        int fetched = AppHarness.server().received("/api/v2/infostream/schedule.json").size();
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(
                android.content.Intent.ACTION_BOOT_COMPLETED));
        assertTrue(scheduleAlarms().toString(), AppHarness.waitFor(() -> before.equals(scheduleAlarms()), 5000));
        // Applied from the saved schedule, without asking the server.
        assertEquals(fetched, AppHarness.server().received("/api/v2/infostream/schedule.json").size());
    }
}
