/*
 * Collects the events of one BLEDeviceManager connection, from connecting through setup, data and
 * disconnect. In the manager, a successful setup ends in onServiceDiscoverySucceed, and a failed
 * one ends in onConnectFailure or onServiceDiscoveryFailed. A connection that was set up ends in
 * onDisConnectSuccess.
 */
package com.prirara.baoyinghuancai.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Description　: BLE连接的监听, 由 BLEDeviceManager 在任意线程回调<br/>
 */
public interface OnBleConnectListener {
    void onConnecting(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice);

    void onConnectSuccess(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice, int status);

    /**
     * status is GATT_FAILURE when connectGatt fails or the timeout fires; for a drop during setup
     * it is the stack's own status.
     */
    void onConnectFailure(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice, String failMsg, int status);

    /**
     * 服务、特征已找到, 通知已打开, 可以发送数据
     */
    void onServiceDiscoverySucceed(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice, int status);

    void onServiceDiscoveryFailed(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice, String failMsg);

    void onDisConnecting(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice);

    /**
     * Called after disConnectDevice with GATT_SUCCESS, or with the stack's status when the link
     * drops after setup.
     */
    void onDisConnectSuccess(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice, int status);

    void onReceiveMessage(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice, BluetoothGattCharacteristic characteristic, byte[] msg);

    void onReceiveError(String errorMsg);

    void onReadRssi(BluetoothGatt bluetoothGatt, int Rssi, int status);

    void onMTUSetFailure(String failMsg);

    void onMTUSetSuccess(String successMsg, int mtu);

    void onWriteSuccess(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice, byte[] msg);

    /**
     * Called when a write cannot be started, with errorMsg "write failed", and when the stack
     * reports a failed write status.
     */
    void onWriteFailure(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice, byte[] msg, String errorMsg);
}
