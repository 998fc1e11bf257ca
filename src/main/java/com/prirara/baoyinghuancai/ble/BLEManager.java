/*
 * Coordinates BLE scanning, connecting, sending and disconnecting through static methods and the
 * shared state in bleconfig. Scan results from Bleinit and connection events from each
 * BLEDeviceManager arrive through two listeners. These listeners only wrap the events in Messages
 * and post them to mHandler, so every device-list update made in handleMessage runs on the main
 * thread. A scanned device is filtered by name into ble_dev and may be queued in
 * auto_connect_device. connectBTDevice registers a manager in bel_connecting, and once service
 * discovery succeeds the device moves from ble_dev into connected_ble_dev with that manager
 * attached. Sending and disconnecting then go through the managers held in connected_ble_dev.
 */
package com.prirara.baoyinghuancai.ble;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.permission.PermissionListener;
import com.prirara.baoyinghuancai.permission.PermissionRequest;
import com.prirara.baoyinghuancai.util.TypeConversion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description　: BLE设备管理<br/>
 */
public class BLEManager {
    /**
     * log打印标签
     */
    private static final String TAG = "BLEMain";
    /**
     * 连接成功
     */
    private static final int CONNECT_SUCCESS = 1;
    /**
     * 连接失败
     */
    private static final int CONNECT_FAILURE = 2;
    /**
     * 断开连接
     */
    private static final int DISCONNECT_SUCCESS = 3;
    /**
     * 写数据成功
     */
    private static final int SEND_SUCCESS = 4;
    /**
     * 写数据失败
     */
    private static final int SEND_FAILURE = 5;
    /**
     * 接收数据成功
     */
    private static final int RECEIVE_SUCCESS = 6;
    /**
     * 接收数据失败
     */
    private static final int RECEIVE_FAILURE = 7;
    /**
     * 开始搜索设备
     */
    private static final int START_DISCOVERY = 8;
    /**
     * 停止搜索设备
     */
    private static final int STOP_DISCOVERY = 9;
    /**
     * 搜索到设备
     */
    private static final int DISCOVERY_DEVICE = 10;
    /**
     * 蓝牙搜索超时
     */
    private static final int DISCOVERY_OUT_TIME = 11;
    /**
     * 选中设备
     */
    private static final int SELECT_DEVICE = 12;
    /**
     * 系统蓝牙打开事件
     */
    private static final int BT_OPENED = 13;
    /**
     * 系统蓝牙关闭事件
     */
    private static final int BT_CLOSED = 14;


    /**
     * Location permissions requested by initPermissions; the array is passed as is, so an entry
     * added here joins the runtime request.
     */
    public static String[] requestPermissionArray = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    /**
     * Starts empty and is only replaced, never merged, when a permission request reports denials.
     */
    public static List<String> deniedPermissionList = new ArrayList<>();//被拒绝权限列表

    /**
     * Single adapter wrapper shared by initlanya and searchBtDevice; initlanya must run first,
     * because its initBle call looks up the adapter that scanning needs.
     */
    public static Bleinit bleinit = new Bleinit();
    /**
     * Bound to the main looper, so whatever thread the listener callbacks below fire on, their
     * messages are handled one at a time on the main thread.
     */
    public  static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj carries a BluetoothDevice for connect success and disconnect, a BLEDevice
            // for a scan result, a byte array for received or written data, and nothing for
            // connect and receive failures.
            switch (msg.what) {
                case CONNECT_SUCCESS:
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) msg.obj;
                    // Rebuilt with RSSI 0, since the service-discovery callback that posts this
                    // message carries no signal strength.
                    BLEDevice connectedDevice = new BLEDevice(bluetoothDevice, 0);
                    // Attaches the manager that connectBTDevice stored under this address, so
                    // sendlaya_message can reach the device through connected_ble_dev; the
                    // bel_connecting entry itself is left in place.
                    if(bleconfig.bel_connecting.containsKey(bluetoothDevice.getAddress())){
                        connectedDevice.setBLEDeviceManager(bleconfig.bel_connecting.get(bluetoothDevice.getAddress()));
                    }

