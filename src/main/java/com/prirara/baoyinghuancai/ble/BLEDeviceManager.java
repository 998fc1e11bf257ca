/*
 * Runs one connection: connectBleDevice starts it, and then each GATT callback starts the next
 * stage and reports every step to the listener. Three volatile flags are the state shared between
 * the binder-thread callbacks and the main-thread timeout. closed ends the connection for good and
 * makes fail, disConnectDevice and the setup callbacks return early. mtuRequested marks the last
 * setup step as started, and connected marks setup as finished. The timeout posted at connect time
 * fails the connection unless succeed, fail or disConnectDevice removes it first. Nothing resets
 * closed, so a second connection needs a new instance.
 */
package com.prirara.baoyinghuancai.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prirara.baoyinghuancai.util.TypeConversion;

import java.util.UUID;

/**
 * Description　: 一个BLE设备的一次连接<br/>
 * 连接 -> 发现服务 -> 打开通知(写 0x2902) -> 设置MTU -> onServiceDiscoverySucceed, 之后可以发送数据。
 * GATT 回调在 binder 线程, 超时在主线程, 所以监听器可能在任意线程被调用。
 */
public class BLEDeviceManager {
    /**
     * Expands a 16-bit UUID into the Bluetooth base UUID form, e.g. "ffe0" becomes
     * 0000ffe0-0000-1000-8000-00805f9b34fb.
     */
    private static final String UUID_FORMAT = "0000%s-0000-1000-8000-00805f9b34fb";
    /**
     * Client Characteristic Configuration descriptor; writing the enable value into it is what
     * makes the peripheral send notifications.
     */
    private static final UUID CCCD_UUID = UUID.fromString(String.format(UUID_FORMAT, "2902"));
    /**
     * requestMtu asks for this size; the peer may grant less, and onMtuChanged reports the size
     * actually agreed.
     */
    private static final int MTU = 64;                              //帧最长 56 字节, 加 3 字节 ATT 头

    public String conncect_dev_mac;                                 //连接的设备地址

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnBleConnectListener onBleConnectListener;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt bluetoothGatt;
    private UUID serviceUUID, notifyUUID, writeUUID;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Set as soon as the MTU request is made, so onDescriptorWrite does not ask twice and
     * onMtuChanged ignores MTU changes this connection did not request.
     */
    private volatile boolean mtuRequested = false;
    private volatile boolean connected = false;                     //已报告 onServiceDiscoverySucceed
    private volatile boolean closed = false;                        //已关闭, 不再处理回调

    public BLEDeviceManager() {
    }

    /**
     * outTime: 超时(ms), 到时仍未能发送数据则断开并报告 onConnectFailure;
     * serviceUUID, notifyUUID, writeUUID: 16 位 UUID, 如 "ffe0"
     */
    public boolean connectBleDevice(Context context, BluetoothDevice device, long outTime, String serviceUUID, String notifyUUID, String writeUUID, OnBleConnectListener onBleConnectListener) {
        conncect_dev_mac = device.getAddress();
        bluetoothDevice = device;
        this.onBleConnectListener = onBleConnectListener;
        this.serviceUUID = UUID.fromString(String.format(UUID_FORMAT, serviceUUID));
        this.notifyUUID = UUID.fromString(String.format(UUID_FORMAT, notifyUUID));
        this.writeUUID = UUID.fromString(String.format(UUID_FORMAT, writeUUID));
        // The timeout is posted before connectGatt, so a connection that never calls back is still
        // ended; when connectGatt returns null, fail removes the timeout again.
        mHandler.postDelayed(outTimeRunnable, outTime);
        bluetoothGatt = device.connectGatt(context, false, bluetoothGattCallback);
        if (bluetoothGatt == null) {
            // gatt is null because there is nothing to close; discovery false routes the report to
            // onConnectFailure.
            fail(null, "connectGatt failed", BluetoothGatt.GATT_FAILURE, false);
            return false;
        }
        onBleConnectListener.onConnecting(bluetoothGatt, device);
        return true;
    }

    /**
     * 发送十六进制字符串 (可含空格, 不分大小写), 结果由 onWriteSuccess / onWriteFailure 报告
     */
    public boolean sendMessage(String msg) {
        // Parsing happens before the closed check so that a failure report still carries the
        // bytes; spaces are stripped first, e.g. "AA 01" becomes "AA01".
        byte[] data = TypeConversion.hexString2Bytes(msg.replace(" ", ""));
        // writeCharacteristic is null until onServicesDiscovered finds it, so earlier sends fail.
        // A false return from writeCharacteristic, e.g. while another GATT operation is pending,
        // also falls through to onWriteFailure.
        if (!closed && writeCharacteristic != null) {
            writeCharacteristic.setValue(data);
            if (bluetoothGatt.writeCharacteristic(writeCharacteristic)) {
                return true;
            }
        }
        onBleConnectListener.onWriteFailure(bluetoothGatt, bluetoothDevice, data, "write failed");
        return false;
    }

    public void disConnectDevice() {
        if (closed) {
            return;
        }
        // Setting closed first makes the later STATE_DISCONNECTED callback return early, so the
        // disconnect is reported only here.
        closed = true;
        mHandler.removeCallbacks(outTimeRunnable);
        onBleConnectListener.onDisConnecting(bluetoothGatt, bluetoothDevice);
        bluetoothGatt.disconnect();
        bluetoothGatt.close();
        // Success is reported at once with GATT_SUCCESS, without waiting for the link to actually
        // drop.
        onBleConnectListener.onDisConnectSuccess(bluetoothGatt, bluetoothDevice, BluetoothGatt.GATT_SUCCESS);
    }

