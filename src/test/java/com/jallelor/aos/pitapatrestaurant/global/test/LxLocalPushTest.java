/*
 * Exercises the local push plugin end to end under Robolectric. A push schedules an exact-time
 * alarm whose pending intent targets LxLocalPushReceiver, and firing that intent posts a
 * notification only when no activity is started. Each test builds LxDRestaurant first, then makes
 * its push calls, then reads the alarms back through the shadow AlarmManager. The first test must
 * also reset the process-wide lifecycle, because ProcessLifecycleOwner is a singleton that keeps
 * its counts across tests.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.jallelor.aos.pitapatrestaurant.global.test.util.LxLocalPushPlugin;
import com.jallelor.aos.pitapatrestaurant.global.test.util.LxLocalPushReceiver;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LxLocalPushTest {
    /**
     * Application context and its AlarmManager are fetched fresh before each test; the shadow of
     * this AlarmManager holds every alarm the plugin schedules.
     */
    private Context m_context;
    private AlarmManager m_alarmManager;

    @Before
    public void startTheGame() {
        m_context = RuntimeEnvironment.getApplication();
        m_alarmManager = (AlarmManager) m_context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Returns the earliest alarm still scheduled, or null when cancellation left none.
     */
    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        return shadowOf(m_alarmManager).peekNextScheduledAlarm();
    }

    /**
     * Sends the alarm's PendingIntent as the system would at trigger time, then drains the main
     * looper so the broadcast reaches the receiver before the caller checks notifications.
     */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void localPushSetsAnAlarmThatNotifiesOnlyInTheBackground() throws Exception {
        // Android creates the manifest's lifecycle provider at process start; Robolectric doesn't.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // The process lifecycle outlives one test: start from a process with no started activity.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        // The counters are zeroed and both sent flags set so the owner acts as if every activity
        // had already stopped; otherwise a started count left by an earlier test would keep the
        // process in the foreground.
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        ((LifecycleRegistry) owner.getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Creating, starting and resuming the activity moves the process lifecycle to resumed, so
        // the first firing below happens in the foreground.
        ActivityController<LxDRestaurant> controller = Robolectric.buildActivity(LxDRestaurant.class).setup();

        // A later push with the same key replaces the earlier one, message and all.
        LxLocalPushPlugin.localPush("Soup is cold", 120, 3);
        // Both pushes use key 3, so one alarm is expected, 60 s away and carrying the newer
        // message.
        LxLocalPushPlugin.localPush("Soup is ready", 60, 3);

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The app's package is instrumented, so its System.currentTimeMillis() is Robolectric's clock.
        assertEquals(ShadowSystem.currentTimeMillis() + 60_000, alarm.getTriggerAtMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LxLocalPushReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("Soup is ready", intent.getStringExtra("msg"));

        NotificationManager nm = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
        fire(alarm);
        // When the alarm fires while the activity is resumed, the receiver posts nothing.
        assertEquals(0, shadowOf(nm).size());

        controller.pause().stop();
        // ProcessLifecycleOwner dispatches pause and stop after a short delay, so the looper is
        // advanced one second for the process to reach stopped before the alarm fires again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fire(alarm);
        // The same PendingIntent is sent a second time, and this delivery is the first to post a
        // notification.
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(m_context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Soup is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(m_context.getString(R.string.local_push_channel_id), notification.getChannelId());
    }

    @Test
    public void clearCancelsTheAlarmsOfItsKeys() {
        Robolectric.buildActivity(LxDRestaurant.class).setup();
        LxLocalPushPlugin.localPush("a", 10, 1);
        LxLocalPushPlugin.localPushClear(1);
        assertNull(nextAlarm());

        LxLocalPushPlugin.localPush("b", 10, 1);
        LxLocalPushPlugin.localPush("c", 20, 2);
        // The empty entry between the commas must not stop keys 1 and 2 from both being cancelled.
        LxLocalPushPlugin.localPushAllClear("1,,2");
        assertNull(nextAlarm());
    }
}
