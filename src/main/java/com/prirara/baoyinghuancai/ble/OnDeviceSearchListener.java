package com.prirara.baoyinghuancai.ble;

/**
 * Description　: 搜索设备的监听<br/>
 */

public interface OnDeviceSearchListener {
    /**
     * 发现设备
     *
     * @param bleDevice 扫描到的设备
     */
    void onDeviceFound(BLEDevice bleDevice);

    /**
     * 搜索设备超时
     */
    void onDiscoveryOutTime();
}
