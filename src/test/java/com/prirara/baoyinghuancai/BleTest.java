/*
 * Drives the BLE code through Robolectric's Bluetooth shadows using Led devices from TestSupport:
 * advertise feeds the running scan, acceptConnection answers a GATT connect and dropLink breaks
 * it. The tests check which devices get listed, auto-connected, kept connected and sent frames,
 * both from the main screen and from the device list screen. Many assertions read static fields of
 * bleconfig and config directly, which is why each test is bracketed by TestSupport.resetState and
 * stopAll.
 */
package com.prirara.baoyinghuancai;

import static com.prirara.baoyinghuancai.TestSupport.DISCID;
import static com.prirara.baoyinghuancai.TestSupport.ascii;
import static com.prirara.baoyinghuancai.TestSupport.frame;
import static com.prirara.baoyinghuancai.TestSupport.uuid;
import static com.prirara.baoyinghuancai.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.prirara.baoyinghuancai.TestSupport.Led;
import com.prirara.baoyinghuancai.ble.BLEDevice;
import com.prirara.baoyinghuancai.ble.BLEManager;
import com.prirara.baoyinghuancai.ble.bleconfig;
import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.huancai.BleActivity;
import com.prirara.baoyinghuancai.huancai.huancaiActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scan and auto-connect, connect/send/disconnect, the device list screen. */
@RunWith(RobolectricTestRunner.class)
public class BleTest {
    /**
     * Four distinct addresses; tests compare bleconfig lists and map keys against them.
     */
    static final String MAC1 = "00:11:22:33:44:01", MAC2 = "00:11:22:33:44:02",
            MAC3 = "00:11:22:33:44:03", MAC4 = "00:11:22:33:44:04";

    @Before
    public void setUp() {
        TestSupport.resetState();
    }

    @After
    public void tearDown() {
        TestSupport.stopAll();
    }

    /** The main screen once its background loop has started the first LE scan. */
    static huancaiActivity mainScanning() {
        huancaiActivity main = TestSupport.startMain();
        // Returns only once TestSupport reports a scan running, so the advertisements that follow
        // reach it.
        waitFor("scan", TestSupport::scanning);
        return main;
    }

    static int gatts(Led led) {
        // Counts the GATT connections created on this device's shadow, so 1 means one connect
        // attempt, whether or not it was answered.
        return shadowOf(led.device).getBluetoothGatts().size();
    }

    static List<String> listed() {
        List<String> macs = new ArrayList<>();
        // Addresses in bleconfig.ble_dev order, which is the order in which devices were accepted
        // into the list.
        for (BLEDevice d : bleconfig.ble_dev) {
            macs.add(d.getBluetoothDevice().getAddress());
        }
        return macs;
    }

