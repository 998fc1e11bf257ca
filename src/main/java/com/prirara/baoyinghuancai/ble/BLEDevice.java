/*
 * Wraps one BLE device together with the RSSI it had when it was scanned and, once a connection is
 * made, the BLEDeviceManager that drives it. Identity rests on the MAC address alone, so two scan
 * results for the same device compare equal even when their RSSI differs.
 */
package com.prirara.baoyinghuancai.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Description　: 扫描到或已连接的BLE设备<br/>
 */
public class BLEDevice {
    private BluetoothDevice bluetoothDevice;
    private int RSSI;
    private BLEDeviceManager bleDeviceManager;     //该设备的连接

    public BLEDevice(BluetoothDevice bluetoothDevice, int RSSI) {
        this.bluetoothDevice = bluetoothDevice;
        this.RSSI = RSSI;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getRSSI() {
        return RSSI;
    }

    /**
     * 设备名, 没有名称时为 ""
     */
    public String getRealName() {
        String name = bluetoothDevice.getName();
        // getName returns null when no name is known, so callers get an empty string instead and
        // need no null check.
        return name == null ? "" : name;
    }

    public BLEDeviceManager getBLEDeviceManager() {
        return bleDeviceManager;
    }

    public void setBLEDeviceManager(BLEDeviceManager bleDeviceManager) {
        this.bleDeviceManager = bleDeviceManager;
    }

    /**
     * 同一 MAC 地址即同一设备 (BLEManager 用 ble_dev.contains 查找)
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BLEDevice && ((BLEDevice) o).bluetoothDevice.getAddress().equals(bluetoothDevice.getAddress());
    }

    @Override
    public int hashCode() {
        // Hashes the same address that equals compares, so equal devices land in the same hash
        // bucket.
        return bluetoothDevice.getAddress().hashCode();
    }
}
