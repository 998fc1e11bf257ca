/*
 * Main screen of an app that controls lighting hardware over Bluetooth LE and checks product QR
 * codes against a server. Startup waits for runtime permissions. Once they are granted,
 * chushihuajm finds the views, wires the tab and menu handlers, starts Bluetooth through
 * BLEManager, and launches a background loop. That loop ticks about every 100 ms and posts message
 * codes to mHandler on the main thread, which searches, reconnects, refreshes the Bluetooth icon
 * and saves the device number. The four tab buttons swap fragments and record the choice in
 * config.xuanzhongye, while a scanned QR code goes to the server on a worker thread and the
 * reply's leading status character picks what follows. Most state is shared through the static
 * config and bleconfig fields.
 */
package com.prirara.baoyinghuancai.huancai;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.ble.BLEManager;
import com.prirara.baoyinghuancai.ble.bleconfig;
import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.SystemSettingItem;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.commom.languageclass;
import com.prirara.baoyinghuancai.control.SelfDialog;
import com.prirara.baoyinghuancai.hxAdapter.SystemSettingAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives EasyPermissions callbacks; of these, only onPermissionsDenied does any work, and only
 * for a permanent denial.
 */
public class huancaiActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {


    /**
     * Message codes for mHandler, sent by the background loop and the Bluetooth receiver;
     * handleMessage acts only on BT_SERCH_LANYA, UPDATE_JIEMIAN, BT_CONNECT_LY and SAVE_BLE_CJ.
     */
    private static final int START_DISCOVERY = 8; //开始搜索蓝牙设备
    private static final int STOP_DISCOVERY = 9; //停止搜索蓝牙设备
    private static final int BT_OPENED = 13; //蓝牙打开
    private static final int BT_CLOSED = 14; //蓝牙关闭
    private static final int BT_SERCH_LANYA = 30; //搜索蓝牙
    private static final int BT_OPEN_JM = 31;
    private static final int UPDATE_JIEMIAN = 46; //刷新界面
    private static final int BT_CONNECT_LY = 47; //连接蓝牙
    private static final int SAVE_BLE_CJ = 109; //保存参数
    private static final int PERMISSION_CODE = 1003;
    /**
     * Request code used by getBluetoothPermission; its result still passes through
     * onRequestPermissionsResult to EasyPermissions.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;
    private SelfDialog selfDialog;

    private BLEBroadcastReceiver bleBroadcastReceiver;

    ImageView caidan_img;
    ImageView lanya_img;
    ImageView dianyuan_img;

    RelativeLayout huancai_btn;
    RelativeLayout rgb_btn;
    RelativeLayout zidingyi_btn;
    RelativeLayout shezhi_btn;

    ImageView huancai_img;
    ImageView rgb_img;
    ImageView zidingyi_img;
    ImageView shezhi_img;

    TextView moshi_text;
    /**
     * Keeps the background loop alive: startxc sets it, onStop clears it, and the loop checks it
     * before each tick.
     */
    private boolean mRunning = false;
    /**
     * Tick counter of the background loop, reset to 0 by every startxc.
     */
    private int xvhao = 0;

    PopupWindow popupWindow;

    /**
     * Permission set used below Android 12 (API 31); perms12 replaces it from API 31 on, where the
     * Bluetooth permissions are granted at runtime.
     */
    String[] perms={ Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
    String[] perms12={ Manifest.permission.CAMERA,Manifest.permission.BLUETOOTH_ADVERTISE,Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_SCAN};

    /**
     * Contents of the last scanned QR code, kept so the confirm button in fangweitishi can build
     * its second request from it.
     */
    String erweimabm="";
    /**
     * Read by VisitWebRunnable when it runs, so it has to be assigned before the request thread
     * starts.
     */
    String apiUrl="";
    OkHttpClient client = new OkHttpClient();
    /**
     * Reply of the last request, written by the request thread and read on the main thread after
     * join; "999" stands for a failed request.
     */
    String resultStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language is applied before setContentView so the layout inflates with that
        // locale's strings, and before initlanguage so the language names come from the same
        // locale. A value of 0 keeps the device locale.
        if(config.currentyuyanid>0){changgeyuyan();}

        initlanguage();
        setContentView(R.layout.activity_huancai);
        // Nothing else is set up here; views, Bluetooth and the loop start in chushihuajm only
        // after the permissions are held.
        requestPermissions();



    }

