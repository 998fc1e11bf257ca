package com.prirara.baoyinghuancai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirara.baoyinghuancai.ble.bleconfig;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.huancai.huancaiActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Shared steps of the tests: the app's static state back to a fresh start, permissions, the main
 * screen, and an LED controller on Robolectric's Bluetooth (the stand-in for the real device).
 */
public final class TestSupport {
    /** What the app writes to a device once it is connected. */
    public static final byte[] DISCID = ascii("+DISCID\r\n");

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private TestSupport() {
    }

    /** What a fresh process would have: the statics that the screens and Bluetooth code share. */
    public static void resetState() {
        config.currentyuyanid = 0;
        config.yuyanid = 0;
        config.isyinsi = false;
        config.xuanzhongye = 1;
        config.dianyuan_kg = 0;
        config.has_gongchangjm = false;
        config.yingjian_LX = 0;
        config.shebei_No = 0;
        config.savesb = false;
        config.zuoyi_cunzai = false;
        config.zuoyi_address.clear();
        config.rgbxunhuan = false;
        config.kehubm = "";
        config.saoma_zt = 0;
        config.huancai_qd = false;
        config.rgb_qd = false;
        bleconfig.ble_dev.clear();
        bleconfig.connected_ble_dev.clear();
        bleconfig.auto_connect_device.clear();
        bleconfig.bel_connecting.clear();
        bleconfig.dk_address.clear();
        bleconfig.READ_UUID = "ffe1";
        bleconfig.WRITE_UUID = "ffe2";
        bleconfig.lanyaConnState = false;
        bleconfig.autoconnect_wc = true;
        bleconfig.scan_changge = false;
        bleconfig.connect_changge = false;
        bleconfig.shuaxinlb = false;
    }

    /** Stops every activity a test started, so no background loop outlives its test. */
    public static void stopAll() {
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app itself
            }
        }
        started.clear();
        config.rgbxunhuan = false;
        // a stopped loop still finishes its current 100 ms tick: run what it posts in this test
        runLoops(300);
    }

    /** The screen goes behind another page or app and comes back, without being recreated. */
    public static void stopAndResume(Activity a) {
        for (ActivityController<?> c : started) {
            if (c.get() == a) {
                c.pause().stop();
                c.restart().start().resume();
            }
        }
        idle();
    }

    /** How many threads started since {@code before} are running a background loop of {@code screen}. */
    public static long loops(Class<?> screen, Set<Thread> before) {
        return Thread.getAllStackTraces().entrySet().stream().filter(t -> !before.contains(t.getKey())
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(screen.getName() + "$"))).count();
    }

    public static void grantAppPermissions() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.READ_PHONE_STATE);
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    /** The main screen with its permissions granted, as after the first start. */
    public static huancaiActivity startMain() {
        grantAppPermissions();
        return start(huancaiActivity.class);
    }

    /** The main screen with Bluetooth on; each device is found by its scan, auto-connected and accepts. */
    public static huancaiActivity startMainWith(Led... devices) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        huancaiActivity main = startMain();
        for (Led device : devices) {
            connectThroughScan(device);
        }
        return main;
    }

    /** The device shows up in the running scan, the app's loop connects it and the device accepts. */
    public static Led connectThroughScan(Led device) {
        waitFor("the scan", TestSupport::scanning);
        device.advertise(-50);
        waitFor("auto-connect", () -> device.gatt() != null);
        device.acceptConnection();
        assertTrue("connected", bleconfig.connected_ble_dev.containsKey(device.device.getAddress()));
        assertArrayEquals("connected", DISCID, device.lastWritten());
        return device;
    }

    /** The app's LE scan is running. */
    public static boolean scanning() {
        return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
    }

    /** Starts the activity that {@code from} asked for last, as Android would. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background loops (100 ms ticks) run for a while, then runs what they posted. */
    public static void runLoops(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Lets the app's loops run until {@code done} holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        waitFor(what, 15000, done);
    }

    public static void waitFor(String what, long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            runLoops(50);
        }
    }

    public static void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    public static void click(View v) {
        v.performClick();
        idle();
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static View popupView() {
        PopupWindow w = popup();
        return w == null ? null : w.getContentView();
    }

    /** What the TextView {@code id} shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The ASCII text of a hex frame, e.g. "3C303730313E" gives "<0701>". */
    public static byte[] frame(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    public static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /**
     * An LED controller (or seat module) on Robolectric's Bluetooth: a named device whose GATT
     * server has one service with a notify and a write characteristic.
     */
    public static final class Led {
        public final BluetoothDevice device;
        public final BluetoothGattService service;

        public Led(String mac, String name) {
            this(mac, name, "ffe0", "ffe1", "ffe2");
        }

        public Led(String mac, String name, String serviceId, String notifyId, String writeId) {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            shadowOf(device).setName(name);
            service = new BluetoothGattService(uuid(serviceId), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid(notifyId),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            if (!writeId.equals(notifyId)) {
                service.addCharacteristic(new BluetoothGattCharacteristic(uuid(writeId),
                        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            }
            shadowOf(device).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(service));
        }

        /** The device shows up in a running LE scan, as a scan result with this RSSI. */
        public void advertise(int rssi) {
            for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
                cb.onLeScan(device, rssi, new byte[0]);
            }
            idle();
        }

        public BluetoothGatt gatt() {
            List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
            return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
        }

        /** The device accepts the connection the app asked for; its services are found. */
        public void acceptConnection() {
            shadowOf(gatt()).notifyConnection(device.getAddress());
            idle();
        }

        /** The radio link drops. */
        public void dropLink() {
            shadowOf(gatt()).notifyDisconnection(device.getAddress());
            idle();
        }

        /** The bytes of the last frame the app wrote to this device. */
        public byte[] lastWritten() {
            return shadowOf(gatt()).getLatestWrittenBytes();
        }
    }
}
