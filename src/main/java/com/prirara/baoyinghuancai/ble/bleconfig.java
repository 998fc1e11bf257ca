/*
 * Holds process-wide BLE state in static fields: the device lists and maps keyed by address, the
 * connection cap, the UUIDs used when a connection starts, and change flags that BLEManager sets
 * to true whenever the scan or connection lists change.
 */
package com.prirara.baoyinghuancai.ble;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class bleconfig {
    public static final String SERVICE_UUID = "ffe0";
    public static List<String> dk_address= new ArrayList<>();                                 //存在点开界面备注蓝牙地址的蓝牙设备，如果存在自动连接需要屏蔽
    public static boolean auto_connect = true;                          //自动连接
    public static boolean lanyaConnState = false;                       //蓝牙连接状态
    public static boolean shuaxinlb=false;                              //刷新蓝牙连接列表状态标志
    /**
     * connectBTDevice starts no new connection once connected_ble_dev holds this many entries.
     */
    public static int lanya_connect_count = 6;                          //蓝牙设备连接上限
    public static String Blename_guolv="";                           //过滤包含此字符串的蓝牙名

    /**
     * connectBTDevice reads them when each connection starts and swaps them for a "CD-AMB"
     * device only.
     */
    public static String READ_UUID= "ffe1";
    public static String WRITE_UUID= "ffe2";


    public static List<BLEDevice> ble_dev = new ArrayList<BLEDevice>();     //    发现的蓝牙设备列表

    public static boolean autoconnect_wc = true;                         //断开重连
    public static HashMap<String, BluetoothDevice> auto_connect_device = new HashMap<String,BluetoothDevice>();  //需要自动连接的蓝牙设备
    public static HashMap<String, BLEDeviceManager> bel_connecting = new HashMap<String,BLEDeviceManager>();  //正在连接中的蓝牙设备
    /**
     * Keyed by device address; a device moves here from ble_dev when service discovery succeeds.
     */
    public static HashMap<String,BLEDevice> connected_ble_dev = new HashMap<String,BLEDevice>();            //已连接的蓝牙设备


    public static boolean scan_changge = false;                        //蓝牙发现设备列表有变化
    public static boolean connect_changge = false;                     //蓝牙连接状态有变化
}
