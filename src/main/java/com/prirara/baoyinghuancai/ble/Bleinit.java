/*
 * Wraps the system Bluetooth adapter for enabling, disabling and LE scanning. initBle must succeed
 * first, because it stores the adapter that the other methods check; without it they return false
 * or do nothing. A scan started with startDiscoveryDevice hands each result to the listener as a
 * BLEDevice. The scan is stopped by a delayed runnable after the given timeout, unless
 * stopDiscoveryDevice cancels that runnable first.
 */
package com.prirara.baoyinghuancai.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public class Bleinit {
    private static final String TAG = "BLEManager";

    /**
     * Runs the scan timeout, using the looper of the thread that constructs this object.
     */
    private Handler mHandler;

    public Bleinit() {
        mHandler = new Handler();
    }


    public boolean initBle(Context context) {
        if (!checkBle(context)) {
            return false;
        }
        return true;
    }



    /**
     * 检测蓝牙
     */

    private boolean checkBle(Context context){


        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        bluetooth4Adapter = bluetoothManager.getAdapter();
        if (bluetooth4Adapter == null) {
            return false;
        }
        return true;
    }



    private BluetoothAdapter bluetooth4Adapter;
    private BluetoothManager bluetoothManager;


    public boolean isEnable() {
        if (bluetooth4Adapter == null) {
            return false;
        }
        return bluetooth4Adapter.isEnabled();
    }


    /**
     * directly set to true switches the adapter on without asking; false opens the system request
     * screen.
     */
    public void openBluetooth(Context context, boolean directly) {
        if (!isEnable()) {
            if (directly) {
                if (bluetooth4Adapter != null) {
                    bluetooth4Adapter.enable();
                }
            } else {
                // No new-task flag is set, so context should be an Activity.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                context.startActivity(intent);
            }
        }
    }


    public void closeBluetooth() {
        if (bluetooth4Adapter == null) {
            return;
        }
        bluetooth4Adapter.disable();
    }


    public boolean isDiscovery() {
        if (bluetooth4Adapter == null) {
            return false;
        }
        return bluetooth4Adapter.isDiscovering();
    }


    public void startDiscoveryDevice(final OnDeviceSearchListener listener, long scanTimeout) {
        if (bluetooth4Adapter == null) {
            Log.e(TAG, "startDiscoveryDevice-->bluetooth4Adapter == null");
            return;
        }
        // Stored so that both the scan callback and the timeout runnable report to the most recent
        // caller's listener.
        this.onDeviceSearchListener = listener;
        // 开始搜索设备
        Log.d(TAG, "开始扫描设备");
        bluetooth4Adapter.startLeScan(leScanCallback);
        // With a timeout of 10000 the runnable fires ten seconds later, reports the timeout, then
        // stops the scan.
        mHandler.postDelayed(stopScanRunnable, scanTimeout);
    }


    public void stopDiscoveryDevice() {
        // Cancelled first, so a manual stop leaves no timeout that would later report
        // onDiscoveryOutTime.
        mHandler.removeCallbacks(stopScanRunnable);
        if (bluetooth4Adapter == null) {
            Log.e(TAG, "stopDiscoveryDevice-->bluetooth4Adapter == null");
            return;
        }
        if (leScanCallback == null) {
            Log.e(TAG, "stopDiscoveryDevice-->leScanCallback == null");
            return;
        }
        // 停止搜索设备
        Log.d(TAG, "停止扫描设备");
        bluetooth4Adapter.stopLeScan(leScanCallback);
    }

    private OnDeviceSearchListener onDeviceSearchListener;


    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device != null) {
                if (device.getName() != null) {
                    Log.d(TAG, device.getName() + "-->" + device.getAddress());
                } else {
                    Log.d(TAG, "null-->" + device.getAddress());
                }
                // Devices without names are still passed on unfiltered; BLEManager.addDevice is
                // where they get dropped.
                BLEDevice bleDevice = new BLEDevice(device, rssi);
                if (onDeviceSearchListener != null) {
                    onDeviceSearchListener.onDeviceFound(bleDevice);
                }
            }
        }
    };




    private Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            if (onDeviceSearchListener != null) {
                onDeviceSearchListener.onDiscoveryOutTime();
            }
            // The listener hears of the timeout first, then the scan is stopped through the same
            // path as a manual stop.
            Bleinit.this.stopDiscoveryDevice();
        }
    };
}
