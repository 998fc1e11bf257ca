/*
 * Runs a settings screen of sixteen on/off switches, three numeric values and three two-way
 * choices. Each one is mirrored in a static field of config, saved through ShareUtil under a key
 * of the same name, and sent to the BLE device through BLEManager.sendlaya_message as a hex
 * string; config.yingjian_LX picks format 1 or 2, and any other value sends nothing. onCreate sets
 * the locale, inflates the layout, binds the views, wires the listeners, loads the saved values
 * into config and the views, and then starts a HandlerThread loop. That loop only posts message
 * codes to mHandler, which runs the BLE search and the connect rounds on the main thread. For
 * connects, the loop clears bleconfig.autoconnect_wc when it posts and the handler sets it again
 * when the round is done. Tapping a value opens a popup that accepts 30 to 200 for the row held in
 * xuanze_sr; onStop ends the loop and onResume restarts it.
 */
package com.prirara.baoyinghuancai.huancai;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.ble.BLEManager;
import com.prirara.baoyinghuancai.ble.bleconfig;
import com.prirara.baoyinghuancai.commom.DensityUtil;
import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.commom;
import com.prirara.baoyinghuancai.commom.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class gongchangActivity extends AppCompatActivity {
   /**
    * Message code for a connect round: the loop posts it and mHandler handles it. Its value only
    * has to differ from GC_SERCH_LANYA, because the handler tells the two apart by msg.what alone.
    */
   private static final int GC_CONNECT_LY = 147;

    /**
     * Message code for a BLE search. Both the loop and start_sousuo post it, and mHandler handles
     * it on the main thread.
     */
    private static final int GC_SERCH_LANYA = 94;

    /**
     * Back button. Its listener sends a frame only when config.yingjian_LX is 1, and then opens
     * huancaiActivity.
     */
    ImageView fanhui;
    /**
     * One image per switch in the first group of eight. It shows boma_xz when its
     * config.chexingbhxzN value is nonzero and boma_pt when that value is 0, and a tap flips the
     * value.
     */
    ImageView chexingbhtu1;
    ImageView chexingbhtu2;
    ImageView chexingbhtu3;
    ImageView chexingbhtu4;
    ImageView chexingbhtu5;
    ImageView chexingbhtu6;
    ImageView chexingbhtu7;
    ImageView chexingbhtu8;
    /**
     * Second group of eight switch images, handled the same way against config.gongnengbmxzN. In
     * every switch frame these come after the first group's eight entries.
     */
    ImageView gongnengbmtu1;
    ImageView gongnengbmtu2;
    ImageView gongnengbmtu3;
    ImageView gongnengbmtu4;
    ImageView gongnengbmtu5;
    ImageView gongnengbmtu6;
    ImageView gongnengbmtu7;
    ImageView gongnengbmtu8;
    /**
     * Three rows, each a minus button, a value text and a plus button. Row 1 edits
     * config.zhongkong, row 2 config.zuoqianmen and row 3 config.zuohoumen. Each row's text view
     * also opens the entry popup for that row.
     */
    Button zhongkong_jian1;
    TextView zhongkong_tv1;
    Button zhongkong_jia1;
    Button zhongkong_jian2;
    TextView zhongkong_tv2;
    Button zhongkong_jia2;
    Button zhongkong_jian3;
    TextView zhongkong_tv3;
    Button zhongkong_jia3;
    /**
     * Three pairs of buttons, each pair acting as a two-way choice. zuochuxian1/youchuxian1 set
     * config.zuochuxain to 1/0, qianchuxian1/houchuxian1 set config.qianchuxian1, and
     * qianchuxian2/houchuxian2 set config.qianchuxain2. The chosen button gets the rounded
     * drawable and white text.
     */
    Button zuochuxian1;
    Button youchuxian1;
    Button qianchuxian1;
    Button houchuxian1;
    Button qianchuxian2;
    Button houchuxian2;

    /**
     * Row (1, 2 or 3) that the entry popup writes to. The confirm listener reads it when pressed,
     * not when the popup was built, so a reused popup still targets the row tapped last.
     */
    int xuanze_sr = 1;

    /**
     * Null means no popup is built. The cancel and confirm paths set it back to null, so the next
     * tap builds a fresh one with an empty field.
     */
    PopupWindow mimapopupWindow;

    /**
     * The loop on the background thread reads it on every tick. startxc sets it, onStop clears it,
     * and onResume uses it to tell whether a loop is already running.
     */
    private boolean mRunning = false; //控制线程的状态
    /**
     * Handler of the newest HandlerThread. Each startxc replaces it, and a loop whose own looper
     * no longer matches this one stops.
     */
    private Handler tHandler;
    /**
     * Tick counter of the current loop. startxc resets it to 0, and it is capped at 10000002 so it
     * cannot overflow.
     */
    private int xvhao = 0;

    /**
     * Bound to the main looper, so both kinds of message run their BLE calls on the main thread,
     * whichever thread posted them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == GC_SERCH_LANYA) {
                BLEManager.searchBtDevice();
            }

            if (msg.what == GC_CONNECT_LY) {   //连接设备
                // The keys are copied into a list first, so the loop below walks a snapshot taken
                // before any connect call runs.
                List<String> keylist = new ArrayList<String>();
                for(String key : bleconfig.auto_connect_device.keySet()) {
                    keylist.add(key);
                }

                for (int i = 0; i < keylist.size(); i++) {
                    BLEManager.connectBTDevice(gongchangActivity.this, bleconfig.auto_connect_device.get(keylist.get(i)));
                }
                // Setting the flag again after the round lets the loop post the next connect
                // message on a later tick while the map is non-empty. The loop cleared it when it
                // posted this one.
                bleconfig.autoconnect_wc = true;
            }

        }
    };

    /**
     * Background loop. It ticks every 100 ms while mRunning is true and only posts messages to
     * mHandler. All BLE calls therefore happen on the main thread, not on this one. Only the loop
     * on the newest thread keeps running, and its thread ends with it.
     */
    Runnable mBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // The looper test ends an old loop once startxc has made a newer thread, because
            // tHandler then points at the new looper. Example: onStop and then onResume during one
            // 100 ms sleep leave mRunning true for the old loop, but its looper no longer equals
            // tHandler's, so that loop exits.
            while (mRunning && Looper.myLooper() == tHandler.getLooper()) {
                try {
                    Thread.sleep(100);
                    // Once xvhao reaches 10000002 it stops growing. Since 10000002 % 100 is 2, the
                    // search test below no longer matches from then on, which takes about
                    // 1,000,000 seconds of ticks.
                    if (xvhao < 10000002) {
                        xvhao = xvhao + 1;
                    }
                    // Search timing is the first tick, about 100 ms after start, and then every
                    // 100th tick, so about 10 s, 20 s, 30 s and so on. Example: ticks 1, 100 and
                    // 200 post; ticks 2 to 99 do not.
                    if (xvhao == 1 || xvhao % 100 == 0) {
                        // Searches are posted only while config.has_gongchangjm is true. onCreate
                        // and onResume set it before they start the loop.
                        if (config.has_gongchangjm) {
                            Message message = new Message();
                            message.what = GC_SERCH_LANYA;
                            mHandler.sendMessage(message);
                        }

                    }

                    // Handshake with mHandler. Clearing the flag here before posting keeps later
                    // ticks from posting more connect messages until the handler has run the round
                    // and set the flag back to true.
                    if (bleconfig.auto_connect_device.size() > 0 && bleconfig.autoconnect_wc) {
                        bleconfig.autoconnect_wc = false;
                        Message message = new Message();
                        message.what = GC_CONNECT_LY;
                        mHandler.sendMessage(message);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Quitting the looper lets this HandlerThread end, since the runnable is the only work
            // posted to it. Otherwise each restart would leave an idle thread behind.
            Looper.myLooper().quit();
        }
    };

    /**
     * Starts a new loop. It resets the tick counter, sets mRunning, creates and starts a new
     * HandlerThread, and posts the runnable to it. tHandler must be assigned before the post,
     * because the runnable compares its own looper with tHandler's on every pass.
     */
    void startxc(){
        xvhao = 0;
        mRunning = true;
        HandlerThread handlerThread = new HandlerThread("gongcHandlerThread");
        handlerThread.start();
        tHandler = new Handler(handlerThread.getLooper());
        tHandler.post(mBackgroundRunnable);
    }


    /**
     * Clearing mRunning ends the loop within one 100 ms tick. onResume starts it again when the
     * activity comes back to the foreground without being recreated.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mRunning = false;

    }

    /**
     * Back in front after onStop, the screen searches and auto-connects again as after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // After onCreate, startxc has already set mRunning, so the first onResume does not start a
        // second loop. Only a resume that follows onStop restarts it.
        if (!mRunning) {
            config.has_gongchangjm = true;
            startxc();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacks only drops the runnable while it is still queued. A loop that is already
        // running ends through mRunning, which onStop clears earlier in the lifecycle.
        tHandler.removeCallbacks(mBackgroundRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is changed before setContentView, so the layout and its strings are inflated
        // in the chosen language. An id of 0 or below keeps the current configuration.
        if(config.currentyuyanid > 0)
            changgeyuyan();

        setContentView(R.layout.activity_gongchang);
        // Set before the loop starts, so its first tick can post a connect round if
        // auto_connect_device already holds devices.
        bleconfig.autoconnect_wc = true;
        // Order matters here: initevent and readshuju both use the view fields that initview
        // binds.
        initview();
        initevent();
        readshuju();
        // Set before startxc, so the first tick, about 100 ms in, already posts a search.
        config.has_gongchangjm = true;
        startxc();
    }

    /**
     * Maps config.currentyuyanid 1 to 10 to a language code; for example, 3 gives "en" and 6 gives
     * "es". Any other id takes the device default, so every branch replaces the initial "zh".
     */
    void changgeyuyan(){
        Locale myLocale=new Locale("zh");
        if(config.currentyuyanid==1){
            myLocale=new Locale("ar");
        }else if(config.currentyuyanid==2){
            myLocale=new Locale("zh");
        }else if(config.currentyuyanid==3){
            myLocale=new Locale("en");
        }else if(config.currentyuyanid==4){
            myLocale=new Locale("in");
        }else if(config.currentyuyanid==5){
            myLocale=new Locale("pt");
        }else if(config.currentyuyanid==6){
            myLocale=new Locale("es");
        }else if(config.currentyuyanid==7){
            myLocale=new Locale("th");
        }else if(config.currentyuyanid==8){
            myLocale=new Locale("ru");
        }else if(config.currentyuyanid==9){
            myLocale=new Locale("tr");
        }else if(config.currentyuyanid==10){
            myLocale=new Locale("vi");
        }else {
            myLocale = Locale.getDefault();
        }

        Configuration configuration = new Configuration();
        configuration.setLocale(myLocale);
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());
    }

    /**
     * Binds every view field. It must run after setContentView and before initevent or readshuju,
     * which dereference these fields.
     */
    void initview(){
        fanhui = findViewById(R.id.gongchang_fanhui);
        chexingbhtu1 = findViewById(R.id.chexingbhtu1);
        chexingbhtu2 = findViewById(R.id.chexingbhtu2);
        chexingbhtu3 = findViewById(R.id.chexingbhtu3);
        chexingbhtu4 = findViewById(R.id.chexingbhtu4);
        chexingbhtu5 = findViewById(R.id.chexingbhtu5);
        chexingbhtu6 = findViewById(R.id.chexingbhtu6);
        chexingbhtu7 = findViewById(R.id.chexingbhtu7);
        chexingbhtu8 = findViewById(R.id.chexingbhtu8);
        gongnengbmtu1 = findViewById(R.id.gongnengbmtu1);
        gongnengbmtu2 = findViewById(R.id.gongnengbmtu2);
        gongnengbmtu3 = findViewById(R.id.gongnengbmtu3);
        gongnengbmtu4 = findViewById(R.id.gongnengbmtu4);
        gongnengbmtu5 = findViewById(R.id.gongnengbmtu5);
        gongnengbmtu6 = findViewById(R.id.gongnengbmtu6);
        gongnengbmtu7 = findViewById(R.id.gongnengbmtu7);
        gongnengbmtu8 = findViewById(R.id.gongnengbmtu8);
        zhongkong_jian1 = findViewById(R.id.zhongkong_jian1);
        zhongkong_tv1 = findViewById(R.id.zhongkong_tv1);
        zhongkong_jia1 = findViewById(R.id.zhongkong_jia1);
        zhongkong_jian2 = findViewById(R.id.zhongkong_jian2);
        zhongkong_tv2 = findViewById(R.id.zhongkong_tv2);
        zhongkong_jia2 = findViewById(R.id.zhongkong_jia2);
        zhongkong_jian3 = findViewById(R.id.zhongkong_jian3);
        zhongkong_tv3 = findViewById(R.id.zhongkong_tv3);
        zhongkong_jia3 = findViewById(R.id.zhongkong_jia3);
        zuochuxian1 = findViewById(R.id.zuochuxian1);
        youchuxian1 = findViewById(R.id.youchuxian1);
        qianchuxian1 = findViewById(R.id.qianchuxian1);
        houchuxian1 = findViewById(R.id.houchuxian1);
        qianchuxian2 = findViewById(R.id.qianchuxian2);
        houchuxian2 = findViewById(R.id.houchuxian2);
    }

    /**
     * Attaches all listeners. Each change writes its config field and saves it with ShareUtil
     * before sending, because fasongboma builds its frame from config and not from the views.
     */
    void initevent(){
        zhongkong_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three value texts stores its row in xuanze_sr and then opens the
                // entry popup at x = 100 px from the left edge.
                xuanze_sr = 1;
                getmimaPopupWindow();
                mimapopupWindow.showAtLocation(v, Gravity.LEFT, 100,0);
            }
        });
        zhongkong_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanze_sr = 2;
                getmimaPopupWindow();
                mimapopupWindow.showAtLocation(v, Gravity.LEFT, 100,0);
            }
        });
        zhongkong_tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanze_sr = 3;
                getmimaPopupWindow();
                mimapopupWindow.showAtLocation(v, Gravity.LEFT, 100,0);
            }
        });
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  给蓝牙发送退出状态
                if(config.yingjian_LX==1) {
                    BLEManager.sendlaya_message("3C323130303E");
                }

                // This activity is not finished here, so it stays on the back stack and its onStop
                // stops the loop.
                Intent intent = new Intent(gongchangActivity.this, huancaiActivity.class);
                startActivity(intent);

            }
        });
        chexingbhtu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: 0 becomes 1, and any other stored value becomes 0. The image follows the
                // new value, the key is saved, and fasongboma then sends all sixteen switches, not
                // just this one. The seven listeners after this one repeat the pattern for
                // switches 2 to 8 of this group.
                if (config.chexingbhxz1 == 0) {
                    config.chexingbhxz1 = 1;
                    chexingbhtu1.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.chexingbhxz1 = 0;
                    chexingbhtu1.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "chexingbhxz1", config.chexingbhxz1);
                fasongboma();
            }
        });
        chexingbhtu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.chexingbhxz2 == 0) {
                    config.chexingbhxz2 = 1;
                    chexingbhtu2.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.chexingbhxz2 = 0;
                    chexingbhtu2.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "chexingbhxz2", config.chexingbhxz2);
                fasongboma();
            }
        });
        chexingbhtu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.chexingbhxz3 == 0) {
                    config.chexingbhxz3 = 1;
                    chexingbhtu3.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.chexingbhxz3 = 0;
                    chexingbhtu3.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "chexingbhxz3", config.chexingbhxz3);
                fasongboma();
            }
        });
        chexingbhtu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.chexingbhxz4 == 0) {
                    config.chexingbhxz4 = 1;
                    chexingbhtu4.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.chexingbhxz4 = 0;
                    chexingbhtu4.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "chexingbhxz4", config.chexingbhxz4);
                fasongboma();
            }
        });
        chexingbhtu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.chexingbhxz5 == 0) {
                    config.chexingbhxz5 = 1;
                    chexingbhtu5.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.chexingbhxz5 = 0;
                    chexingbhtu5.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "chexingbhxz5", config.chexingbhxz5);
                fasongboma();
            }
        });
        chexingbhtu6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.chexingbhxz6 == 0) {
                    config.chexingbhxz6 = 1;
                    chexingbhtu6.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.chexingbhxz6 = 0;
                    chexingbhtu6.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "chexingbhxz6", config.chexingbhxz6);
                fasongboma();
            }
        });
        chexingbhtu7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.chexingbhxz7 == 0) {
                    config.chexingbhxz7 = 1;
                    chexingbhtu7.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.chexingbhxz7 = 0;
                    chexingbhtu7.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "chexingbhxz7", config.chexingbhxz7);
                fasongboma();
            }
        });
        chexingbhtu8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.chexingbhxz8 == 0) {
                    config.chexingbhxz8 = 1;
                    chexingbhtu8.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.chexingbhxz8 = 0;
                    chexingbhtu8.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "chexingbhxz8", config.chexingbhxz8);
                fasongboma();
            }
        });
        // The same toggle for the second group. In the frame these switches fill positions 9 to
        // 16.
        gongnengbmtu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.gongnengbmxz1 == 0) {
                    config.gongnengbmxz1 = 1;
                    gongnengbmtu1.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.gongnengbmxz1 = 0;
                    gongnengbmtu1.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "gongnengbmxz1", config.gongnengbmxz1);
                fasongboma();
            }
        });
        gongnengbmtu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.gongnengbmxz2 == 0) {
                    config.gongnengbmxz2 = 1;
                    gongnengbmtu2.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.gongnengbmxz2 = 0;
                    gongnengbmtu2.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "gongnengbmxz2", config.gongnengbmxz2);
                fasongboma();
            }
        });
        gongnengbmtu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.gongnengbmxz3 == 0) {
                    config.gongnengbmxz3 = 1;
                    gongnengbmtu3.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.gongnengbmxz3 = 0;
                    gongnengbmtu3.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "gongnengbmxz3", config.gongnengbmxz3);
                fasongboma();
            }
        });
        gongnengbmtu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.gongnengbmxz4 == 0) {
                    config.gongnengbmxz4 = 1;
                    gongnengbmtu4.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.gongnengbmxz4 = 0;
                    gongnengbmtu4.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "gongnengbmxz4", config.gongnengbmxz4);
                fasongboma();
            }
        });
        gongnengbmtu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.gongnengbmxz5 == 0) {
                    config.gongnengbmxz5 = 1;
                    gongnengbmtu5.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.gongnengbmxz5 = 0;
                    gongnengbmtu5.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "gongnengbmxz5", config.gongnengbmxz5);
                fasongboma();
            }
        });
        gongnengbmtu6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.gongnengbmxz6 == 0) {
                    config.gongnengbmxz6 = 1;
                    gongnengbmtu6.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.gongnengbmxz6 = 0;
                    gongnengbmtu6.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "gongnengbmxz6", config.gongnengbmxz6);
                fasongboma();
            }
        });
        gongnengbmtu7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.gongnengbmxz7 == 0) {
                    config.gongnengbmxz7 = 1;
                    gongnengbmtu7.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.gongnengbmxz7 = 0;
                    gongnengbmtu7.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "gongnengbmxz7", config.gongnengbmxz7);
                fasongboma();
            }
        });
        gongnengbmtu8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.gongnengbmxz8 == 0) {
                    config.gongnengbmxz8 = 1;
                    gongnengbmtu8.setImageResource(R.mipmap.boma_xz);
                } else {
                    config.gongnengbmxz8 = 0;
                    gongnengbmtu8.setImageResource(R.mipmap.boma_pt);
                }
                ShareUtil.putInt(gongchangActivity.this, "gongnengbmxz8", config.gongnengbmxz8);
                fasongboma();
            }
        });
        zhongkong_jian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text always holds digits that this class wrote, either from an int or from
                // popup input that parsed. Minus stops at 0: a tap at 0 leaves 0, and that value
                // is still saved and sent again.
                int curr = Integer.parseInt(zhongkong_tv1.getText().toString());
                if (curr > 0) {
                    curr = curr - 1;
                }
                zhongkong_tv1.setText("" + curr);
                config.zhongkong = curr;
                ShareUtil.putInt(gongchangActivity.this, "zhongkong", config.zhongkong);
                fasongzhongkong("" + curr,1);

            }
        });
        // Plus has no upper bound here, unlike the popup's 30 to 200. Example: 200 becomes 201 and
        // is saved and sent as 201.
        zhongkong_jia1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curr = Integer.parseInt(zhongkong_tv1.getText().toString());
                curr = curr + 1;
                zhongkong_tv1.setText("" + curr);
                config.zhongkong = curr;
                ShareUtil.putInt(gongchangActivity.this, "zhongkong", config.zhongkong);
                fasongzhongkong("" + curr,1);
            }
        });
        // Row 2 repeats row 1 against config.zuoqianmen and sends with shuxing 2.
        zhongkong_jian2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curr = Integer.parseInt(zhongkong_tv2.getText().toString());
                if (curr > 0) {
                    curr = curr - 1;
                }
                zhongkong_tv2.setText("" + curr);
                config.zuoqianmen = curr;
                ShareUtil.putInt(gongchangActivity.this, "zuoqianmen", config.zuoqianmen);
                fasongzhongkong("" + curr,2);
            }
        });
        zhongkong_jia2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curr = Integer.parseInt(zhongkong_tv2.getText().toString());
                curr = curr + 1;
                zhongkong_tv2.setText("" + curr);
                config.zuoqianmen = curr;
                ShareUtil.putInt(gongchangActivity.this, "zuoqianmen", config.zuoqianmen);
                fasongzhongkong("" + curr,2);
            }
        });
        // Row 3 repeats the same pattern against config.zuohoumen and sends with shuxing 3.
        zhongkong_jian3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curr = Integer.parseInt(zhongkong_tv3.getText().toString());
                if (curr > 0) {
                    curr = curr - 1;
                }
                zhongkong_tv3.setText("" + curr);
                config.zuohoumen = curr;
                ShareUtil.putInt(gongchangActivity.this, "zuohoumen", config.zuohoumen);
                fasongzhongkong("" + curr,3);
            }
        });
        zhongkong_jia3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curr = Integer.parseInt(zhongkong_tv3.getText().toString());
                curr = curr + 1;
                zhongkong_tv3.setText("" + curr);
                config.zuohoumen = curr;
                ShareUtil.putInt(gongchangActivity.this, "zuohoumen", config.zuohoumen);
                fasongzhongkong("" + curr,3);
            }
        });
        // The left button of the first pair stores 1, repaints both buttons as a selected and
        // unselected pair, and saves before sending. Type 1 and type 2 hardware get different
        // frames; any other type is only saved.
        zuochuxian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.zuochuxain = 1;
                zuochuxian1.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
                youchuxian1.setBackground(null);
                zuochuxian1.setTextColor(getColor(R.color.white));
                youchuxian1.setTextColor(getColor(R.color.text_color));
                ShareUtil.putInt(gongchangActivity.this, "zuochuxain", config.zuochuxain);

                if(config.yingjian_LX==1) {
                    BLEManager.sendlaya_message("3C326630303E");
                }else if(config.yingjian_LX==2){
                    // The F3 after 3B3E also appears in fasongzhongkong's type 2 frame for row 1,
                    // and the pairs below use F1 and F2 just as rows 2 and 3 do. The final piece
                    // is 01 for this button and 02 for its partner.
                    BLEManager.sendlaya_message("3B3EF3000001B3");
                }
            }
        });
        // The right button of the pair stores 0 and mirrors the left button's repaint.
        youchuxian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.zuochuxain = 0;
                zuochuxian1.setBackground(null);
                youchuxian1.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
                zuochuxian1.setTextColor(getColor(R.color.text_color));
                youchuxian1.setTextColor(getColor(R.color.white));
                ShareUtil.putInt(gongchangActivity.this, "zuochuxain", config.zuochuxain);

                if(config.yingjian_LX==1) {
                    BLEManager.sendlaya_message("3C326630313E");
                }else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3EF3000002B3");
                }

            }
        });
        // Second pair: the same pattern on config.qianchuxian1, with F1 in its type 2 frames where
        // the first pair uses F3.
        qianchuxian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.qianchuxian1 = 1;
                qianchuxian1.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
                houchuxian1.setBackground(null);
                qianchuxian1.setTextColor(getColor(R.color.white));
                houchuxian1.setTextColor(getColor(R.color.text_color));
                ShareUtil.putInt(gongchangActivity.this, "qianchuxian1", config.qianchuxian1);

                if(config.yingjian_LX==1) {
                    BLEManager.sendlaya_message("3C323330303E");
                }else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3EF1000001B3");
                }

            }
        });
        houchuxian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.qianchuxian1 = 0;
                qianchuxian1.setBackground(null);
                houchuxian1.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
                qianchuxian1.setTextColor(getColor(R.color.text_color));
                houchuxian1.setTextColor(getColor(R.color.white));
                ShareUtil.putInt(gongchangActivity.this, "qianchuxian1", config.qianchuxian1);

                if(config.yingjian_LX==1) {
                    BLEManager.sendlaya_message("3C323330313E");
                }else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3EF1000002B3");
                }
            }
        });
        // Third pair: the field and key are spelled qianchuxain2, and readshuju reads that same
        // key, so a rename has to change every place together. Its type 2 frames carry F2.
        qianchuxian2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.qianchuxain2 = 1;
                qianchuxian2.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
                houchuxian2.setBackground(null);
                qianchuxian2.setTextColor(getColor(R.color.white));
                houchuxian2.setTextColor(getColor(R.color.text_color));
                ShareUtil.putInt(gongchangActivity.this, "qianchuxain2", config.qianchuxain2);

                if(config.yingjian_LX==1) {
                    BLEManager.sendlaya_message("3C326430303E");
                }else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3EF2000001B3");
                }
            }
        });
        houchuxian2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                config.qianchuxain2 = 0;
                qianchuxian2.setBackground(null);
                houchuxian2.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
                qianchuxian2.setTextColor(getColor(R.color.text_color));
                houchuxian2.setTextColor(getColor(R.color.white));
                ShareUtil.putInt(gongchangActivity.this, "qianchuxain2", config.qianchuxain2);

                if(config.yingjian_LX==1) {
                    BLEManager.sendlaya_message("3C326430313E");
                }else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3EF2000002B3");
                }
            }
        });
    }

    /**
     * Waits ten 100 ms sleeps, about one second, on a new plain thread, then posts one search
     * message to mHandler. An interrupt during the wait ends the thread with a RuntimeException,
     * and no message is sent.
     */
    void start_sousuo(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (i < 10){
                    try {
                        Thread.sleep(100);
                        i = i + 1;
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                android.os.Message message = new android.os.Message();
                message.what = GC_SERCH_LANYA;
                mHandler.sendMessage(message);
            }
        });
        thread.start();
    }

    /**
     * Loads every saved value into config and then paints the views from it. The defaults for
     * absent keys are 0 for the sixteen switches, 30 for the three values and 1 for the three
     * choices. A fresh install therefore shows all switches off, each value at 30 and the first
     * button of each pair chosen.
     */
    void readshuju(){
        config.chexingbhxz1 = ShareUtil.getInt(this,"chexingbhxz1",0);
        config.chexingbhxz2 = ShareUtil.getInt(this,"chexingbhxz2",0);
        config.chexingbhxz3 = ShareUtil.getInt(this,"chexingbhxz3",0);
        config.chexingbhxz4 = ShareUtil.getInt(this,"chexingbhxz4",0);
        config.chexingbhxz5 = ShareUtil.getInt(this,"chexingbhxz5",0);
        config.chexingbhxz6 = ShareUtil.getInt(this,"chexingbhxz6",0);
        config.chexingbhxz7 = ShareUtil.getInt(this,"chexingbhxz7",0);
        config.chexingbhxz8 = ShareUtil.getInt(this,"chexingbhxz8",0);
        config.gongnengbmxz1 = ShareUtil.getInt(this,"gongnengbmxz1",0);
        config.gongnengbmxz2 = ShareUtil.getInt(this,"gongnengbmxz2",0);
        config.gongnengbmxz3 = ShareUtil.getInt(this,"gongnengbmxz3",0);
        config.gongnengbmxz4 = ShareUtil.getInt(this,"gongnengbmxz4",0);
        config.gongnengbmxz5 = ShareUtil.getInt(this,"gongnengbmxz5",0);
        config.gongnengbmxz6 = ShareUtil.getInt(this,"gongnengbmxz6",0);
        config.gongnengbmxz7 = ShareUtil.getInt(this,"gongnengbmxz7",0);
        config.gongnengbmxz8 = ShareUtil.getInt(this,"gongnengbmxz8",0);
        config.zhongkong = ShareUtil.getInt(this,"zhongkong",30);
        config.zuoqianmen = ShareUtil.getInt(this,"zuoqianmen",30);
        config.zuohoumen = ShareUtil.getInt(this,"zuohoumen",30);
        config.zuochuxain = ShareUtil.getInt(this,"zuochuxain",1);
        config.qianchuxian1 = ShareUtil.getInt(this,"qianchuxian1",1);
        config.qianchuxain2 = ShareUtil.getInt(this,"qianchuxain2",1);

        // 0 shows boma_pt and any other value shows boma_xz, the same repaint rule as in
        // initcanshu.
        if(config.chexingbhxz1 == 0){
            chexingbhtu1.setImageResource(R.mipmap.boma_pt);
        }else{
            chexingbhtu1.setImageResource(R.mipmap.boma_xz);
        }
        if(config.chexingbhxz2 == 0){
            chexingbhtu2.setImageResource(R.mipmap.boma_pt);
        }else{
            chexingbhtu2.setImageResource(R.mipmap.boma_xz);
        }
        if(config.chexingbhxz3 == 0){
            chexingbhtu3.setImageResource(R.mipmap.boma_pt);
        }else{
            chexingbhtu3.setImageResource(R.mipmap.boma_xz);
        }
        if(config.chexingbhxz4 == 0){
            chexingbhtu4.setImageResource(R.mipmap.boma_pt);
        }else{
            chexingbhtu4.setImageResource(R.mipmap.boma_xz);
        }
        if(config.chexingbhxz5 == 0){
            chexingbhtu5.setImageResource(R.mipmap.boma_pt);
        }else{
            chexingbhtu5.setImageResource(R.mipmap.boma_xz);
        }
        if(config.chexingbhxz6 == 0){
            chexingbhtu6.setImageResource(R.mipmap.boma_pt);
        }else{
            chexingbhtu6.setImageResource(R.mipmap.boma_xz);
        }
        if(config.chexingbhxz7 == 0){
            chexingbhtu7.setImageResource(R.mipmap.boma_pt);
        }else{
            chexingbhtu7.setImageResource(R.mipmap.boma_xz);
        }
        if(config.chexingbhxz8 == 0){
            chexingbhtu8.setImageResource(R.mipmap.boma_pt);
        }else{
            chexingbhtu8.setImageResource(R.mipmap.boma_xz);
        }

        if(config.gongnengbmxz1 == 0){
            gongnengbmtu1.setImageResource(R.mipmap.boma_pt);
        }else{
            gongnengbmtu1.setImageResource(R.mipmap.boma_xz);
        }
        if(config.gongnengbmxz2 == 0){
            gongnengbmtu2.setImageResource(R.mipmap.boma_pt);
        }else{
            gongnengbmtu2.setImageResource(R.mipmap.boma_xz);
        }
        if(config.gongnengbmxz3 == 0){
            gongnengbmtu3.setImageResource(R.mipmap.boma_pt);
        }else{
            gongnengbmtu3.setImageResource(R.mipmap.boma_xz);
        }
        if(config.gongnengbmxz4 == 0){
            gongnengbmtu4.setImageResource(R.mipmap.boma_pt);
        }else{
            gongnengbmtu4.setImageResource(R.mipmap.boma_xz);
        }
        if(config.gongnengbmxz5 == 0){
            gongnengbmtu5.setImageResource(R.mipmap.boma_pt);
        }else{
            gongnengbmtu5.setImageResource(R.mipmap.boma_xz);
        }
        if(config.gongnengbmxz6 == 0){
            gongnengbmtu6.setImageResource(R.mipmap.boma_pt);
        }else{
            gongnengbmtu6.setImageResource(R.mipmap.boma_xz);
        }
        if(config.gongnengbmxz7 == 0){
            gongnengbmtu7.setImageResource(R.mipmap.boma_pt);
        }else{
            gongnengbmtu7.setImageResource(R.mipmap.boma_xz);
        }
        if(config.gongnengbmxz8 == 0){
            gongnengbmtu8.setImageResource(R.mipmap.boma_pt);
        }else{
            gongnengbmtu8.setImageResource(R.mipmap.boma_xz);
        }

        // Values are shown as plain decimal text, which the row listeners parse back on each tap.
        zhongkong_tv1.setText("" + config.zhongkong);
        zhongkong_tv2.setText("" + config.zuoqianmen);
        zhongkong_tv3.setText("" + config.zuohoumen);

        // Only 1 selects the first button of a pair; 0 or any other value selects the second.
        if(config.zuochuxain == 1) {
            zuochuxian1.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
            youchuxian1.setBackground(null);
            zuochuxian1.setTextColor(getColor(R.color.white));
            youchuxian1.setTextColor(getColor(R.color.text_color));
        }else {
            youchuxian1.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
            zuochuxian1.setBackground(null);
            youchuxian1.setTextColor(getColor(R.color.white));
            zuochuxian1.setTextColor(getColor(R.color.text_color));
        }

        if(config.qianchuxian1 == 1) {
            qianchuxian1.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
            houchuxian1.setBackground(null);
            qianchuxian1.setTextColor(getColor(R.color.white));
            houchuxian1.setTextColor(getColor(R.color.text_color));
        }else {
            houchuxian1.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
            qianchuxian1.setBackground(null);
            houchuxian1.setTextColor(getColor(R.color.white));
            qianchuxian1.setTextColor(getColor(R.color.text_color));
        }

        if(config.qianchuxain2 == 1) {
            qianchuxian2.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
            houchuxian2.setBackground(null);
            qianchuxian2.setTextColor(getColor(R.color.white));
            houchuxian2.setTextColor(getColor(R.color.text_color));
        }else {
            houchuxian2.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
            qianchuxian2.setBackground(null);
            houchuxian2.setTextColor(getColor(R.color.white));
            qianchuxian2.setTextColor(getColor(R.color.text_color));
        }
    }

    /**
     * Sends all sixteen switches in one frame: the first group 1 to 8, then the second group 1 to
     * 8, each as a two-character piece. Type 1 is "3C3230", then sixteen pieces of "30" for 0 or
     * "31" for any other value, then "3E", 40 characters in all. Type 2 is "3F3C", then sixteen
     * pieces of "00" or "01", then "F3", 38 characters. Other types send nothing.
     */
    void fasongboma() {
        String send;
        if(config.yingjian_LX==1) {
            // Example: with only the first switch of the first group on, the frame is "3C3230" +
            // "31" + fifteen "30" + "3E".
            send = "3C3230";

            if (config.chexingbhxz1 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.chexingbhxz2 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.chexingbhxz3 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.chexingbhxz4 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.chexingbhxz5 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.chexingbhxz6 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.chexingbhxz7 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.chexingbhxz8 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }

            // The second group starts at the ninth piece.
            if (config.gongnengbmxz1 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.gongnengbmxz2 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.gongnengbmxz3 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.gongnengbmxz4 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.gongnengbmxz5 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.gongnengbmxz6 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.gongnengbmxz7 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            if (config.gongnengbmxz8 == 0) {
                send = send + "30";
            } else {
                send = send + "31";
            }
            send = send + "3E";
            BLEManager.sendlaya_message(send);
        }else if(config.yingjian_LX==2) {
            // Example: with only the last switch of the second group on, the frame is "3F3C" +
            // fifteen "00" + "01" + "F3".
            send = "3F3C";
            if (config.chexingbhxz1 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.chexingbhxz2 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.chexingbhxz3 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.chexingbhxz4 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.chexingbhxz5 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.chexingbhxz6 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.chexingbhxz7 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.chexingbhxz8 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }

            if (config.gongnengbmxz1 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.gongnengbmxz2 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.gongnengbmxz3 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.gongnengbmxz4 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.gongnengbmxz5 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.gongnengbmxz6 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.gongnengbmxz7 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            if (config.gongnengbmxz8 == 0) {
                send = send + "00";
            } else {
                send = send + "01";
            }
            send = send + "F3";
            BLEManager.sendlaya_message(send);

        }
    }

    /**
     * Sends one value for row shuxing, which is 1, 2 or 3; other rows send nothing. zhongkou is
     * expected to be a string of decimal digits, because both branches split or parse it as one.
     */
    void fasongzhongkong(String zhongkou,int shuxing){
        if(config.yingjian_LX==1) {
            // Pads to three digits: "5" becomes "005" and "45" becomes "045". Four or more digits
            // are left as they are, and only the first three are used below; for example, "1234"
            // sends 1, 2 and 3.
            if (zhongkou.length() == 1) {
                zhongkou = "00" + zhongkou;
            } else if (zhongkou.length() == 2) {
                zhongkou = "0" + zhongkou;
            }
            String ascii1 = zhongkou.substring(0, 1);
            String ascii2 = zhongkou.substring(1, 2);
            String ascii3 = zhongkou.substring(2, 3);

            // Each digit goes through commom.toAsciiHex on its own. The frame then takes the three
            // results in order between the fixed prefix and the "3E" terminator.
            ascii1 = commom.toAsciiHex(ascii1);
            ascii2 = commom.toAsciiHex(ascii2);
            ascii3 = commom.toAsciiHex(ascii3);

            // Rows 1, 2 and 3 differ only in the fixed prefix that comes before the three digits.
            if (shuxing == 1) {
                //3C304630333530303E
                String send = "3C304630" + ascii1 + ascii2 + ascii3 + "3E";
                BLEManager.sendlaya_message(send);

            } else if (shuxing == 2) {
                //前安全门
                String send = "3C313330" + ascii1 + ascii2 + ascii3 + "3E";
                BLEManager.sendlaya_message(send);

            } else if (shuxing == 3) {
                //后安全门
                String send = "3C314430" + ascii1 + ascii2 + ascii3 + "3E";
                BLEManager.sendlaya_message(send);
            }
        }else if(config.yingjian_LX==2) {
            String send;
            // Type 2 sends the value in hex. 45 gives "2d", because Integer.toHexString uses
            // lowercase, and 5 gives "5", which is padded to "05". From 256 up there are three or
            // more hex digits; for example, 300 gives "12c", which goes into the frame unpadded.
            zhongkou = Integer.toHexString(Integer.parseInt(zhongkou));
            if(zhongkou.length()==1){
                zhongkou = "0" + zhongkou;
            }
            // Example: row 1 with 45 sends "3B3DF30000" + "2d" + "B3". Rows 2 and 3 put F1 and F2
            // in place of F3.
            if(shuxing == 1) {
                send = "3B3DF30000" + zhongkou + "B3";
                BLEManager.sendlaya_message(send);
            }else if(shuxing == 2){
                send = "3B3DF10000" + zhongkou + "B3";
                BLEManager.sendlaya_message(send);
            }else if(shuxing == 3){
                send = "3B3DF20000" + zhongkou + "B3";
                BLEManager.sendlaya_message(send);
            }
        }
    }

    /**
     * Repaints every switch, value text and pair exactly as the second half of readshuju does, but
     * without reading preferences, so it shows whatever config holds at the moment of the call.
     */
    void initcanshu() {
        if (config.chexingbhxz1 == 0) {
            chexingbhtu1.setImageResource(R.mipmap.boma_pt);
        } else {
            chexingbhtu1.setImageResource(R.mipmap.boma_xz);
        }
        if (config.chexingbhxz2 == 0) {
            chexingbhtu2.setImageResource(R.mipmap.boma_pt);
        } else {
            chexingbhtu2.setImageResource(R.mipmap.boma_xz);
        }
        if (config.chexingbhxz3 == 0) {
            chexingbhtu3.setImageResource(R.mipmap.boma_pt);
        } else {
            chexingbhtu3.setImageResource(R.mipmap.boma_xz);
        }
        if (config.chexingbhxz4 == 0) {
            chexingbhtu4.setImageResource(R.mipmap.boma_pt);
        } else {
            chexingbhtu4.setImageResource(R.mipmap.boma_xz);
        }
        if (config.chexingbhxz5 == 0) {
            chexingbhtu5.setImageResource(R.mipmap.boma_pt);
        } else {
            chexingbhtu5.setImageResource(R.mipmap.boma_xz);
        }
        if (config.chexingbhxz6 == 0) {
            chexingbhtu6.setImageResource(R.mipmap.boma_pt);
        } else {
            chexingbhtu6.setImageResource(R.mipmap.boma_xz);
        }
        if (config.chexingbhxz7 == 0) {
            chexingbhtu7.setImageResource(R.mipmap.boma_pt);
        } else {
            chexingbhtu7.setImageResource(R.mipmap.boma_xz);
        }
        if (config.chexingbhxz8 == 0) {
            chexingbhtu8.setImageResource(R.mipmap.boma_pt);
        } else {
            chexingbhtu8.setImageResource(R.mipmap.boma_xz);
        }

        if (config.gongnengbmxz1 == 0) {
            gongnengbmtu1.setImageResource(R.mipmap.boma_pt);
        } else {
            gongnengbmtu1.setImageResource(R.mipmap.boma_xz);
        }
        if (config.gongnengbmxz2 == 0) {
            gongnengbmtu2.setImageResource(R.mipmap.boma_pt);
        } else {
            gongnengbmtu2.setImageResource(R.mipmap.boma_xz);
        }
        if (config.gongnengbmxz3 == 0) {
            gongnengbmtu3.setImageResource(R.mipmap.boma_pt);
        } else {
            gongnengbmtu3.setImageResource(R.mipmap.boma_xz);
        }
        if (config.gongnengbmxz4 == 0) {
            gongnengbmtu4.setImageResource(R.mipmap.boma_pt);
        } else {
            gongnengbmtu4.setImageResource(R.mipmap.boma_xz);
        }
        if (config.gongnengbmxz5 == 0) {
            gongnengbmtu5.setImageResource(R.mipmap.boma_pt);
        } else {
            gongnengbmtu5.setImageResource(R.mipmap.boma_xz);
        }
        if (config.gongnengbmxz6 == 0) {
            gongnengbmtu6.setImageResource(R.mipmap.boma_pt);
        } else {
            gongnengbmtu6.setImageResource(R.mipmap.boma_xz);
        }
        if (config.gongnengbmxz7 == 0) {
            gongnengbmtu7.setImageResource(R.mipmap.boma_pt);
        } else {
            gongnengbmtu7.setImageResource(R.mipmap.boma_xz);
        }
        if (config.gongnengbmxz8 == 0) {
            gongnengbmtu8.setImageResource(R.mipmap.boma_pt);
        } else {
            gongnengbmtu8.setImageResource(R.mipmap.boma_xz);
        }

        zhongkong_tv1.setText("" + config.zhongkong);
        zhongkong_tv2.setText("" + config.zuoqianmen);
        zhongkong_tv3.setText("" + config.zuohoumen);

        if(config.zuochuxain == 1) {
            zuochuxian1.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
            youchuxian1.setBackground(null);
            zuochuxian1.setTextColor(getColor(R.color.white));
            youchuxian1.setTextColor(getColor(R.color.text_color));
        }else {
            zuochuxian1.setBackground(null);
            youchuxian1.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
            zuochuxian1.setTextColor(getColor(R.color.text_color));
            youchuxian1.setTextColor(getColor(R.color.white));
        }

        if(config.qianchuxian1 == 1) {
            qianchuxian1.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
            houchuxian1.setBackground(null);
            qianchuxian1.setTextColor(getColor(R.color.white));
            houchuxian1.setTextColor(getColor(R.color.text_color));
        }else {
            qianchuxian1.setBackground(null);
            houchuxian1.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
            qianchuxian1.setTextColor(getColor(R.color.text_color));
            houchuxian1.setTextColor(getColor(R.color.white));
        }

        if(config.qianchuxain2 == 1) {
            qianchuxian2.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
            houchuxian2.setBackground(null);
            qianchuxian2.setTextColor(getColor(R.color.white));
            houchuxian2.setTextColor(getColor(R.color.text_color));
        }else {
            qianchuxian2.setBackground(null);
            houchuxian2.setBackground(getDrawable(R.drawable.button_round_lan_xiao));
            qianchuxian2.setTextColor(getColor(R.color.text_color));
            houchuxian2.setTextColor(getColor(R.color.white));
        }


    }

    /**
     * Builds a focusable popup (the true argument), which lets its text field take keyboard input,
     * holding a text field and cancel and confirm buttons. It only builds and wires the window;
     * the caller shows it.
     */
    protected void initmimaPopupWindow() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.gongchang_shuru, null,
                false);
        // 200 px of the screen width stays free. The listeners show the popup at x = 100, so 100
        // px remain on each side; on a 1080 px screen it is 880 px wide and spans 100 to 980.
        int mPopupWindowWidth = getResources().getDisplayMetrics().widthPixels-200;
        int mPopupWindowHeight = DensityUtil.dip2px(this,180);
        mimapopupWindow = new PopupWindow(popupWindow_view, mPopupWindowWidth,
                mPopupWindowHeight, true);
        mimapopupWindow.setOutsideTouchable(false);
        mimapopupWindow.setTouchable(true);

        mimapopupWindow.setAnimationStyle(R.style.AnimationFade);
        setAlpha(0.5f);
        EditText mimajuli = popupWindow_view
                .findViewById(R.id.gongchang_mimakuang_eit);
        Button quxiao=popupWindow_view.findViewById(R.id.gongchang_quxiao_btn);
        Button queren=popupWindow_view.findViewById(R.id.gongchang_queren_btn);

        // This listener does not clear mimapopupWindow. A popup closed another way, such as by the
        // back key, stays stored and is shown again on the next tap.
        mimapopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                setAlpha(1f);
            }
        });

        //点击取消 关闭弹窗
        quxiao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Cancel dismisses the popup and drops the reference, so the next tap builds a new
                // popup with an empty field.
                mimapopupWindow.dismiss();
                mimapopupWindow = null;
                setAlpha(1f);
            }
        });
        //点击确定 执行中控距离的修改
        queren.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String curr = mimajuli.getText().toString();
                int juli;
                try {
                    juli = Integer.parseInt(curr);
                } catch (NumberFormatException e) {
                    // 非数字输入按超出范围处理
                    juli = 0;
                }
                // Accepts 30 to 200 inclusive. Examples: "29" and "201" show the toast and keep
                // the popup open, while "30" and "200" pass. Empty text also throws in parseInt
                // and ends up as 0.
                if(juli > 29 && juli < 201) {
                    if(xuanze_sr == 1) {
                        // The raw entered text is shown; juli is sent, so leading zeros do not
                        // reach the frame.
                        zhongkong_tv1.setText(curr);
                        config.zhongkong = juli;
                        ShareUtil.putInt(gongchangActivity.this, "zhongkong", config.zhongkong);
                        fasongzhongkong("" + juli, 1);
                    }else if(xuanze_sr == 2) {
                        zhongkong_tv2.setText(curr);
                        config.zuoqianmen = juli;
                        ShareUtil.putInt(gongchangActivity.this, "zuoqianmen", config.zuoqianmen);
                        fasongzhongkong("" + juli, 2);
                    }else if(xuanze_sr == 3) {
                        zhongkong_tv3.setText(curr);
                        config.zuohoumen = juli;
                        ShareUtil.putInt(gongchangActivity.this, "zuohoumen", config.zuohoumen);
                        fasongzhongkong("" + juli, 3);
                    }
                    // The popup closes and is dropped only after a valid value; an invalid one
                    // leaves it open for another try.
                    mimapopupWindow.dismiss();
                    mimapopupWindow = null;
                    setAlpha(1f);
                }else{
                    // The entered text stays in the field, so it can be corrected in place.
                    Toast.makeText(gongchangActivity.this, getText(R.string.gongchangmima),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Called before every showAtLocation in the value-row listeners. With a stored popup it only
     * dismisses that popup and returns, leaving the caller to show the same object again. With
     * none it builds one through initmimaPopupWindow.
     */
    private void getmimaPopupWindow() {
        if (null != mimapopupWindow) {
            mimapopupWindow.dismiss();
            return;
        } else {
            initmimaPopupWindow();
        }
       }

    private void setAlpha(float value) {
    }
}