    /** The visible rows of a device list, each as "name-MAC|RSSI:n". */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // A ListView has children only for laid-out rows, so rows off screen are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.lanya_name)).getText() + "|"
                    + ((TextView) list.getChildAt(i).findViewById(R.id.lanya_xinhao)).getText());
        }
        return out;
    }

    static String status(Activity ble) {
        return ((TextView) ble.findViewById(R.id.sousuo_zt)).getText().toString();
    }

    @Test
    public void scanListsKnownNamesAndAutoConnectsThem() {
        huancaiActivity main = mainScanning();
        Led atw = new Led(MAC1, "ATW-1"), lower = new Led(MAC2, "atw-2");
        Led mixed = new Led(MAC3, "Atw-3"), other = new Led(MAC4, "JBL Flip");
        for (Led led : new Led[]{atw, mixed, other, lower}) {
            led.advertise(-60);
        }
        // With this advertising order the expected list is MAC1 then MAC2: the all-caps and
        // all-lower-case prefixes are listed, while the mixed-case "Atw-3" and the unrelated name
        // are not.
        assertEquals(List.of(MAC1, MAC2), listed());
        waitFor("auto-connect", () -> gatts(atw) == 1 && gatts(lower) == 1);
        // Devices left out of the list get no connect attempt at all.
        assertEquals(0, gatts(mixed) + gatts(other));
        // Two ATW devices give a saved "shebeino" of 1; the naming test below expects 2 for VE-CD
        // and CarFan names.
        waitFor("device number saved", () -> ShareUtil.getInt(main, "shebeino", 0) == 1);
    }

    @Test
    public void connectedDevicesGetDiscidAndEveryFrame() {
        huancaiActivity main = mainScanning();
        Led a = new Led(MAC1, "ATW-1"), b = new Led(MAC2, "ATW-2");
        a.advertise(-50);
        b.advertise(-70);
        waitFor("auto-connect", () -> gatts(a) == 1 && gatts(b) == 1);
        // Attempts have started for both, yet nothing counts as connected until a device answers.
        assertTrue(bleconfig.connected_ble_dev.isEmpty());

        // Answering makes the app record the device, set hardware type 1, enable notifications on
        // ffe1 through its 2902 descriptor and write DISCID.
        a.acceptConnection();
        assertEquals(Set.of(MAC1), bleconfig.connected_ble_dev.keySet());
        assertEquals(1, config.yingjian_LX);
        BluetoothGattDescriptor cccd = a.service.getCharacteristic(uuid("ffe1")).getDescriptor(uuid("2902"));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, cccd.getValue());
        assertArrayEquals(DISCID, a.lastWritten());
        b.acceptConnection();
        assertEquals(Set.of(MAC1, MAC2), bleconfig.connected_ble_dev.keySet());
        assertArrayEquals(DISCID, b.lastWritten());

        // One tap on the power icon must reach every connected device with the same frame.
        TestSupport.click(main.findViewById(R.id.dianyuan_img));
        assertArrayEquals(frame("3C303730313E"), a.lastWritten());
        assertArrayEquals(frame("3C303730313E"), b.lastWritten());
    }

    @Test
    public void deviceListSearchesConnectsAndDisconnects() {
        huancaiActivity main = mainScanning();
        // Opens the menu popup; its first row must be the device-list entry before it is clicked.
        TestSupport.click(main.findViewById(R.id.caidan_img));
        ListView menu = TestSupport.popupView().findViewById(R.id.system_setting_list_view);
        assertEquals(main.getString(R.string.shebeiliebiao),
                ((TextView) menu.getChildAt(0).findViewById(R.id.setwenben)).getText().toString());
        shadowOf(menu).performItemClick(0);
        BleActivity ble = (BleActivity) TestSupport.startNext(main);
        ListView found = ble.findViewById(R.id.lanya_sousuo_view);
        ListView connected = ble.findViewById(R.id.lanya_connect_view);

        // A device seen before the search starts, so pressing search can be shown to empty the
        // found list.
        Led old = new Led(MAC2, "ATW-2");
        old.advertise(-80);
        waitFor("old row", () -> found.getChildCount() == 1);
        TestSupport.click(ble.findViewById(R.id.lanya_sousuo));
        assertEquals(ble.getString(R.string.shebeisousuo), status(ble));
        assertEquals(0, found.getChildCount());

        Led led = new Led(MAC1, "ATW-1");
        led.advertise(-61);
        waitFor("found row", () -> rows(found).equals(List.of("ATW-1-" + MAC1 + "|RSSI:-61")));
        // Waits until queued auto-connects are done, so before holds only those and the row click
        // adds exactly one attempt.
        waitFor("auto-connect settled", () -> bleconfig.auto_connect_device.isEmpty());
        int before = gatts(led);
        shadowOf(found).performItemClick(0);
        TestSupport.idle();
        assertEquals(ble.getString(R.string.shebeilianjie), status(ble));
        assertEquals(before + 1, gatts(led));

        // After the device answers it moves to the connected list, the found list empties and the
        // status text is cleared.
        led.acceptConnection();
        assertEquals(1, config.yingjian_LX);
        assertArrayEquals(DISCID, led.lastWritten());
        waitFor("connected row", () -> rows(connected).size() == 1 && rows(connected).get(0).startsWith("ATW-1-" + MAC1 + "|"));
        assertEquals("", status(ble));
        assertEquals(0, found.getChildCount());

        // the connected row's icon disconnects; the device is listed again but not auto-connected
        TestSupport.click(connected.getChildAt(0).findViewById(R.id.lanya_img));
        // Disconnecting is expected to write this ASCII command, close the GATT and remove the map
        // entry.
        assertArrayEquals(ascii("+CONNID=2\r\n"), led.lastWritten());
        assertTrue(shadowOf(led.gatt()).isClosed());
        assertTrue(bleconfig.connected_ble_dev.isEmpty());
        waitFor("found again", () -> found.getChildCount() == 1 && connected.getChildCount() == 0);
        led.advertise(-61);
        old.advertise(-80);
        // The old device reaches 2 attempts, one at first sight and one now, while the
        // hand-disconnected device's count stays at before + 1.
        waitFor("old device re-queued", () -> gatts(old) == 2);
        assertEquals(before + 1, gatts(led));

        // The search ends by itself; the test waits for the finished status rather than pressing
        // anything.
        waitFor("search finished", () -> status(ble).equals(ble.getString(R.string.shebeisousuowc)));
        // Back is checked through the next started activity, which must be huancaiActivity.
        TestSupport.click(ble.findViewById(R.id.lanya_fanhui));
        assertEquals(huancaiActivity.class.getName(),
                shadowOf(ble).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nameRulesSetDeviceNumberSeatServiceAndUuids() {
        huancaiActivity main = mainScanning();
        Led ve = new Led(MAC1, "VE-CD 01");
        // The extra arguments give the advertised service and two characteristics; this CarFan
        // device is what sets config.zuoyi_cunzai below.
        Led seat = new Led(MAC2, "CarFan-02", "fff0", "ffe1", "ffe2");
        ve.advertise(-60);
        seat.advertise(-60);
        assertEquals(List.of(MAC1, MAC2), listed());
        assertTrue(config.zuoyi_cunzai);
        waitFor("auto-connect", () -> gatts(ve) == 1 && gatts(seat) == 1);
        // A VE-CD or CarFan name raises the saved device number to 2.
        waitFor("device number saved", () -> ShareUtil.getInt(main, "shebeino", 0) == 2);
        ve.acceptConnection();
        seat.acceptConnection();
        assertEquals(Set.of(MAC1, MAC2), bleconfig.connected_ble_dev.keySet());

        // CD-AMB: notify on ffe2, write on ffe1, hardware type 2
        Led amb = new Led(MAC3, "CD-AMB 03", "ffe0", "ffe2", "ffe1");
        amb.advertise(-60);
        waitFor("auto-connect", () -> gatts(amb) == 1);
        amb.acceptConnection();
        assertTrue(bleconfig.connected_ble_dev.containsKey(MAC3));
        assertEquals(2, config.yingjian_LX);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                amb.service.getCharacteristic(uuid("ffe2")).getDescriptor(uuid("2902")).getValue());
        assertArrayEquals(DISCID, amb.lastWritten());

        // a later ATW controller keeps notify on ffe1 and write on ffe2
        Led atw = TestSupport.connectThroughScan(new Led(MAC4, "ATW-4"));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                atw.service.getCharacteristic(uuid("ffe1")).getDescriptor(uuid("2902")).getValue());
    }

    /** Back on the device list after another page, its one loop lists what the scan finds. */
    @Test
    public void deviceListRefreshesAgainAfterComingBack() {
        mainScanning();
        // Threads alive before the device list opens, so only loops started later are counted.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        BleActivity ble = TestSupport.start(BleActivity.class);
        // Stops and resumes the screen as leaving for another page and coming back would.
        TestSupport.stopAndResume(ble);
        new Led(MAC1, "ATW-1").advertise(-61);
        ListView found = ble.findViewById(R.id.lanya_sousuo_view);
        waitFor("found row", () -> found.getChildCount() == 1);
        // Exactly one: resuming must neither leave the list without a loop nor start a second one.
        assertEquals(1, TestSupport.loops(BleActivity.class, before));
    }

    @Test
    public void failedOrLostConnectionsLeaveNoDevice() {
        Context app = RuntimeEnvironment.getApplication();
        // Offers service fee7, so answering the connect leads to a closed GATT and no device
        // entry.
        Led noService = new Led(MAC1, "ATW-1", "fee7", "ffe1", "ffe2");
        BLEManager.connectBTDevice(app, noService.device);
        noService.acceptConnection();
        assertTrue(shadowOf(noService.gatt()).isClosed());
        assertTrue(bleconfig.connected_ble_dev.isEmpty());

        Led silent = new Led(MAC2, "ATW-2");
        BLEManager.connectBTDevice(app, silent.device);
        // No answer: still open at 9.9 s and closed by 10.1 s, so the connect timeout lies between
        // the two.
        TestSupport.idleFor(Duration.ofMillis(9900));
        assertFalse(shadowOf(silent.gatt()).isClosed());
        TestSupport.idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(silent.gatt()).isClosed());
        assertTrue(bleconfig.connected_ble_dev.isEmpty());

        Led lost = new Led(MAC3, "ATW-3");
        BLEManager.connectBTDevice(app, lost.device);
        lost.acceptConnection();
        assertTrue(bleconfig.lanyaConnState);
        // A link dropped after connecting closes the GATT, removes the device and clears
        // lanyaConnState.
        lost.dropLink();
        assertTrue(shadowOf(lost.gatt()).isClosed());
        assertTrue(bleconfig.connected_ble_dev.isEmpty());
        assertFalse(bleconfig.lanyaConnState);
    }

    @Test
    public void atMostSixConnections() {
        Context app = RuntimeEnvironment.getApplication();
        // Seven devices with addresses 00:11:22:33:55:00 to 00:11:22:33:55:06; only the first six
        // answer.
        Led[] leds = new Led[7];
        for (int i = 0; i < 7; i++) {
            leds[i] = new Led(String.format("00:11:22:33:55:%02X", i), "ATW-" + i);
            BLEManager.connectBTDevice(app, leds[i].device);
            if (i < 6) {
                leds[i].acceptConnection();
            }
        }
        assertEquals(6, bleconfig.connected_ble_dev.size());
        // With six connected the seventh gets no connectGatt call at all.
        assertNull(leds[6].gatt());
        leds[0].dropLink();
        // After one drop a place frees, and a fresh call connects the seventh.
        BLEManager.connectBTDevice(app, leds[6].device);
        leds[6].acceptConnection();
        assertTrue(bleconfig.connected_ble_dev.containsKey(leds[6].device.getAddress()));
    }
}
