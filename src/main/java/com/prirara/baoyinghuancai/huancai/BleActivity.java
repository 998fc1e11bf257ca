/*
 * Shows two lists of BLE devices: scanned devices and connected devices, both read from static
 * state in bleconfig. A HandlerThread loop wakes every 100 ms, compares bleconfig sizes and flags
 * with the last counts it saw, and sends messages to mHandler on the main looper. That handler
 * refreshes the adapters, starts searches and issues connect calls, so the loop itself never
 * touches views. The search button opens a window of about 10 seconds, closed by a timer thread.
 * onStop clears mRunning so the loop exits, and onResume starts a fresh thread.
 */
package com.prirara.baoyinghuancai.huancai;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.ble.BLEDevice;
import com.prirara.baoyinghuancai.ble.BLEManager;
import com.prirara.baoyinghuancai.ble.bleconfig;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.hxAdapter.lanyaAdapter;
import com.prirara.baoyinghuancai.hxAdapter.lanyaConnectAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BleActivity extends AppCompatActivity {
    private TextView sousuo_zt;

    private lanyaAdapter lyAdapter;
    private lanyaConnectAdapter lyconnectAdapter;

    private ImageView lanta_fanhui;
    private ListView lanya_list,lanya_connect_list;
    private Button lanya_sousuo;

    /**
     * Last sizes of bleconfig.ble_dev and connected_ble_dev seen by the loop; a mismatch triggers
     * a refresh. connecting marks a connect started by a tap, so that the next connected-list
     * refresh clears the status text.
     */
    private int sousuo_ble_count=0,connect_ble_count=0;
    private boolean  connecting=false;
    private static final int BLE_SERCH_LANYA=110;
    private static final int BLE_CONNECT_LY=150;
    private static final int BT_SHUAXIN_LANYA=92;
    private static final int BT_SHUAXIN_CN_LANYA=95;
    private static final int SELECT_DEVICE=12;
    private static final int BT_SOUSUO_JS=93;
    /**
     * Runs on the main looper, so every case may update views and adapters; the loop and the
     * search timer thread reach the UI only by sending messages here.
     */
    private Handler mHandler =  new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case BT_SHUAXIN_LANYA:
                    lyAdapter.shuaxin_dv();
                    break;
                case BT_SHUAXIN_CN_LANYA:
                    // Only a refresh that follows a tap-initiated connect clears the status text;
                    // other refreshes leave it as it is.
                    if (connecting) {
                        sousuo_zt.setText("");
                        connecting=false;
                    }

                    lyconnectAdapter.shuaxin_dv();
                    break;

                case BT_SOUSUO_JS:
                    sousuo_zt.setText(getString(R.string.shebeisousuowc));
                    // Clearing hassousuo ends the search window, so the next press of the search
                    // button starts a new one.
                    hassousuo=false;
                    break;

                case BLE_SERCH_LANYA:
                    BLEManager.searchBtDevice();
                    break;
                case SELECT_DEVICE:
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) msg.obj;
                    sousuo_zt.setText(getString(R.string.shebeilianjie));
                    connecting=true;
                    BLEManager.connectBTDevice(BleActivity.this, bluetoothDevice);
                    break;
                case BLE_CONNECT_LY:
                    // Keys are copied out first and each mapped device gets a connect call.
                    // Setting autoconnect_wc back to true lets a later loop pass queue another
                    // round while auto_connect_device is still non-empty.
                    List<String> key_list = new ArrayList<>();
                    for (String s : bleconfig.auto_connect_device.keySet()) {
                        key_list.add(s);
                    }
                    for (int k=0;k<key_list.size();k++){
                        BLEManager.connectBTDevice(BleActivity.this, bleconfig.auto_connect_device.get(key_list.get(k)));
                    }
                         bleconfig.autoconnect_wc=true;
                    break;
            }

        }
    };
    /**
     * Count of loop passes, each about 100 ms; it drives the periodic search and stops growing at
     * 10000002.
     */
    private int xvhao=0;
    Handler tHandler;
    /**
     * True while a manual search window is open; the search button ignores presses until
     * BT_SOUSUO_JS clears it.
     */
    boolean hassousuo=false;
    Runnable mBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the loop on the newest thread keeps running, so a restart right after onStop
            // never leaves two loops. Its thread ends with it.
            while (mRunning && Looper.myLooper() == tHandler.getLooper()) {
                // 在这里执行需要在子线程中运行的代码
                try {
                    // This sleep sets the pace: one pass about every 100 ms.
                    Thread.sleep(100);
                    if (xvhao<10000002){
                        xvhao++;
                    }

                    // Searches on the first pass and then on every 100th pass, i.e. passes 1, 100,
                    // 200 and so on, roughly every 10 s. At the cap, 10000002 % 100 is 2, so no
                    // search is sent from then on.
                    if (xvhao==1||(xvhao%100)==0){
                        Message msg=new Message();
                        msg.what=BLE_SERCH_LANYA;
                        mHandler.sendMessage(msg);
                    }


                    // Clearing autoconnect_wc before sending keeps this from queuing a second
                    // BLE_CONNECT_LY until the handler has run the first.
                    if(bleconfig.auto_connect_device.size()>0&&bleconfig.autoconnect_wc){
                        bleconfig.autoconnect_wc=false;
                        Message msg=new Message();
                        msg.what=BLE_CONNECT_LY;
                        mHandler.sendMessage(msg);
                    }

                   // lanya_list
                    if (sousuo_ble_count!=bleconfig.ble_dev.size()||bleconfig.shuaxinlb||bleconfig.scan_changge){
                        // This fires on a change in ble_dev size or when shuaxinlb or
                        // scan_changge was set elsewhere. Clearing the flags and storing the
                        // count first makes one change cause one refresh.
                        bleconfig.shuaxinlb=false;
                        bleconfig.scan_changge=false;
                        sousuo_ble_count = bleconfig.ble_dev.size();
                        Message msg=new Message();
                        msg.what=BT_SHUAXIN_LANYA;
                        mHandler.sendMessage(msg);
                    }
                    // lanya_connect_list
                    if (bleconfig.connect_changge||connect_ble_count!=bleconfig.connected_ble_dev.size()){
                        bleconfig.connect_changge=false;
                        connect_ble_count = bleconfig.connected_ble_dev.size();
                        Message msg=new Message();
                        msg.what=BT_SHUAXIN_CN_LANYA;
                        mHandler.sendMessage(msg);
                    }




                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Looper.myLooper().quit();
        }
    };

    /**
     * Each call makes a new HandlerThread and replaces tHandler; the loop's looper check compares
     * against tHandler, so an older loop exits on its next pass. xvhao is reset so the new loop
     * searches on its first pass.
     */
    void startxc(){
        xvhao=0;

        // Set before posting so that the loop's first check passes.
        mRunning=true;

        //创建一个名为MyHandlerThread的Handler线程。接着，它使用该线程的Looper对象创建一个Handler对象。

        HandlerThread thread = new HandlerThread("MyHandlerThread");
        thread.start();
        tHandler = new Handler(thread.getLooper());

        // 启动线程
        tHandler.post(mBackgroundRunnable);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the layout inflates with strings in the
        // chosen language; an id of 0 or less keeps the current locale.
        if (config.currentyuyanid>0){
            changgeyuyan();
        }
        setContentView(R.layout.activity_ble);
        initview();
        initshijian();
        //获取当前已扫描的蓝牙设备数量
        sousuo_ble_count = bleconfig.ble_dev.size();
        // Seeding both counts means the first pass refreshes only when a flag is set, not for
        // devices already present.
        connect_ble_count = bleconfig.connected_ble_dev.size();
        startxc();

    }
    /**
     * Maps ids 1 to 10 to language codes, for example 3 to "en"; any other id falls back to the
     * default locale. It then updates this activity's resources configuration with that locale.
     */
    void changgeyuyan(){
        Locale locale;
        if (config.currentyuyanid==1){
            // 创建一个新的Locale对象，表示阿拉伯语
            locale = new Locale("ar");

        }else if (config.currentyuyanid==2){
            // 创建一个新的Locale对象，表示中文
            locale = new Locale("zh");
        }else if (config.currentyuyanid==3){
            // 创建一个新的Locale对象，表示英文
            locale = new Locale("en");
        }else if (config.currentyuyanid==4){
            // 创建一个新的Locale对象，表示印尼文
            locale = new Locale("in");
        }else if (config.currentyuyanid==5){
            // 创建一个新的Locale对象，表示葡萄牙文
            locale = new Locale("pt");
        }  else if (config.currentyuyanid==6){
            // 创建一个新的Locale对象，表示西班牙文
            locale = new Locale("es");
        }  else if (config.currentyuyanid==7){
            // 创建一个新的Locale对象，表示泰文
            locale = new Locale("th");
        }  else if (config.currentyuyanid==8){
            // 创建一个新的Locale对象，表示俄文
            locale = new Locale("ru");
        } else if (config.currentyuyanid==9){
            // 创建一个新的Locale对象，表示土耳其文
            locale = new Locale("tr");
        } else if (config.currentyuyanid==10){
            // 创建一个新的Locale对象，表示越南文
            locale = new Locale("vi");
        }else {
            locale =Locale.getDefault();
        }


        // 创建一个新的Configuration对象
        Configuration configuration = new Configuration();

// 将新的语言环境设置为Configuration的Locale属性
        configuration.setLocale(locale);

// 更新当前Activity的Configuration
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

    }
    void initview(){
        lanta_fanhui=findViewById(R.id.lanya_fanhui);
        lanya_list=findViewById(R.id.lanya_sousuo_view);
        lanya_connect_list=findViewById(R.id.lanya_connect_view);
        lanya_sousuo=findViewById(R.id.lanya_sousuo);
        sousuo_zt=findViewById(R.id.sousuo_zt);
    }

    void initshijian(){
         lyAdapter=new lanyaAdapter(this);
        lanya_list.setAdapter(lyAdapter);
        lanya_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The tapped row's MAC is removed from bleconfig.dk_address, if listed, before
                    // the connect is queued.
                    BLEDevice bleDevice = (BLEDevice) lyAdapter.getItem(i);
                    BluetoothDevice device = bleDevice.getBluetoothDevice();
                    String ble_mac = (bleDevice.getBluetoothDevice().getAddress());
                    if (bleconfig.dk_address.contains(ble_mac)){
                        bleconfig.dk_address.remove(ble_mac);
                    }

                    // Connecting goes through SELECT_DEVICE so that the status text, the
                    // connecting flag and the connect call happen together on the main looper.
                    Message msg=new Message();
                    msg.what=SELECT_DEVICE;
                     msg.obj=device;
                    mHandler.sendMessage(msg);
            }
        });
        lyconnectAdapter=new lanyaConnectAdapter(this);
        lanya_connect_list.setAdapter(lyconnectAdapter);
        lanya_connect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        lanta_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sousuo_zt.setText("");
                // Starts huancaiActivity with a plain intent; this activity does not call finish.
                Intent intent=new Intent(BleActivity.this,huancaiActivity.class);
                startActivity(intent);


            }
        });

        lanya_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the adapter and zeroing sousuo_ble_count makes the next loop pass see a
                // size mismatch whenever ble_dev is non-empty. For example, 0 against 3 devices
                // sends a refresh.
                if (!hassousuo){
                    hassousuo=true;
                    sousuo_zt.setText(getString(R.string.shebeisousuo));
                    lyAdapter.clear();
                    sousuo_ble_count=0;
                    BLEManager.searchBtDevice();
                    start_sousuo();
                }

            }
        });


    }
    /**
     * Sleeps 100 times 100 ms, about 10 s, then sends BT_SOUSUO_JS. An interrupt throws instead,
     * so no end message is sent.
     */
    void start_sousuo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i=0;i<100;i++){
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                Message msg=new Message();
                msg.what=BT_SOUSUO_JS;
                mHandler.sendMessage(msg);

            }
        }).start();
    }
    /**
     * Written on the main thread and read by the loop on its own thread each pass.
     */
    private boolean mRunning=false;

    @Override
    protected void onStop() {
        super.onStop();
        // The loop sees the cleared flag within one pass, about 100 ms.
        mRunning=false;
    }
    /**
     * Coming back after onStop starts the loop again, so the lists refresh and search and
     * auto-connect go on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, when mRunning is already true, so no second
        // thread starts then.
        if(!mRunning){
            startxc();
        }
    }
    @Override
    protected void onDestroy() {
        // removeCallbacks only drops the post if it has not started yet; a running loop ends
        // through mRunning, which onStop clears.
        super.onDestroy();
        // 取消线程
        tHandler.removeCallbacks(mBackgroundRunnable);

    }
}