                    bleconfig.connected_ble_dev.put(bluetoothDevice.getAddress(),connectedDevice);
                    // Hardware type follows the last device to connect: a real name containing
                    // CD-AMB sets 2 and anything else sets 1, so connecting a CD-AMB unit and then
                    // an ATW-01 leaves 1.
                    if(connectedDevice.getRealName().contains("CD-AMB")){
                        config.yingjian_LX = 2;
                    }else {
                        config.yingjian_LX = 1;
                    }



                    //处理已扫描的设备列表，如果有该设备就删除
                    if (bleconfig.ble_dev.contains(connectedDevice)) {
                        bleconfig.ble_dev.remove(connectedDevice);
                    }
                    // Whatever BLEDevice equality matched above, this scan removes the first
                    // remaining entry with the same address, so the connected device leaves the
                    // scan list even when the listed object is a different wrapper.
                    int removeIndex = -1;
                    for (int i = 0; i < bleconfig.ble_dev.size(); i++) {
                        BLEDevice device = bleconfig.ble_dev.get(i);
                        if (device.getBluetoothDevice().getAddress().equals(bluetoothDevice.getAddress())) {
                            removeIndex = i;
                            break;
                        }
                    }
                    if (removeIndex > -1) {
                        bleconfig.ble_dev.remove(removeIndex);
                    }
                    // Marks both the connection list and the scan list as changed for whatever
                    // code polls these flags, and records that at least one device is connected.
                    bleconfig.connect_changge=true;
                    bleconfig.lanyaConnState=true;
                    bleconfig.scan_changge=true;

                    // Sends a fixed hex command to every connected device, which includes the one
                    // just added to connected_ble_dev.
                    sendlaya_message("2B4449534349440D0A");

                    break;
                case CONNECT_FAILURE:
                    Log.d(TAG, "连接失败");
                    // No device comes with a failure message, so nothing is removed; the overall
                    // state drops to disconnected only when no other device is still connected.
                    if((bleconfig.connected_ble_dev.isEmpty())||(bleconfig.connected_ble_dev.size()==0)){
                        bleconfig.lanyaConnState=false;
                    }
                    break;
                case DISCONNECT_SUCCESS:
                    Log.d(TAG, "断开成功");
                    // Removal is keyed by address and skipped when the address is already gone, as
                    // it is after duankai_lanya has run.
                    bluetoothDevice = (BluetoothDevice) msg.obj;
                    if(bleconfig.connected_ble_dev.containsKey(bluetoothDevice.getAddress())){
                        bleconfig.connected_ble_dev.remove(bluetoothDevice.getAddress());
                    }
                    bleconfig.connect_changge=true;
                    bleconfig.scan_changge=true;