    private Runnable outTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread and passes the current gatt so it is disconnected and
            // closed. It reports onConnectFailure even when services were found but the MTU step
            // had not yet finished.
            fail(bluetoothGatt, "connect timeout", BluetoothGatt.GATT_FAILURE, false);
        }
    };

    /*断开、关闭并报告失败*/
    private void fail(BluetoothGatt gatt, String msg, int status, boolean discovery) {
        // A second call returns here, so a failure is reported only once. discovery picks the
        // listener method: onServiceDiscoveryFailed after the link came up, otherwise
        // onConnectFailure.
        if (closed) {
            return;
        }
        closed = true;
        mHandler.removeCallbacks(outTimeRunnable);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        if (discovery) {
            onBleConnectListener.onServiceDiscoveryFailed(gatt, bluetoothDevice, msg);
        } else {
            onBleConnectListener.onConnectFailure(gatt, bluetoothDevice, msg, status);
        }
    }

    /**
     * If the request cannot even be queued, setup goes on without it: the MTU failure is reported
     * and the connection still succeeds at the default size.
     */
    private void requestMtu(BluetoothGatt gatt) {
        mtuRequested = true;
        if (!gatt.requestMtu(MTU)) {
            onBleConnectListener.onMTUSetFailure("requestMtu failed");
            succeed(gatt);
        }
    }

    private void succeed(BluetoothGatt gatt) {
        // Keeps the gatt from the callback. connected switches the STATE_DISCONNECTED branch to a
        // plain disconnect report and makes onMtuChanged ignore later MTU changes.
        bluetoothGatt = gatt;
        connected = true;
        mHandler.removeCallbacks(outTimeRunnable);
        onBleConnectListener.onServiceDiscoverySucceed(gatt, bluetoothDevice, BluetoothGatt.GATT_SUCCESS);
    }

    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (closed) {
                return;
            }
            // Only a successful connect starts discovery. A connected state with a non-success
            // status matches neither branch, so the timeout ends it.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                onBleConnectListener.onConnectSuccess(gatt, bluetoothDevice, status);
                if (!gatt.discoverServices()) {
                    // discovery true routes this failure to onServiceDiscoveryFailed, carrying the
                    // successful connect status.
                    fail(gatt, "discoverServices failed", status, true);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // connected separates a drop after setup, reported as a disconnect, from a drop
                // during setup, reported through fail as a connect failure.
                if (connected) {
                    //连接后断开
                    closed = true;
                    // closed is already set, so later callbacks return early; the link is already
                    // down, so only close is needed.
                    gatt.close();
                    onBleConnectListener.onDisConnectSuccess(gatt, bluetoothDevice, status);
                } else {
                    fail(gatt, "disconnected", status, false);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (closed) {
                return;
            }
            // When the service is missing, both characteristics stay null. The single check below
            // therefore covers a failed status, a missing service and a missing characteristic.
            BluetoothGattService service = gatt.getService(serviceUUID);
            BluetoothGattCharacteristic notifyCharacteristic = service == null ? null : service.getCharacteristic(notifyUUID);
            writeCharacteristic = service == null ? null : service.getCharacteristic(writeUUID);
            if (status != BluetoothGatt.GATT_SUCCESS || notifyCharacteristic == null || writeCharacteristic == null) {
                fail(gatt, "service or characteristic not found", status, true);
                return;
            }
            //有 PROPERTY_WRITE 时用带响应的写, 长帧由协议栈分段
            if ((writeCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            }
            //打开通知
            gatt.setCharacteristicNotification(notifyCharacteristic, true);
            // setCharacteristicNotification only enables delivery on the phone; the peripheral
            // starts sending once its CCCD holds the enable value.
            BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(CCCD_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (gatt.writeDescriptor(descriptor)) {
                    return;                                         //在 onDescriptorWrite 继续
                }
            }
            // Reached when the characteristic has no CCCD or the descriptor write could not be
            // queued; setup then goes straight to the MTU step.
            requestMtu(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Setup continues after the CCCD write whatever its status; mtuRequested stops a
            // repeated descriptor callback from asking for the MTU again.
            if (!closed && !mtuRequested) {
                requestMtu(gatt);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // Ignores MTU changes after close, after setup has finished, or before this connection
            // asked for one.
            if (closed || connected || !mtuRequested) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onBleConnectListener.onMTUSetSuccess("MTU changed", mtu);
            } else {
                onBleConnectListener.onMTUSetFailure("MTU status " + status);
            }
            // Setup succeeds whether or not the MTU was granted; a refusal is only reported.
            succeed(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Reports the characteristic's current value, which sendMessage set just before it
            // wrote.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onBleConnectListener.onWriteSuccess(gatt, bluetoothDevice, characteristic.getValue());
            } else {
                onBleConnectListener.onWriteFailure(gatt, bluetoothDevice, characteristic.getValue(), "write status " + status);
            }
        }

        //Android 13 起
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onBleConnectListener.onReceiveMessage(gatt, bluetoothDevice, characteristic, value);
        }

        //Android 12 及以前
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onBleConnectListener.onReceiveMessage(gatt, bluetoothDevice, characteristic, characteristic.getValue());
        }
    };
}
