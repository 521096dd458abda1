/*
 * Tests the daily local-push module on the running app, using the WorkManager the app configures
 * for itself. setUp zeroes the foreground count of blankj's activity lifecycle tracker and clears
 * SPUtils before starting the app, so each test begins as a fresh install in a new process.
 * tearDown cancels all work and clears WorkManager's static instance. Tests inspect the work
 * tagged NotificationWorker.TAG by state and read its initial delay from the work database. They
 * wait for worker runs with await, which advances the main looper while real time passes.
 */
package cn.solbedor.mobile.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import cn.solbedor.laborx.MainActivity;
import cn.solbedor.laborx.TestApp;
import cn.solbedor.mobile.localpush.receiver.NotificationReceiver;
import cn.solbedor.mobile.localpush.worker.NotificationWorker;

import com.blankj.utilcode.util.SPUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LocalPushModuleTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Application app;
    private WorkManagerImpl workManager;
    private ActivityController<MainActivity> activity;
    private LocalPushModule module;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static state between tests: blankj's count of started activities starts afresh, as in a new process.
        Class<?> lifecycle = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl");
        Field instance = lifecycle.getDeclaredField("INSTANCE");
        Field foregroundCount = lifecycle.getDeclaredField("mForegroundCount");
        instance.setAccessible(true);
        foregroundCount.setAccessible(true);
        // Zeroed before TestApp.start, which raises the count again as MainActivity starts, so the
        // app sees only its own activity in front.
        foregroundCount.setInt(instance.get(null), 0);
        // A fresh install: no push made yet.
        SPUtils.getInstance().clear();
        activity = TestApp.start();
        module = TestApp.module(LocalPushModule.class);
        // The WorkManager that the app starts from its own configuration.
        workManager = WorkManagerImpl.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        // Robolectric keeps static state between tests: the next test's application starts its own WorkManager.
        workManager.cancelAllWork();
        // Clearing both the delegate and sDefaultInstance leaves no static WorkManager for the
        // next application to pick up.
        WorkManagerImpl.setDelegate(null);
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static ReadableMap config(boolean enable, String time) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("enable", enable);
        map.putString("dailyExecuteTime", time);
        map.putString("title", "打卡提醒");
        map.putString("content", "该打卡了");
        return map;
    }

    /** The tagged work in that state (null: in any state). */
    private List<WorkInfo> work(WorkInfo.State state) {
        List<WorkInfo> found = new ArrayList<>();
        try {
            for (WorkInfo info : workManager.getWorkInfosByTag(NotificationWorker.TAG).get()) {
                // A null state matches work in every state.
                if (state == null || info.getState() == state) found.add(info);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return found;
    }

    /** Read off the main thread, which Room keeps away from the app's database. */
    private long delayOf(WorkInfo info) {
        // supplyAsync runs the DAO read on the common pool and join waits for its result.
        return CompletableFuture.supplyAsync(() ->
                workManager.getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()).initialDelay).join();
    }

    /** Milliseconds from now to hh:mm:ss today (negative when passed). */
    private static long untilToday(int hour, int minute, int second) {
        // Example: at 22:00:00, untilToday(23, 59, 59) gives 7,199,000; at 10:00:00, untilToday(0,
        // 0, 0) gives -36,000,000.
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() - now;
    }

    private static void assertNear(long expected, long actual) {
        // The five-second margin covers the time between the module's scheduling and this test's
        // reading of the clock.
        assertTrue("expected ~" + expected + " got " + actual, Math.abs(expected - actual) < 5000);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms of looper time plus 10 ms of real sleep, about five seconds,
        // then the condition is asserted so a timeout fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // The clock moves too: "at once" is the few milliseconds between the module's two readings of it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The first run has finished and queued the next one. */
    private boolean ranAndRequeued() {
        // One finished run plus one queued run means the worker queued its successor.
        return work(WorkInfo.State.SUCCEEDED).size() == 1 && work(WorkInfo.State.ENQUEUED).size() == 1;
    }

    private static List<Map<String, Object>> pushEvents() {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object[] event : TestApp.events) {
            if ("onNotificationAction".equals(event[0])) found.add(((ReadableMap) event[2]).toHashMap());
        }
        return found;
    }

    @Test
    public void startPushTask_queuesOneRunAtTheDailyTime() {
        // A time still ahead today queues one run whose delay is the time left until then.
        module.startPushTask(config(true, "23:59:59"));
        List<WorkInfo> queued = work(WorkInfo.State.ENQUEUED);
        assertEquals(1, queued.size());
        assertNear(untilToday(23, 59, 59), delayOf(queued.get(0)));
    }

    @Test
    public void passedTime_firesAtOnceOnFirstPush_thenNextDay() {
        module.startPushTask(config(true, "00:00:00"));
        // Midnight has passed, yet on the first push the delay is about zero.
        assertNear(0, delayOf(work(null).get(0)));
        module.startPushTask(config(true, "00:00:00"));
        List<WorkInfo> queued = work(WorkInfo.State.ENQUEUED);
        assertEquals(1, queued.size());
        // On a later push the passed time moves a day on. Example: at 10:00, -36,000,000 +
        // 86,400,000 gives 50,400,000 ms, tomorrow's midnight.
        assertNear(untilToday(0, 0, 0) + DAY, delayOf(queued.get(0)));
    }

    @Test
    public void secondCallReplacesFirst_enableFalseOnlyCancels_stopCancels() {
        module.startPushTask(config(true, "23:59:59"));
        module.startPushTask(config(true, "23:59:59"));
        // The second call leaves one queued run, so it replaced the first.
        assertEquals(1, work(WorkInfo.State.ENQUEUED).size());
        module.startPushTask(config(false, "23:59:59"));
        assertEquals(0, work(WorkInfo.State.ENQUEUED).size());
        // enable false cancels without queuing; the two cancelled runs are the one replaced by the
        // second call and the one cancelled by enable false.
        assertEquals(2, work(WorkInfo.State.CANCELLED).size());
        module.startPushTask(config(true, "23:59:59"));
        module.stopPushTask();
        assertEquals(0, work(WorkInfo.State.ENQUEUED).size());
    }

    @Test
    public void multiply_returnsTheProduct() {
        assertEquals(42, TestApp.call(p -> module.multiply(6, 7, p))[0]);
    }

    @Test
    public void worker_inFront_emitsToJs_andQueuesNextDay() throws Exception {
        module.startPushTask(config(true, "00:00:00"));
        // The delay is about zero, so the run happens within await's rounds.
        await(this::ranAndRequeued);
        assertEquals(1, pushEvents().size());
        Map<String, Object> data = pushEvents().get(0);
        // The resumed activity keeps the app in front, so the worker emits with background false
        // and posts no notification.
        assertEquals(false, data.get("background"));
        assertEquals("打卡提醒", data.get("title"));
        assertNear(untilToday(0, 0, 0) + DAY, delayOf(work(WorkInfo.State.ENQUEUED).get(0)));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void worker_inBackground_postsNotification_tapEmitsToJs() throws Exception {
        // With the activity stopped nothing is in front, so the worker posts a notification
        // instead of emitting to JS.
        activity.pause().stop();
        module.startPushTask(config(true, "00:00:00"));
        await(this::ranAndRequeued);
        assertTrue(pushEvents().isEmpty());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("打卡提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("该打卡了", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getSmallIcon());
        // Android 12 refuses a PendingIntent that states no mutability.
        assertTrue(notification.contentIntent.isImmutable());

        // Sending the content intent plays the tap; after the idle it emits once with background
        // true.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pushEvents().size());
        Map<String, Object> data = pushEvents().get(0);
        assertEquals(true, data.get("background"));
        assertEquals("该打卡了", data.get("content"));
    }

    @Test
    public void receiver_ignoresMissingOrForeignExtra() {
        app.sendBroadcast(new Intent(app, NotificationReceiver.class));
        // Neither an intent without KEY_DATA nor one whose KEY_DATA is a plain string produces an
        // event.
        app.sendBroadcast(new Intent(app, NotificationReceiver.class).putExtra(NotificationReceiver.KEY_DATA, "foreign"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pushEvents().isEmpty());
    }
}