                    if((bleconfig.connected_ble_dev.isEmpty())||(bleconfig.connected_ble_dev.size()==0)){
                        bleconfig.lanyaConnState=false;
                    }
                    //断开连接
                    break;
                case RECEIVE_SUCCESS:
                    //接收成功
                    byte[] receiveSuccMsg = (byte[]) msg.obj;
                    String receiveSuccMsgString = TypeConversion.bytes2HexString(receiveSuccMsg,receiveSuccMsg.length).replace(" ","");
                    break;
                case RECEIVE_FAILURE:
                    //接收失败
                    String receiveFailureMsg = (String) msg.obj;
                    break;
                case START_DISCOVERY:
                    Log.d(TAG, "开始搜索设备...");
                    break;
                case STOP_DISCOVERY:
                    Log.d(TAG, "停止搜索设备...");
                    break;
                case DISCOVERY_DEVICE:
                    //扫描到设备
                    BLEDevice bleDevice = (BLEDevice) msg.obj;
                    // Scan results reach addDevice only through this case, so the scan list is
                    // changed on the main thread.
                    BLEManager.addDevice(bleDevice);
                    break;
                case BT_OPENED:
                    //系统蓝牙打开
                    Log.d(TAG, "系统蓝牙已打开");
                    break;
                case BT_CLOSED:
                    //系统蓝牙关闭
                    Log.d(TAG, "系统蓝牙已关闭");
                    break;
            }
        }
    };

    /**
     * Adds or refreshes a scanned device in bleconfig.ble_dev. Devices without a name are always
     * ignored. New devices are accepted only by name filter and when not connected. A device
     * already listed is replaced by the newer scan result, unless it is connected or its address
     * is in dk_address.
     */
    private static void addDevice(BLEDevice bleDevice) {
        if (bleconfig.ble_dev != null) {
            // A device already listed by address is refreshed in place of being added a second
            // time.
            if (isRepeat(bleconfig.ble_dev, bleDevice)) {
                if(bleDevice.getBluetoothDevice().getName() != null){
                    String dev_address = bleDevice.getBluetoothDevice().getAddress();
                    if(bleconfig.connected_ble_dev.containsKey(dev_address)|| (bleconfig.dk_address.size() != 0 &&bleconfig.dk_address.contains(dev_address))){
                        return;
                    }
                    // Removing the old entry and appending the new one moves a refreshed device to
                    // the end of ble_dev, holding its latest scan result.
                    BLEDevice removeDevice =null;
                    for (BLEDevice device : bleconfig.ble_dev) {
                        if (device.getBluetoothDevice().getAddress().equals(dev_address)) {
                            removeDevice = device;
                            break;
                        }
                    }
                    if (removeDevice!= null) {
                        bleconfig.ble_dev.remove(removeDevice);
                    }
                    bleconfig.ble_dev.add(bleDevice);
                    bleconfig.scan_changge = true;

                    // put replaces any BluetoothDevice already queued for the same address, so
                    // each address is queued at most once.
                    if(bleconfig.auto_connect) {
                        bleconfig.auto_connect_device.put(dev_address,bleDevice.getBluetoothDevice());
                    }
                }
                return;
            }
            if (bleDevice.getBluetoothDevice().getName() != null) {
                String Bluetoothname = bleDevice.getBluetoothDevice().getName();
                String dev_address = bleDevice.getBluetoothDevice().getAddress();
                // A connected device is no longer listed, so its scan results end here.
                if(bleconfig.connected_ble_dev.containsKey(dev_address)){
                    return;
                }
                // Only these name fragments are accepted, and matching is case-sensitive, which is
                // why both ATW- and atw- are listed; a name such as Atw-5 is dropped.
                if(Bluetoothname.contains("ATW-") || Bluetoothname.contains("atw-") || Bluetoothname.contains("CarFan") || Bluetoothname.contains("VE-CD")|| Bluetoothname.contains("CD-AMB")){

                    // The last matching device found sets shebei_No: 1 for ATW- or atw-, 2 for
                    // VE-CD; names with neither fragment leave it unchanged.
                    if(Bluetoothname.contains("ATW-")||Bluetoothname.contains("atw-")) {
                        config.shebei_No=1;
                        config.savesb=true;
                    }else if(Bluetoothname.contains("VE-CD")) {
                        config.shebei_No=2;
                        config.savesb=true;
                    }
                    //检测是否有坐椅
                    if(Bluetoothname.contains("CarFan") ){
                        // Addresses recorded here make connectBTDevice use service fff0 in place
                        // of SERVICE_UUID.
                        config.zuoyi_cunzai=true;
                        config.zuoyi_address.add(dev_address);
                    }
                    // New devices are appended, so ble_dev keeps discovery order, except for
                    // refreshed entries, which move to the end.
                    bleconfig.ble_dev.add(bleDevice);
                    bleconfig.scan_changge = true;
                    if(bleconfig.auto_connect ) {
                        // Addresses in dk_address are listed but never queued for auto connect.
                        if((bleconfig.dk_address.size() == 0 ||!bleconfig.dk_address.contains(dev_address))){
                            bleconfig.auto_connect_device.put(dev_address,bleDevice.getBluetoothDevice());
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns true as soon as an entry with the same address is found; each scan result costs one
     * pass over the list.
     */
    private static boolean isRepeat(List<BLEDevice> devices, BLEDevice bleDevice) {
        int size = devices.size();
        if (size == 0) { //如果集合为空，就返回false 表示没有重复
            return false;
        } else {
            boolean isRepeat = false;
            for (int i = 0; i < size; i++) {
                if (bleconfig.ble_dev.get(i).getBluetoothDevice().getAddress().equals(bleDevice.getBluetoothDevice().getAddress())) {
                    isRepeat = true;
                    break;
                }
            }
            if (isRepeat)
                return true;
            else
                return false;
        }
    }


    /* 全局检测权限*/

    public static void initPermissions(final Context context) {
        // The outcome is only logged or stored in deniedPermissionList; nothing in this class
        // checks it before scanning starts.
        PermissionRequest request = new PermissionRequest();
        request.requestRuntimePermission(context, requestPermissionArray, new PermissionListener() {
            @Override
            public void onGranted() {
                Log.d(TAG, "所有权限已被授予");
            }
            @Override
            public void onDenied(List<String> deniedPermissionList) {
                BLEManager.deniedPermissionList = deniedPermissionList;
                Iterator<String> iterator = deniedPermissionList.iterator();
                while (iterator.hasNext()) {
                    Log.e(TAG, "被拒绝权限：" + iterator.next());
                }
            }
        });
    }

    /*初始化蓝牙*/
    public static void initlanya(Context context){

        // initBle fails when there is no Bluetooth manager or adapter; then only a toast is shown
        // and the adapter stays unset, so later scans just log and return.
        if (!bleinit.initBle(context)) {
            Log.d(TAG, "该设备不支持低功耗蓝牙");
            Toast.makeText(context, "该设备不支持低功耗蓝牙", Toast.LENGTH_SHORT).show();
            //该设备不支持低功耗蓝牙
        } else {
            if (!bleinit.isEnable()) {
                // Passes false, so the user is asked through the system enable screen rather than
                // the adapter being switched on silently.
                bleinit.openBluetooth(context,false);
            }
        }

    }
    /*扫描蓝牙*/
    public static void searchBtDevice() {
        if (bleinit == null) {
            Log.d(TAG, "searchBtDevice()-->bleManager == null");
            return;
        }
        // If the adapter reports discovery in progress, it is stopped first, which also cancels
        // the timeout still pending in Bleinit.
        if (bleinit.isDiscovery()) {
            bleinit.stopDiscoveryDevice();
        }
        // 10000 ms: ten seconds later Bleinit reports onDiscoveryOutTime and stops the scan.
        bleinit.startDiscoveryDevice(onDeviceSearchListener, 10000);
    }
    /**
     * Forwards scan results and the timeout to mHandler and does not act on them itself, so
     * addDevice runs only on the main thread.
     */
    public static OnDeviceSearchListener onDeviceSearchListener = new OnDeviceSearchListener() {
        @Override
        public void onDeviceFound(BLEDevice bleDevice) {
            Message message = new Message();
            message.what = DISCOVERY_DEVICE;
            message.obj = bleDevice;
            mHandler.sendMessage(message);
        }
        @Override
        public void onDiscoveryOutTime() {
            Message message = new Message();
            message.what = DISCOVERY_OUT_TIME;
            mHandler.sendMessage(message);
        }
    };


    /**
     * Passed to every BLEDeviceManager that connectBTDevice creates; each callback either does
     * nothing or reposts the event to mHandler.
     */
    private static OnBleConnectListener onBleConnectListener = new OnBleConnectListener() {
        @Override
        public void onConnecting(BluetoothGatt gatt, BluetoothDevice device) {

        }
        // Connection alone is not reported as success; CONNECT_SUCCESS is posted only after
        // service discovery has succeeded.
        @Override
        public void onConnectSuccess(BluetoothGatt gatt, BluetoothDevice device, int status) {

        }
        @Override
        public void onConnectFailure(BluetoothGatt gatt, BluetoothDevice device, String msg, int status) {
            // No device is attached, so the handler can only update the overall state and cannot
            // remove a particular address.
            Message message = new Message();
            message.what = CONNECT_FAILURE;
            mHandler.sendMessage(message);
        }
        @Override
        public void onServiceDiscoverySucceed(BluetoothGatt gatt, BluetoothDevice btDevice, int status) {
            Message message = new Message();
            message.what = CONNECT_SUCCESS;
            message.obj = btDevice;
            mHandler.sendMessage(message);
        }
        @Override
        public void onServiceDiscoveryFailed(BluetoothGatt gatt, BluetoothDevice device, String msg) {
            Message message = new Message();
            message.what = CONNECT_FAILURE;
            mHandler.sendMessage(message);
        }
        @Override
        public void onDisConnecting(BluetoothGatt gatt, BluetoothDevice device) {

        }
        @Override
        public void onDisConnectSuccess(BluetoothGatt gatt, BluetoothDevice btDevice, int status) {
            Message message = new Message();
            message.what = DISCONNECT_SUCCESS;
            message.obj = btDevice;
            mHandler.sendMessage(message);
        }
        @Override
        public void onReceiveMessage(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattCharacteristic characteristic, byte[] msg) {
            Message message = new Message();
            message.what = RECEIVE_SUCCESS;
            message.obj = msg;
            mHandler.sendMessage(message);
        }

        @Override
        public void onReceiveError(String msg) {
            // msg.obj stays null, and the handler's String cast accepts that.
            Message message = new Message();
            message.what = RECEIVE_FAILURE;
            mHandler.sendMessage(message);
        }

        @Override
        public void onReadRssi(BluetoothGatt gatt, int rssi, int status) {

        }

        @Override
        public void onMTUSetFailure(String msg) {
        }

        @Override
        public void onMTUSetSuccess(String msg, int mtu) {
        }

        @Override
        public void onWriteSuccess(BluetoothGatt gatt, BluetoothDevice device, byte[] msg) {
            Message message = new Message();
            message.what = SEND_SUCCESS;
            message.obj = msg;
            mHandler.sendMessage(message);
        }

        @Override
        public void onWriteFailure(BluetoothGatt gatt, BluetoothDevice device, byte[] msg, String errorMsg) {
            Message message = new Message();
            message.what = SEND_FAILURE;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    };

    /*向蓝牙写数据*/
    public static void sendlaya_message(String message){
        // Every connected device gets the same message; each entry needs a BLEDeviceManager, which
        // CONNECT_SUCCESS attaches only when bel_connecting held one for that address.
        if(bleconfig.connected_ble_dev.size()>0){
            for(BLEDevice device : bleconfig.connected_ble_dev.values()){
                device.getBLEDeviceManager().sendMessage(message);
            }
        }
    }
    /*断开数据*/
    public static void duankai_lanya(BLEDeviceManager deviceManager){
        // The command goes to every connected device before this one's entry is removed, so the
        // device being dropped still receives it.
        sendlaya_message("2B434F4E4E49443D320D0A");
        if(bleconfig.connected_ble_dev.containsKey(deviceManager.conncect_dev_mac)){
            bleconfig.connected_ble_dev.remove(deviceManager.conncect_dev_mac);
        }
        bleconfig.connect_changge=true;

        // The entry is already removed before the disconnect is requested, so connected_ble_dev
        // reflects the drop at once, whatever the later disconnect callback reports.
        deviceManager.disConnectDevice();

        if((bleconfig.connected_ble_dev.isEmpty())||(bleconfig.connected_ble_dev.size()==0)){
            bleconfig.lanyaConnState=false;
        }

    }

    /*连接蓝牙*/
    public static void connectBTDevice(Context context, BluetoothDevice device) {
        // The address leaves the auto-connect queue even when the checks below skip the
        // connection, so an already connected or over-limit device is not left queued.
        if(bleconfig.auto_connect_device.containsKey(device.getAddress())){
            bleconfig.auto_connect_device.remove(device.getAddress());
        }

        // Connects only new addresses while under the cap: with lanya_connect_count at 6 and six
        // devices connected, a seventh call does nothing beyond the queue removal above.
        if(!bleconfig.connected_ble_dev.containsKey(device.getAddress()) && (bleconfig.connected_ble_dev.size() < bleconfig.lanya_connect_count)){
            String uuidService = bleconfig.SERVICE_UUID;
            String address = device.getAddress();
            // Addresses recorded from CarFan names in addDevice use service fff0; all others use
            // SERVICE_UUID, ffe0.
            if(config.zuoyi_address.size() >0 && config.zuoyi_address.contains(address)){
                uuidService= "fff0";
            }
            // A "CD-AMB" device reads on ffe2 and is written on ffe1; every other device the
            // other way round.
            String uuidNotify = bleconfig.READ_UUID;
            String uuidWrite = bleconfig.WRITE_UUID;
            if(device.getName() != null && device.getName().contains("CD-AMB")) {
                uuidNotify = bleconfig.WRITE_UUID;
                uuidWrite = bleconfig.READ_UUID;
            }
            BLEDeviceManager deviceManager =new BLEDeviceManager();
            // Stored before connecting, so the CONNECT_SUCCESS case can find this manager by
            // address and attach it to the connected device.
            bleconfig.bel_connecting.put(device.getAddress(),deviceManager);

            deviceManager.connectBleDevice(context,device, 10000, uuidService, uuidNotify, uuidWrite, onBleConnectListener);
        }
    }
}