    private void initlanguage() {


        List<String> lanlist = new ArrayList<String>();
        // The shared list is cleared first so repeated calls do not add the ten entries twice.
        config.langlist.clear();
        //阿拉伯语  中文  英语   印尼语  葡萄牙语   西班牙语   泰语    俄语     土耳其       越南语
        //1        2      3       4       5         6        7       8       9            10
        lanlist.add(getString(R.string.albselect));
        lanlist.add(getString(R.string.zhongselect));
        lanlist.add(getString(R.string.yinselect));
        lanlist.add(getString(R.string.yinniselect));
        lanlist.add(getString(R.string.putaoyaselect));
        lanlist.add(getString(R.string.xibanyaselect));
        lanlist.add(getString(R.string.taiyuselect));
        lanlist.add(getString(R.string.eyuyaselect));
        lanlist.add(getString(R.string.tuerqiyaselect));
        lanlist.add(getString(R.string.yuenanselect));

        // Ids run from 1 to 10 and map to list index i-1, so id 3 takes the third label. The entry
        // whose id equals config.currentyuyanid is marked selected; with id 0, or one above 10,
        // none is.
        for (int i = 1; i < 11; i++) {
            if(config.currentyuyanid==i){
                config.langlist.add(new languageclass(lanlist.get(i-1),i,true));
            }else{
                config.langlist.add(new languageclass(lanlist.get(i-1),i,false));
            }

        }

    }

