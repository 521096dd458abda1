/*
 * Tests the ID-card reader module against the UartIDUtil singleton, reaching its private
 * UartNfcDevice and DeviceManagerCallback by reflection. Events come from TestApp.events, and
 * last() returns the newest one as {name, payload}. Tests drive the callback directly to check the
 * maps sent to JS. They open a temporary file as the serial port so that opening succeeds on any
 * machine. tearDown destroys the device after each test so the next test starts with the port
 * closed.
 */
package cn.solbedor.mobile.idcard.reader.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.solbedor.laborx.MainActivity;
import cn.solbedor.laborx.TestApp;

import com.dk.uartnfc.DKCloudID.IDCardData;
import com.dk.uartnfc.DeviceManager.DeviceManagerCallback;
import com.dk.uartnfc.DeviceManager.UartNfcDevice;
import com.evmetix.iduartnfc.UartIDUtil;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class IdcardReaderDgTest {
    private ActivityController<MainActivity> controller;
    private IdcardReaderDgModule module;

    @Before
    public void setUp() {
        controller = TestApp.start();
        module = TestApp.module(IdcardReaderDgModule.class);
    }

    @After
    public void tearDown() {
        // The reader is one per process: leave its port closed for the next test.
        device().destroy();
    }

    @Test
    public void startScanReportsWhetherThePortOpens() throws IOException {
        module.startScan();
        // The expected event depends on the machine: init succeeds only when /dev/ttyS5 exists and
        // opens read-write.
        boolean opens = new File("/dev/ttyS5").exists() && canOpen("/dev/ttyS5");
        assertEquals(opens ? "EVENT_INIT_SUCCESS" : "EVENT_INIT_ERROR", last()[0]);
        if (!opens) {
            assertEquals("启动失败，请检查身份证模块是否连接正常", ((ReadableMap) last()[1]).getString("message"));
        }
        // An already open port counts as opened.
        openStandInPort();
        // With the device's port already opened on a temporary file, startScan reports success on
        // any machine.
        module.startScan();
        assertEquals("EVENT_INIT_SUCCESS", last()[0]);
    }

    @Test
    public void readerEventsReachJs() {
        module.startScan();
        // The pause-resume cycle and the idle run before the callback is read, so the callback
        // taken by reflection is the one in place after resume.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceManagerCallback reader = callback();
        reader.onReceiveSamVIdStart(new byte[]{1});
        assertEquals("EVENT_SCAN_START", last()[0]);
        reader.onReceiveSamVIdSchedule(40);
        assertEquals(40, ((ReadableMap) last()[1]).getInt("rate"));

        IDCardData card = new IDCardData();
        // Fields are padded with spaces; the asserts below show name, idCode and endDate arrive
        // trimmed.
        card.Name = " 张三 ";
        card.Sex = "男 ";
        card.Nation = "汉 ";
        card.Born = "19900101 ";
        card.Address = "北京市东城区 ";
        card.IDCardNo = "110101199001011234 ";
        card.GrantDept = "东城分局 ";
        card.UserLifeBegin = "20200101 ";
        card.UserLifeEnd = "20400101 ";
        reader.onReceiveIDCardData(card);
        assertEquals("EVENT_SCAN_SUCCESS", last()[0]);
        ReadableMap info = (ReadableMap) last()[1];
        assertEquals("张三", info.getString("name"));
        assertEquals("110101199001011234", info.getString("idCode"));
        assertEquals("20400101", info.getString("endDate"));

        reader.onReceiveSamVIdException("读卡超时");
        assertEquals("读卡超时", failMessage());
        reader.onReceiveCardLeave();
        assertEquals("身份证已移开", failMessage());
        // The other-card message shows the id bytes as uppercase hex: 0x0A, 0xBC become "0ABC".
        reader.onReceiveRfnSearchCard(true, 7, new byte[]{0x0A, (byte) 0xBC}, null);
        assertEquals("扫描到其他卡: 0ABC", failMessage());
    }

    @Test
    public void pauseReleasesAndResumeReopensUntilStopScan() throws Exception {
        openStandInPort();
        module.startScan();
        controller.pause();
        // Pausing the host closes the serial port.
        assertFalse(device().serialManager.isOpen());
        TestApp.events.clear();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Either init event is accepted, since whether the real port reopens depends on the
        // machine.
        assertTrue(last()[0].toString().startsWith("EVENT_INIT_"));

        // Reopened so that the next check sees stopScan's own close.
        openStandInPort();
        module.stopScan();
        assertFalse(device().serialManager.isOpen());
        TestApp.events.clear();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After stopScan, resuming the host makes no further init attempt.
        assertTrue(TestApp.events.stream().noneMatch(event -> event[0].toString().startsWith("EVENT_INIT_")));
    }

    private Object[] last() {
        Object[] event = TestApp.events.get(TestApp.events.size() - 1);
        // Drops the tag in event[1] and keeps the name and payload.
        return new Object[]{event[0], event[2]};
    }

    private String failMessage() {
        assertEquals("EVENT_SCAN_FAIL", last()[0]);
        return ((ReadableMap) last()[1]).getString("message");
    }

    private static boolean canOpen(String port) {
        // Opening in "rw" mode and closing at once through try-with-resources only tests whether
        // the port can be opened.
        try (RandomAccessFile file = new RandomAccessFile(port, "rw")) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A temporary file stands in for a serial port that opens. */
    private static void openStandInPort() throws IOException {
        File port = File.createTempFile("ttyS", null);
        port.deleteOnExit();
        // serialManager.open on the temp path must return true, leaving the device's port open for
        // the checks that follow.
        assertTrue(device().serialManager.open(port.getPath(), "115200"));
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes a test failure.
            throw new AssertionError(e);
        }
    }

    private static UartNfcDevice device() {
        return (UartNfcDevice) field(UartIDUtil.getInstance(TestApp.context()), "uartNfcDevice");
    }

    private static DeviceManagerCallback callback() {
        return (DeviceManagerCallback) field(UartIDUtil.getInstance(TestApp.context()), "deviceManagerCallback");
    }
}