     void changgeyuyan() {



        // An id outside 1 to 10 falls through every branch and keeps the device default locale.
        Locale myLocale = Locale.getDefault();

        if(config.currentyuyanid==1){
             myLocale = new Locale("ar");
        }else  if(config.currentyuyanid==2){
             myLocale = new Locale("zh");
        }else  if(config.currentyuyanid==3){
             myLocale = new Locale("en");
        }else  if(config.currentyuyanid==4){
             //印尼语
             myLocale = new Locale("in");
        }else  if(config.currentyuyanid==5){
            //葡萄牙语
            myLocale = new Locale("pt");
        }else  if(config.currentyuyanid==6){
            //西班牙语
            myLocale = new Locale("es");
        }
        else  if(config.currentyuyanid==7){
             myLocale = new Locale("th");
        }else  if(config.currentyuyanid==8){
            //ru	俄语
            myLocale = new Locale("ru");
        }else  if(config.currentyuyanid==9){
             myLocale = new Locale("tr");
        }else  if(config.currentyuyanid==10){
            //vi	越南语
            myLocale = new Locale("vi");
        }

        // A fresh Configuration carries only the locale; updateConfiguration applies it to this
        // activity's resources, so strings fetched afterwards use the chosen language.
        Configuration configuration = new Configuration();
        configuration.setLocale(myLocale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    void chushihuajm(){
        // Set before the loop starts so the first tick that finds a stored device can send
        // BT_CONNECT_LY.
        bleconfig.autoconnect_wc = true;
        // Views are found first because initevent attaches listeners to them and jiazaishuju sets
        // the Bluetooth icon.
        initview();
        initevent();
        initble();
        startxc();
        jiazaishuju();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 将请求结果传递EasyPermission库处理
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied and, for
        // PERMISSION_CODE, reruns requestPermissions once all are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Called from onCreate and again by EasyPermissions after a grant; the second call finds the
     * permissions held and runs chushihuajm. If the user denies, chushihuajm never runs, so
     * listeners, Bluetooth setup and the loop are not started.
     */
    @AfterPermissionGranted(PERMISSION_CODE)
    public void requestPermissions(){
        //12版本 权限
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            if (EasyPermissions.hasPermissions(this, perms12)) {
                //如果有权限执行指定方法
                chushihuajm();
            } else {
                //没有权限弹出权限申请
                EasyPermissions.requestPermissions(this,"该权限仅是功能需求，请通过权限否则不能使用某些功能！", PERMISSION_CODE, perms12);
            }
        }else {
            //非12版本
            if (EasyPermissions.hasPermissions(this, perms)) {
                //如果有权限执行指定方法
                chushihuajm();
            } else {
                //没有权限弹出权限申请
                EasyPermissions.requestPermissions(this,"该权限仅是功能需求，请通过权限否则不能使用某些功能！", PERMISSION_CODE, perms);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //判断是否有始终拒绝的权限存在
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Only a permanently denied permission leads to the system settings dialog; an
            // ordinary denial does nothing here.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Reapplies the chosen locale on return from the scanner, before the dialogs and messages
        // below read strings.
        if(config.currentyuyanid>0){changgeyuyan();}

        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            //qrCode扫一扫的返回值
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (result != null) {
                // A cancelled scan has no contents and leaves the screen as it is.
                if (result.getContents() == null) {
                    //没有结果的处理方式
                } else {
                    erweimabm = result.getContents();

                    // The scanned text is appended to the query as it is.
                    apiUrl = config.fangwei_server+"/api/QRverify/GetQRcodeN?bianma="+erweimabm;
                    // The request runs on its own thread. A second thread waits for it with
                    // join(), so the value it wrote to resultStr is visible after join() returns,
                    // and then hands the reply to the main thread. This method does not wait.
                    Thread requestThread = new Thread(new VisitWebRunnable());
                    requestThread.start();

                    new Thread(() -> {
                    try {
                        requestThread.join();
                        // The reply is handled on the main thread because its branches start
                        // activities and show dialogs.
                        runOnUiThread(() -> {
                        // A reply wrapped in double quotes loses them, so a quoted 1A|B|C|D
                        // becomes 1A|B|C|D before parsing.
                        if(resultStr.startsWith("\"") && resultStr.endsWith("\"")){
                            resultStr = resultStr.substring(1, resultStr.length()-1);
                        }
                        // The first character is the status code that selects the branches below.
                        String duqu = resultStr.substring(0, 1);
                        // Statuses 0 and 3 open fangweiActivity with saoma_zt 0 and leave the
                        // device fields untouched.
                        if(duqu.equals("0")||duqu.equals("3")){
                            config.saoma_zt = 0;
                            Intent intent1 = new Intent(this,fangweiActivity.class);
                            startActivity(intent1);
                            return;
                        }
                        // Status 9 covers the "999" that VisitWebRunnable stores when the request
                        // fails or returns a non-success code.
                        if(duqu.equals("9")){
                            wangluoweilianjie();
                            return;
                        }

                        // Any other status needs the rest of the reply to hold exactly four fields
                        // split at "|". For 1SN01|d1|d2|abc the fields are SN01, d1, d2 and abc;
                        // anything else shows the network dialog.
                        if(resultStr.contains("|")){
                            String[] spResult = resultStr.substring(1).split("\\|");

                            if(spResult.length==4){
                                config.shebei_xvliehao = spResult[0];
                                config.shebei_chuchangrq = spResult[1];
                                config.shebei_jihuorq = spResult[2];
                                String kehubianma = spResult[3];
                                // Only a code longer than two characters sets kehubm, to its first
                                // two letters upper-cased, so abc gives AB; a shorter one leaves
                                // the previous value.
                                if(kehubianma.length()>2){
                                    config.kehubm = kehubianma.substring(0, 2).toUpperCase();
                                }
                                // Statuses 1 and 2 pass straight into saoma_zt; any other status
                                // with four fields, such as 5, sets 0.
                                if(duqu.equals("1")){
                                    config.saoma_zt = 1;
                                    Intent intent1 = new Intent(this,fangweiActivity.class);
                                    startActivity(intent1);

                                }else if(duqu.equals("2")){
                                    config.saoma_zt = 2;
                                    Intent intent1 = new Intent(this,fangweiActivity.class);
                                    startActivity(intent1);
                                }else{
                                    config.saoma_zt = 0;
                                    Intent intent1 = new Intent(this,fangweiActivity.class);
                                    startActivity(intent1);
                                }
                            }
                            else{
                                wangluoweilianjie();
                            }
                        }else {
                            wangluoweilianjie();
                        }
                        });

                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                    }).start();

                }
            }
        }
    }

    /**
     * Non-cancelable, so it closes only through its single button, which takes no further action.
     */
    void wangluoweilianjie(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.saomatishi));
        alertDialog.setMessage(getString(R.string.wangluoweilian));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.jm_guanbi), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }
    /**
     * Shows the product check result for code i: 1 asks for confirmation, 2 adds a time taken from
     * the reply, -1 reports a network error and 0 a missing product. Any other value gives a
     * dialog with only a title.
     */
    void fangweitishi(int i) {
        if(i==1){
            AlertDialog normalDialog = new AlertDialog.Builder(this).create();
            normalDialog.setTitle(getString(R.string.fangweitishi));
            normalDialog.setMessage(getString(R.string.prod_zhengping));
            normalDialog.setCancelable(false);
            normalDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            normalDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming sends a second request for the same scanned code; its
                                // reply lands in resultStr and nothing here reads it.
                                apiUrl = config.fangwei_server+"/api/QRverify/UpdateQRcode?bianma="+erweimabm;
                                new Thread(new VisitWebRunnable()).start();
                            }
                        });
                normalDialog.show();

        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.fangweitishi));
            if (i == 2) {
                String text = getString(R.string.prod_userd);
                // Takes the ten characters at indexes 2 to 11 of resultStr, so the reply must be
                // at least 12 characters long.
                String time_jh = resultStr.substring(2, 12);
                builder.setMessage(text+time_jh);
            }
            else if(i == -1) {
                builder.setMessage(getString(R.string.prod_netorrer));
            }
            else if(i == 0) {
                builder.setMessage(getString(R.string.prod_bucunzai));
            }
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.jm_guanbi), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

    }

    void jiazaishuju(){
        // Sets the Bluetooth icon once at startup; the loop's UPDATE_JIEMIAN messages keep it
        // current afterwards.
        if(bleconfig.lanyaConnState){
            lanya_img.setImageResource(R.mipmap.lanya_xz);
        }else {
            lanya_img.setImageResource(R.mipmap.lanya_pt);
        }
    }

    /**
     * Bound to the main looper so messages from the background loop and the receiver change views
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_DISCOVERY:
                    break;
                case STOP_DISCOVERY:
                    break;
                case BT_OPENED:
                    break;
                case BT_CLOSED:
                    break;
                case BT_SERCH_LANYA:
                    //搜索蓝牙
                    BLEManager.searchBtDevice();
                    break;
                case BT_OPEN_JM:
                    break;
                case UPDATE_JIEMIAN:
                    //刷新界面
                    if(bleconfig.lanyaConnState){
                        lanya_img.setImageResource(R.mipmap.lanya_xz);
                    }else {
                        lanya_img.setImageResource(R.mipmap.lanya_pt);
                    }
                    break;
                // The keys are copied into a list first, and then each stored device is looked up
                // by its key (its address) and connected.
                case BT_CONNECT_LY:
                    //连接蓝牙
                    List<String> key = new ArrayList<String>();
                    Iterator<String> it = bleconfig.auto_connect_device.keySet().iterator();
                    while (it.hasNext()) {
                        key.add(it.next());
                    }
                    for (int i = 0; i < key.size(); i++) {
                        BluetoothDevice device = bleconfig.auto_connect_device.get(key.get(i));
                        BLEManager.connectBTDevice(huancaiActivity.this, device);
                    }
                    // Re-arms the flag, so the loop sends BT_CONNECT_LY again on its next tick for
                    // as long as bleconfig.auto_connect_device is not empty; with an empty map it
                    // stays idle.
                    bleconfig.autoconnect_wc = true;
                    break;
                case SAVE_BLE_CJ:
                    //保存设备编号
                    if(config.shebei_No>0){
                        ShareUtil.putInt(huancaiActivity.this, "shebeino", config.shebei_No);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag makes the loop leave its while at the next check, within about 100 ms,
        // and quit its thread.
        mRunning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tHandler is null if the permissions were never granted. removeCallbacks drops only a
        // post that has not started yet, while a running loop stops through mRunning, cleared in
        // onStop.
        if (tHandler != null) {
            tHandler.removeCallbacks(mBackgroundRunnable);
        }
        // The receiver is registered in initble, which also runs only after the permissions.
        if (bleBroadcastReceiver != null) {
            unregisterReceiver(bleBroadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The loop is restarted whenever onStop ended it, once startxc() has run (the permissions
        // were granted; tHandler is null before). It is not restarted while running (a new instance
        // started it in chushihuajm). Each restart creates a new HandlerThread and resets xvhao to 0.
        if(tHandler != null && !mRunning){
            config.has_gongchangjm = false;
            startxc();
        }
        // Cleared on every resume, so the periodic search runs again after another screen set the
        // flag.
        config.has_gongchangjm = false;
    }



    void startxc(){

        // The counter and flag are set, and tHandler points at the new thread's looper, before the
        // post, because the loop compares its own looper with tHandler.getLooper() on every pass.
        xvhao = 0;
        mRunning = true;
        HandlerThread backgroundThread = new HandlerThread("MainHandlerThread");
        backgroundThread.start();
        tHandler = new Handler(backgroundThread.getLooper());
        tHandler.post(mBackgroundRunnable);

    }
    /**
     * This loop ticks about every 100 ms and uses xvhao as the tick counter. The Bluetooth search
     * runs on tick 1 and then every 100 ticks, about every 10 s. The icon refresh runs every 2
     * ticks, about every 200 ms, and BT_OPEN_JM is sent once on tick 10. Only the loop on the
     * newest thread keeps running, so a restart right after onStop never leaves two loops. Its
     * thread ends with it.
     */
    Runnable mBackgroundRunnable = new Runnable(){
        @Override
        public void run() {
            while(mRunning && Looper.myLooper() == tHandler.getLooper()){
                try{
                    Thread.sleep(100);

                    // The counter stops at 10000002 so it never overflows an int.
                    if(xvhao<10000002){
                        xvhao++;
                    }

                    // No search is sent while config.has_gongchangjm is set, though the tick still
                    // counts.
                    if(xvhao==1||(xvhao%100==0)){
                        if(!config.has_gongchangjm){
                            Message msg = new Message();
                            msg.what = BT_SERCH_LANYA;
                            mHandler.sendMessage(msg);
                        }
                    }
                    if(xvhao==10){
                        Message msg = new Message();
                        msg.what = BT_OPEN_JM;
                        mHandler.sendMessage(msg);
                    }

                    if(xvhao%2==0){
                        Message msg = new Message();
                        msg.what = UPDATE_JIEMIAN;
                        mHandler.sendMessage(msg);
                    }
                    // The flag is cleared before sending so only one connect message is queued
                    // until the handler re-arms it.
                    if(bleconfig.auto_connect_device.size()>0&&bleconfig.autoconnect_wc){
                        bleconfig.autoconnect_wc = false;
                        Message msg = new Message();
                        msg.what = BT_CONNECT_LY;
                        mHandler.sendMessage(msg);
                    }
                   // The save request is consumed here: the flag is cleared before the message is
                   // sent, so each setting of config.savesb saves once.
                   if(config.savesb){
                       config.savesb = false;

                       Message msg = new Message();
                       msg.what = SAVE_BLE_CJ;
                       mHandler.sendMessage(msg);
                   }
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            // Quitting the looper lets the HandlerThread finish, since this runnable is its only
            // work.
            Looper.myLooper().quit();
        }
    };




    /**
     * Handler of the newest loop thread; null until startxc first runs.
     */
    private Handler tHandler;

    void initble(){


        // On API 31 and above this only starts a request when BLUETOOTH_CONNECT is missing, and it
        // does not wait for the answer before BLEManager.initlanya runs.
        getBluetoothPermission();

        BLEManager.initlanya(this);
        // Registered once per chushihuajm and unregistered in onDestroy.
        initBLEBroadcastReceiver();


    }

    private void initBLEBroadcastReceiver() {
        bleBroadcastReceiver = new BLEBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED); //开始搜索蓝牙设备
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); //停止搜索蓝牙设备
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); //蓝牙打开或关闭
        registerReceiver(bleBroadcastReceiver, intentFilter);
    }
    /**
     * Turns adapter broadcasts into mHandler messages instead of acting on them directly.
     */
    private class BLEBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                Message msg = new Message();
                msg.what = START_DISCOVERY;
                mHandler.sendMessage(msg);
            } else if (TextUtils.equals(action, BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                Message msg = new Message();
                msg.what = STOP_DISCOVERY;
                mHandler.sendMessage(msg);
            }  else if(TextUtils.equals(action, BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The default 0 matches neither STATE_OFF nor STATE_ON, and neither do the
                // turning-on and turning-off states, so those send nothing.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if(blueState == BluetoothAdapter.STATE_OFF) {
                    Message msg = new Message();
                    msg.what = BT_CLOSED;
                    mHandler.sendMessage(msg);
                } else if(blueState == BluetoothAdapter.STATE_ON) {
                    Message msg = new Message();
                    msg.what = BT_OPENED;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    private void getBluetoothPermission() {
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE,
        };
        // Below API 31 nothing is requested here; those devices rely on perms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_READ_PHONE_STATE);
            }
        }
    }

    void initview() {


        caidan_img = findViewById(R.id.caidan_img);
        lanya_img = findViewById(R.id.lanya_img);
        dianyuan_img = findViewById(R.id.dianyuan_img);

        huancai_btn = findViewById(R.id.huancai_btn);
        rgb_btn = findViewById(R.id.RGB_btn);
        zidingyi_btn = findViewById(R.id.zidingyi_btn);
        shezhi_btn = findViewById(R.id.shezhi_btn);

        huancai_img = findViewById(R.id.huancai_img);
        rgb_img = findViewById(R.id.RGB_img);
        zidingyi_img = findViewById(R.id.zidingyi_img);
        shezhi_img = findViewById(R.id.shezhi_img);

        moshi_text = findViewById(R.id.moshi_text);

        // The stored device number is loaded before jzyemian runs and before the menu uses it to
        // pick a logo.
        config.shebei_No =  ShareUtil.getInt(this, "shebeino",0);

        // Restores the tab recorded in config.xuanzhongye.
        jzyemian();

    }

    void initevent() {

        caidan_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPopupWindow either dismisses an existing window or builds a new one; both
                // paths leave popupWindow set before it is shown.
                getPopupWindow();
                popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });

        dianyuan_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between 0 (off) and 1 (on). The command sent depends on
                // config.yingjian_LX, and a type other than 1 or 2 sends nothing while the flag
                // and icon still change.
                if(config.dianyuan_kg==0){
                    if(config.yingjian_LX==1){
                        // "<0701>" 的十六进制
                        BLEManager.sendlaya_message("3C303730313E");
                    }
                    if(config.yingjian_LX==2){
                        BLEManager.sendlaya_message("3B30000000F0B3");
                    }
                    config.dianyuan_kg = 1;
                    dianyuan_img.setImageResource(R.mipmap.dianyuan_kai);
                }else{
                    if(config.yingjian_LX==1){
                        // "<0700>" 的十六进制
                        BLEManager.sendlaya_message("3C303730303E");
                    }
                    if(config.yingjian_LX==2){
                        BLEManager.sendlaya_message("3B300000000FB3");
                    }
                    config.dianyuan_kg = 0;
                    dianyuan_img.setImageResource(R.mipmap.dianyuan_guan);
                }

            }
        });


        huancai_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab button sets its number from 1 to 4, highlights its own icon, greys the
                // other three and shows a new fragment; jzyemian does the same for the stored
                // number.
                config.xuanzhongye = 1;
                huancai_img.setImageResource(R.mipmap.huancai_xz);
                rgb_img.setImageResource(R.mipmap.rgb_pt);
                zidingyi_img.setImageResource(R.mipmap.zidingyi_pt);
                shezhi_img.setImageResource(R.mipmap.shezhi_pt);
                moshi_text.setText(R.string.huancai_text);
                replace(R.id.by_fragment, new huancaiFragment());
            }
        });

        rgb_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.xuanzhongye = 2;
                huancai_img.setImageResource(R.mipmap.huancai_pt);
                rgb_img.setImageResource(R.mipmap.rgb_xz);
                zidingyi_img.setImageResource(R.mipmap.zidingyi_pt);
                shezhi_img.setImageResource(R.mipmap.shezhi_pt);
                moshi_text.setText(R.string.rgb_text);
                replace(R.id.by_fragment, new rgbFragment());
            }
        });

        zidingyi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.xuanzhongye = 3;
                huancai_img.setImageResource(R.mipmap.huancai_pt);
                rgb_img.setImageResource(R.mipmap.rgb_pt);
                zidingyi_img.setImageResource(R.mipmap.zidingyi_xz);
                shezhi_img.setImageResource(R.mipmap.shezhi_pt);
                moshi_text.setText(R.string.zidingyi_text);
                replace(R.id.by_fragment, new zidingyiFragment());
            }
        });

        shezhi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.xuanzhongye = 4;
                huancai_img.setImageResource(R.mipmap.huancai_pt);
                rgb_img.setImageResource(R.mipmap.rgb_pt);
                zidingyi_img.setImageResource(R.mipmap.zidingyi_pt);
                shezhi_img.setImageResource(R.mipmap.shezhi_xz);
                moshi_text.setText(R.string.shezhi_text);
                replace(R.id.by_fragment, new shezhiFragment());
            }
        });



    }

    void jzyemian(){
        // A number outside 1 to 4 matches no branch and leaves the tabs and the fragment container
        // unchanged.
        if(config.xuanzhongye == 1){
            huancai_img.setImageResource(R.mipmap.huancai_xz);
            rgb_img.setImageResource(R.mipmap.rgb_pt);
            zidingyi_img.setImageResource(R.mipmap.zidingyi_pt);
            shezhi_img.setImageResource(R.mipmap.shezhi_pt);
            moshi_text.setText(R.string.huancai_text);
            replace(R.id.by_fragment, new huancaiFragment());
        }else if(config.xuanzhongye == 2) {
            huancai_img.setImageResource(R.mipmap.huancai_pt);
            rgb_img.setImageResource(R.mipmap.rgb_xz);
            zidingyi_img.setImageResource(R.mipmap.zidingyi_pt);
            shezhi_img.setImageResource(R.mipmap.shezhi_pt);
            moshi_text.setText(R.string.rgb_text);
            replace(R.id.by_fragment, new rgbFragment());
        }else if(config.xuanzhongye == 3) {
            huancai_img.setImageResource(R.mipmap.huancai_pt);
            rgb_img.setImageResource(R.mipmap.rgb_pt);
            zidingyi_img.setImageResource(R.mipmap.zidingyi_xz);
            shezhi_img.setImageResource(R.mipmap.shezhi_pt);
            moshi_text.setText(R.string.zidingyi_text);
            replace(R.id.by_fragment, new zidingyiFragment());
        }else if(config.xuanzhongye == 4) {
            huancai_img.setImageResource(R.mipmap.huancai_pt);
            rgb_img.setImageResource(R.mipmap.rgb_pt);
            zidingyi_img.setImageResource(R.mipmap.zidingyi_pt);
            shezhi_img.setImageResource(R.mipmap.shezhi_xz);
            moshi_text.setText(R.string.shezhi_text);
            replace(R.id.by_fragment, new shezhiFragment());
        }
    }

    private void replace(int containerViewId, Fragment fragment) {

            FragmentManager fm = getSupportFragmentManager();//获取fragment管理器

            FragmentTransaction transaction = fm.beginTransaction();//开启事务

            transaction.replace(containerViewId, fragment);//添加FrameLayout容器及要显示的fragment

            // Every switch is pushed onto the back stack, so Back steps through earlier tabs one
            // at a time.
            transaction.addToBackStack(null);//添加返回栈

            transaction.commit();//提交事务

    }

    protected void initPopupWindow() {

        View popupWindow_view = getLayoutInflater().inflate(R.layout.shezhi_layout, null, false);
        // Width is a fixed 800 pixels and height fills the parent; the focusable argument true is
        // overridden by setFocusable(false) below.
        popupWindow = new PopupWindow(popupWindow_view, 800, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setOutsideTouchable(false);

        popupWindow.setFocusable(false);

        popupWindow.setTouchable(true);

        popupWindow.setAnimationStyle(R.style.AnimationFade);

        this.setAlpha(0.5f);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override

            public void onDismiss() {

                setAlpha(1f);

            }

        });

        TextView yhxieyi = popupWindow_view.findViewById(R.id.yonghuxieyi);
        TextView yszc = popupWindow_view.findViewById(R.id.yinsizhengce);
        ImageView huancai_logo = popupWindow_view.findViewById(R.id.huancai_logo);
        LinearLayout huancai_logo_layout = popupWindow_view.findViewById(R.id.huancai_logo_layout);

        // Device number 1 or 2 picks a logo; any other value, including the default 0, hides the
        // logo row.
        if(config.shebei_No==1){
            huancai_logo_layout.setVisibility(View.VISIBLE);
            huancai_logo.setImageResource(R.mipmap.touming_logo);
        }else if(config.shebei_No==2){
            huancai_logo_layout.setVisibility(View.VISIBLE);
            huancai_logo.setImageResource(R.mipmap.velogo);
        }
        else {
            huancai_logo_layout.setVisibility(View.GONE);
        }

        yhxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links open xieyiActivity and differ only in the value left in
                // config.isyinsi, false here and true for the other link.
                config.isyinsi = false;
                Intent intent = new Intent(huancaiActivity.this, xieyiActivity.class);
                startActivity(intent);
            }
        });

        yszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.isyinsi = true;
                Intent intent = new Intent(huancaiActivity.this, xieyiActivity.class);
                startActivity(intent);
            }
        });

        ImageView shezhi_close =popupWindow_view.findViewById(R.id.shezhi_close);
        shezhi_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                // Nulling the field makes the next menu tap build a fresh window for the current
                // settings; the locale is then reapplied and the current tab reloaded.
                popupWindow = null;
                setAlpha(1f);
                if(config.currentyuyanid>0){changgeyuyan();}
                jzyemian();

            }
        });

        ImageView saoma =popupWindow_view.findViewById(R.id.saoma);
        saoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // A consent dialog comes first; the scanner starts only from its yes button.
              final SmDialog smselfDialog = new SmDialog(huancaiActivity.this);
                smselfDialog.setTitle(getString(R.string.sm_wenxin));
                smselfDialog.setMessage1(getString(R.string.sm_tishi1));
                smselfDialog.setMessage2(getString(R.string.sm_tishi2));
                smselfDialog.setYesOnclickListener(getString(R.string.saomatongyi), new SmDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        smselfDialog.dismiss();
                        // The scan is limited to QR codes, uses camera 0 and beeps; its result
                        // comes back to onActivityResult under IntentIntegrator.REQUEST_CODE.
                        IntentIntegrator intentIntegrator = new IntentIntegrator(huancaiActivity.this);
                        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                        intentIntegrator.setCaptureActivity(CaptureActivity.class);
                        intentIntegrator.setPrompt("");//设置提示语,Qrcode会有边框，条形码不显示
                        intentIntegrator.setCameraId(0);//前置或者后置摄像头
                        intentIntegrator.setBeepEnabled(true);//是否开启声音,扫完码之后会"哔"的一声
                        intentIntegrator.setBarcodeImageEnabled(true);
                        intentIntegrator.initiateScan();
                    }
                });
                smselfDialog.setNoOnclickListener(getString(R.string.cancel), new SmDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {

                        smselfDialog.dismiss();

                    }
                });
                smselfDialog.show();
            }
        });


        // The list is rebuilt each time the menu is built, so its labels follow the current
        // locale.
        initsetsystemList();
        SystemSettingAdapter system_setting_adapter = new SystemSettingAdapter(huancaiActivity.this, R.layout.system_setting_item, ssiList);
        ListView system_setting_list_view = popupWindow_view.findViewById(R.id.system_setting_list_view);
        system_setting_list_view.setAdapter(system_setting_adapter);
        system_setting_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SystemSettingItem ssi = ssiList.get(i);
                // Items are told apart by their displayed label, not by position; only the
                // factory-reset and device-list items act on a click.
                if (ssi.getSystemSettingName().equals(getString(R.string.huifuchuchang))) {

                    selfDialog = new SelfDialog(huancaiActivity.this);
                    selfDialog.setTitle(getString(R.string.huifutishi1));
                    selfDialog.setMessage(getString(R.string.huifutishi2));
                    selfDialog.setYesOnclickListener(getString(R.string.confirm), new SelfDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {

                            // The reset command depends on config.yingjian_LX; the toast and the
                            // dismissal follow in every case.
                            if(config.yingjian_LX==1){
                                // "<4200>" 的十六进制
                                BLEManager.sendlaya_message("3C343230303E");
                            }
                            if(config.yingjian_LX==2){
                                BLEManager.sendlaya_message("3B3B01010101B3");
                            }
                            Toast.makeText(huancaiActivity.this, getString(R.string.huifusuccess), Toast.LENGTH_LONG).show();
                            selfDialog.dismiss();
                        }
                    });
                    selfDialog.setNoOnclickListener(getString(R.string.cancel), new SelfDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {

                            selfDialog.dismiss();

                        }
                    });
                    selfDialog.show();
                }else if (ssi.getSystemSettingName().equals(getString(R.string.shebeiliebiao))) {
                    Intent intent = new Intent(huancaiActivity.this, BleActivity.class);
                    startActivity(intent);
                }

            }
        });

    }
    private void setAlpha(float f) {
    }
    private void getPopupWindow() {

        // With a window already built, it is dismissed and kept, and initevent shows that same
        // instance again; a new one is built only after the close button nulls the field.
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    //设置System Setting数据
    private List<SystemSettingItem> ssiList = new ArrayList<SystemSettingItem>();
    /**
     * Refills ssiList in a fixed order: device list, software version, hardware version, factory
     * reset; the two version rows show the strings from config.
     */
    private void initsetsystemList() {
        ssiList.clear();

        SystemSettingItem sousuo = new SystemSettingItem(getResources().getString(R.string.shebeiliebiao), R.mipmap.sousuo, "");
        ssiList.add(sousuo);

        SystemSettingItem ruanjian = new SystemSettingItem( getResources().getString(R.string.ruanjianbanben),R.mipmap.software_version,config.ruanjian_version);
        ssiList.add(ruanjian);
        SystemSettingItem yingjian = new SystemSettingItem( getResources().getString(R.string.yingjianbanben),R.mipmap.yingjian,config.yingjian_version);
        ssiList.add(yingjian);

        SystemSettingItem huifu = new SystemSettingItem( getResources().getString(R.string.huifuchuchang),R.mipmap.huifu,"");
        ssiList.add(huifu);
    }

    /**
     * Performs a blocking GET of apiUrl and leaves the outcome in resultStr; it must run off the
     * main thread, and both callers run it on a new Thread.
     */
    class VisitWebRunnable implements Runnable {
        @Override
        public void run() {
            Request request = new Request.Builder().url(apiUrl).build();
            Response response = null;
            try {
                // execute blocks this thread until the reply arrives or the call fails.
                response = client.newCall(request).execute();//同步调用，返回Response，会抛出IO异常
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it.
                    resultStr = response.body().string();

                } else {
                    response.close();
                    // A non-success status and an IOException both store "999", which
                    // onActivityResult reads as status 9 and answers with the network dialog.
                    resultStr = "999";
                }
            } catch (IOException e) {
                e.printStackTrace();
                resultStr = "999";
            }

        }

    }
}
