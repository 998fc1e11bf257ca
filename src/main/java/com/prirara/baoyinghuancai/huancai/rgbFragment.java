/*
 * Drives a light strip's RGB settings from one screen: partition, brightness, speed, effect mode,
 * microphone step, six fixed colors, six custom color slots and a popup RGB picker. State is
 * shared with the rest of the app through static fields on config and saved through ShareUtil.
 * Most user changes update config, save it, then build a hex frame string and pass it to
 * BLEManager.sendlaya_message. The frame layout depends on config.yingjian_LX (1 or 2) and usually
 * on config.rgb_fenqu; every send path is inside a check on yingjian_LX, so any other hardware
 * type sends nothing. onCreateView applies the language, binds views, attaches listeners, restores
 * saved values, fills the mode list and starts a background poll that reveals the zuoyi button.
 */
package com.prirara.baoyinghuancai.huancai;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.ble.BLEManager;
import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.commom;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.control.ImageTextCustomView;
import com.prirara.baoyinghuancai.control.PickerScrollViewRGB;
import com.prirara.baoyinghuancai.control.Pickers;
import com.prirara.baoyinghuancai.control.SeekBarColorPicker;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class rgbFragment extends Fragment {
    LinearLayout rgb_moshi;
    TextView fenqu1,fenqu2,quanju,mkftxt;
    ImageView rgbw_btn,maikefeng_btn;
    private ImageView zuoyi_btn;
    private View root;
    SeekBar rgbld_seekBar,rgbsd_seekBar;
    TextView rgb_liangduzhi,rgb_suduzhi;
    /**
     * Slider color picker whose changes go to colorhuadong. It sends the color at once and also
     * feeds dqhuadong_color, which blank custom slots take on.
     */
    SeekBarColorPicker rgbSeekBarColorPicker;
    /**
     * Fixed color buttons. Clicking button n stores n (1 to 6) in config.rgb_select_color and
     * sends a preset color without touching the saved RGB channels.
     */
    ImageTextCustomView gudingse1,gudingse2,gudingse3,gudingse4,gudingse5,gudingse6;
    /**
     * Custom color slots, stored as selection codes 7 to 12. Their byselect field is 2 when the
     * slot is marked selected and 1 when it holds a color but is not selected. A slot clicked
     * while its byselect is 0 is treated as blank.
     */
    ImageTextCustomView zixuanse1,zixuanse2,zixuanse3,zixuanse4,zixuanse5,zixuanse6;
    /**
     * Stays null until the first rgbw_btn click. The cancel and save buttons set it back to null,
     * so the next click builds a new popup.
     */
    PopupWindow colorpopupWindow;
    /**
     * list, ids and names are filled only by init_rgbmoshi and handed to the mode picker. ids and
     * names are parallel arrays of the same length.
     */
    private List<Pickers> list;
    private String[] ids;
    private String[] names;
    PickerScrollViewRGB rgb_pickerscrlllview;
    /**
     * Set once the zuoyi button has been asked to appear, so the polling loop never posts a second
     * message for this fragment instance.
     */
    boolean xianshi_zy=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The locale is switched before the layout is inflated and before init_rgbmoshi reads its
        // mode names, so those resource lookups go through the updated configuration.
        if(config.currentyuyanid >0) {
            changgeyuyan();
        }
        // The view tree is kept across calls and inflated only once. The later steps still run on
        // every call, so views are bound again and listeners attached again.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_rgb, container, false);
        }
        // Order matters: readshuju writes into views that initview must bind first, and its
        // setProgress calls run listeners that initevent has already attached. readshuju holds
        // chushihuawc false during those calls, so restoring values sends nothing. init_rgbmoshi
        // then reads the mode number that readshuju loaded.
        initview();
        initevent();
        readshuju();
        init_rgbmoshi();
        // Starts a new polling thread on each onCreateView call. The thread stops once
        // config.rgbxunhuan is false.
        startxc();
        return root;
    }
    /**
     * Sets the shared loop flag before posting, so the runnable sees true on its first check. The
     * runnable runs on the new HandlerThread's looper, not on the main thread.
     */
    void startxc(){
        config.rgbxunhuan=true;
        HandlerThread backgroundThread = new HandlerThread("rgbHandlerThread");
        backgroundThread.start();
        Handler handler = new Handler(backgroundThread.getLooper());
        handler.post(mBackgroundRunnable);
    }
    Runnable mBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // Polls every 100 ms until config.zuoyi_cunzai becomes true or config.rgbxunhuan is
            // cleared (by onStop or by opening zuoyi). The loop ends itself once zuoyi_cunzai is
            // seen, so at most one message is posted. Its thread ends with the loop.
            while (config.rgbxunhuan) {
                try {
                    Thread.sleep(100);//每100毫秒检查一次
                    // The check on xianshi_zy keeps this instance from posting more than one show
                    // request, even if the loop restarts.
                    if(!xianshi_zy && config.zuoyi_cunzai){
                        xianshi_zy=true;
                        // Views may only be changed on the main thread, so the poller sends a
                        // message to mHandler instead of touching zuoyi_btn itself.
                        Message msg = new Message();
                        msg.what = UPDATE_ZUOYI;
                        mHandler.sendMessage(msg);
                    }
                    if(config.zuoyi_cunzai){
                        config.rgbxunhuan=false;
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Looper.myLooper().quit();
        }
    };
    /**
     * Message code that handleMessage matches to show the zuoyi button. Other codes are ignored.
     */
    private static final int UPDATE_ZUOYI = 51;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread, where setVisibility is
     * allowed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_ZUOYI: {
                    zuoyi_btn.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    };
    /**
     * Maps config.currentyuyanid 1 to 10 to a language code. Any other id keeps
     * Locale.getDefault(). onCreateView calls it only when the id is above 0.
     */
    void changgeyuyan(){
        Locale locale = Locale.getDefault();
        if(config.currentyuyanid == 1){
            locale = new Locale("ar");
        }else if(config.currentyuyanid == 2){
            locale = new Locale("zh");
        }else if(config.currentyuyanid == 3){
            locale = new Locale("en");
        }else if(config.currentyuyanid == 4){
            locale = new Locale("in");
        }else if(config.currentyuyanid == 5){
            locale = new Locale("pt");
        }else if(config.currentyuyanid == 6){
            locale = new Locale("es");
        }else if(config.currentyuyanid == 7){
            locale = new Locale("th");
        }else if(config.currentyuyanid == 8){
            locale = new Locale("ru");
        }else if(config.currentyuyanid == 9){
            locale = new Locale("tr");
        }else if(config.currentyuyanid == 10){
            locale = new Locale("vi");
        }
        // A fresh Configuration with only the locale set is applied to the fragment's resources,
        // together with the current display metrics.
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
    /**
     * Binds every view field from root by id. It must run before readshuju, initevent and
     * init_rgbmoshi, because all three use these fields.
     */
    void initview(){
        rgb_moshi = root.findViewById(R.id.rgb_moshi);
        fenqu1 = root.findViewById(R.id.fenqu1);
        fenqu2 = root.findViewById(R.id.fenqu2);
        quanju = root.findViewById(R.id.quanju);
        mkftxt = root.findViewById(R.id.mkftxt);
        rgbw_btn = root.findViewById(R.id.rgbw_btn);
        maikefeng_btn = root.findViewById(R.id.maikefeng_btn);
        rgbSeekBarColorPicker = root.findViewById(R.id.rgbSeekBarColorPicker);
        rgb_pickerscrlllview = root.findViewById(R.id.rgb_pickerscrlllview);
        rgb_liangduzhi =root.findViewById(R.id.rgb_liangduzhi);
        rgb_suduzhi =root.findViewById(R.id.rgb_suduzhi);
        rgbld_seekBar =root.findViewById(R.id.rgbld_seekBar);
        rgbsd_seekBar =root.findViewById(R.id.rgbsd_seekBar);
        zuoyi_btn =root.findViewById(R.id.zuoyi_btn);
        gudingse1 =root.findViewById(R.id.gudingse1);
        gudingse2 =root.findViewById(R.id.gudingse2);
        gudingse3 =root.findViewById(R.id.gudingse3);
        gudingse4 =root.findViewById(R.id.gudingse4);
        gudingse5 =root.findViewById(R.id.gudingse5);
        gudingse6 =root.findViewById(R.id.gudingse6);
        zixuanse1 =root.findViewById(R.id.zixuanse1);
        zixuanse2 =root.findViewById(R.id.zixuanse2);
        zixuanse3 =root.findViewById(R.id.zixuanse3);
        zixuanse4 =root.findViewById(R.id.zixuanse4);
        zixuanse5 =root.findViewById(R.id.zixuanse5);
        zixuanse6 =root.findViewById(R.id.zixuanse6);
    }
    /**
     * Guards the brightness, speed and mode listeners: while it is false they only update
     * on-screen text and do not save or send. readshuju holds it false while it loads values.
     */
    boolean chushihuawc=false;
    /**
     * Loads the saved mode, partition, brightness, speed, RGB channels, microphone step and color
     * selection into config and the views. It clears chushihuawc at the start and sets it again at
     * the end, so the widget updates made here do not send frames.
     */
    void readshuju(){
        chushihuawc=false;
        //读取模式的分区和亮度和速度以及颜色值
        config.rgb_moshi_select = ShareUtil.getInt(getContext(),"rgb_moshi_select",1);
        // Partition 1 shows daohang1, partition 2 shows daohang3 and partition 3 shows daohang2.
        // The fenqu click handlers use the same mapping. Any other saved value leaves the
        // background unchanged.
        config.rgb_fenqu = ShareUtil.getInt(getContext(),"rgb_fenqu",1);
        if(config.rgb_fenqu ==1){
            rgb_moshi.setBackground(getResources().getDrawable(R.mipmap.daohang1));
        }else if(config.rgb_fenqu ==2){
            rgb_moshi.setBackground(getResources().getDrawable(R.mipmap.daohang3));
        }else if(config.rgb_fenqu ==3){
            rgb_moshi.setBackground(getResources().getDrawable(R.mipmap.daohang2));
        }
        // The saved value is five comma-separated integers in the order save_xuanquyanse writes
        // them: brightness, speed, red, green, blue. The default "5,5,255,38,38" gives brightness
        // 5, speed 5 and channels 255, 38, 38.
        String yansezhi  = ShareUtil.getString(getContext(),"rgbyansezhi","5,5,255,38,38");
        if(yansezhi !="" && ! yansezhi.equals("")){
            String arr_value[] = yansezhi.split(",");
            // Only a value with exactly five fields is applied. Any other count leaves the config
            // values as they were. A field that is not a number makes Integer.parseInt throw
            // NumberFormatException out of this method.
            if(arr_value.length == 5) {
                config.rgb_liangdu = Integer.parseInt(arr_value[0]);
                config.rgb_sudu = Integer.parseInt(arr_value[1]);
                config.rgb_r_color = Integer.parseInt(arr_value[2]);
                config.rgb_g_color = Integer.parseInt(arr_value[3]);
                config.rgb_b_color = Integer.parseInt(arr_value[4]);
            }
        }
        // These calls run the seekbar listeners. Because chushihuawc is still false, the listeners
        // only refresh the number labels.
        rgbld_seekBar.setProgress(config.rgb_liangdu);
        rgbsd_seekBar.setProgress(config.rgb_sudu);

        // Step 0 shows the maikefeng_pt image and any other step shows maikefeng_xz. The label
        // shows the raw step number.
        config.rgb_maikefeng = ShareUtil.getInt(getContext(),"rgb_maikefeng",0);
        if(config.rgb_maikefeng == 0){
            maikefeng_btn.setImageResource(R.mipmap.maikefeng_pt);
        }else{
            maikefeng_btn.setImageResource(R.mipmap.maikefeng_xz);
        }
        mkftxt.setText(""+ config.rgb_maikefeng);

        // Selection codes: 0 means nothing selected, 1 to 6 are the fixed buttons and 7 to 12 are
        // the custom slots.
        config.rgb_select_color = ShareUtil.getInt(getContext(),"rgb_select_color",0);
        // A stored 0 counts as no color saved for that slot. The blocks below skip such a slot and
        // leave its view as it is.
        int color1 = ShareUtil.getInt(getContext(),"zixuanse1",0);
        int color2 = ShareUtil.getInt(getContext(),"zixuanse2",0);
        int color3 = ShareUtil.getInt(getContext(),"zixuanse3",0);
        int color4 = ShareUtil.getInt(getContext(),"zixuanse4",0);
        int color5 = ShareUtil.getInt(getContext(),"zixuanse5",0);
        int color6 = ShareUtil.getInt(getContext(),"zixuanse6",0);

        // Clears any previous mark first, so at most one button carries byselect 2 after the load.
        qinglixuanzhong();
        if(config.rgb_select_color == 1){
            gudingse1.byselect =2;
            gudingse1.invalidate();
        }else if(config.rgb_select_color == 2){
            gudingse2.byselect =2;
            gudingse2.invalidate();
        }else if(config.rgb_select_color == 3){
            gudingse3.byselect =2;
            gudingse3.invalidate();
        }else if(config.rgb_select_color == 4){
            gudingse4.byselect =2;
            gudingse4.invalidate();
        }else if(config.rgb_select_color == 5){
            gudingse5.byselect =2;
            gudingse5.invalidate();
        }else if(config.rgb_select_color == 6){
            gudingse6.byselect =2;
            gudingse6.invalidate();
        }
        // A saved custom slot gets its color back and is marked selected (2) only when its code
        // matches the saved selection. Otherwise it is marked filled (1).
        if(color1 !=0){
            zixuanse1.bybackcolor = color1;
            if(config.rgb_select_color == 7){
                zixuanse1.byselect =2;
            }else {
                zixuanse1.byselect =1;
            }
            zixuanse1.invalidate();
        }
        if(color2 !=0){
            zixuanse2.bybackcolor = color2;
            if(config.rgb_select_color == 8){
                zixuanse2.byselect =2;
            }else {
                zixuanse2.byselect =1;
            }
            zixuanse2.invalidate();
        }
        if(color3 !=0){
            zixuanse3.bybackcolor = color3;
            if(config.rgb_select_color == 9){
                zixuanse3.byselect =2;
            }else {
                zixuanse3.byselect =1;
            }
            zixuanse3.invalidate();
        }
        if(color4 !=0){
            zixuanse4.bybackcolor = color4;
            if(config.rgb_select_color == 10){
                zixuanse4.byselect =2;
            }else {
                zixuanse4.byselect =1;
            }
            zixuanse4.invalidate();
        }
        if(color5 !=0){
            zixuanse5.bybackcolor = color5;
            if(config.rgb_select_color == 11){
                zixuanse5.byselect =2;
            }else {
                zixuanse5.byselect =1;
            }
            zixuanse5.invalidate();
        }
        if(color6 !=0){
            zixuanse6.bybackcolor = color6;
            if(config.rgb_select_color == 12){
                zixuanse6.byselect =2;
            }else {
                zixuanse6.byselect =1;
            }
            zixuanse6.invalidate();
        }
        chushihuawc=true;
    }
    /**
     * Attaches all click, seekbar, picker and mode listeners. Brightness, speed and mode changes
     * are gated by chushihuawc. Fixed color clicks, custom slot clicks, microphone clicks and
     * slider color changes are not gated.
     */
    void initevent(){
        // Clearing config.rgbxunhuan stops the polling loop before the zuoyi activity opens.
        zuoyi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.rgbxunhuan=false;
                Intent intent = new Intent(getActivity(), zuoyi.class);
                startActivity(intent);
            }
        });
        // The three partition buttons only store the partition in config and preferences and
        // switch the background. They send no frame; later sends read the new config.rgb_fenqu.
        fenqu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.putInt(getContext(),"rgb_fenqu",1);
                config.rgb_fenqu =1;
                rgb_moshi.setBackground(getResources().getDrawable(R.mipmap.daohang1));
            }
        });
        fenqu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.rgb_fenqu = 2;
                rgb_moshi.setBackground(getResources().getDrawable(R.mipmap.daohang3));
                ShareUtil.putInt(getContext(),"rgb_fenqu",2);
            }
        });
        quanju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.rgb_fenqu = 3;
                rgb_moshi.setBackground(getResources().getDrawable(R.mipmap.daohang2));
                ShareUtil.putInt(getContext(),"rgb_fenqu",3);
            }
        });
        // getcolorPopupWindow either builds the popup or dismisses the existing one, and the popup
        // is then shown again at the left edge. Later clicks reuse the same popup until cancel or
        // save sets the field to null.
        rgbw_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation( view,Gravity.LEFT,0,0);
            }
        });
        maikefeng_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hardware type 1 is a two-state toggle between steps 0 and 1. The step label is
                // hidden, and each press saves the new step and sends the matching on or off
                // frame.
                if(config.yingjian_LX == 1){
                    mkftxt.setVisibility(View.INVISIBLE);
                    if(config.rgb_maikefeng ==0){
                        config.rgb_maikefeng = 1;
                        maikefeng_btn.setImageResource(R.mipmap.maikefeng_xz);
                        ShareUtil.putInt(getContext(),"rgb_maikefeng",config.rgb_maikefeng);
                        //发送指令
                        BLEManager.sendlaya_message("3C3034303530313E");
                    }else{
                        config.rgb_maikefeng =0;
                        maikefeng_btn.setImageResource(R.mipmap.maikefeng_pt);
                        ShareUtil.putInt(getContext(),"rgb_maikefeng",config.rgb_maikefeng);
                        //发送指令
                        BLEManager.sendlaya_message("3C3034303530303E");
                    }
                }else if(config.yingjian_LX == 2){
                    // Hardware type 2 always shows the selected image and moves through steps 1 to
                    // 6: 0 or 6 go to 1, and 1 to 5 each go up by one. Each step is saved and has
                    // its own fixed frame. For example, step 3 becomes 4 and sends the frame
                    // ending in 0EB3.
                    maikefeng_btn.setImageResource(R.mipmap.maikefeng_xz);
                    if(config.rgb_maikefeng ==0 || config.rgb_maikefeng ==6){
                        config.rgb_maikefeng = 1;
                        ShareUtil.putInt(getContext(),"rgb_maikefeng",config.rgb_maikefeng);
                        BLEManager.sendlaya_message("3B343434340BB3");
                    }else{
                        if(config.rgb_maikefeng ==1){
                            config.rgb_maikefeng = 2;
                            ShareUtil.putInt(getContext(),"rgb_maikefeng",config.rgb_maikefeng);
                            BLEManager.sendlaya_message("3B343434340CB3");
                        }else if(config.rgb_maikefeng ==2){
                            config.rgb_maikefeng = 3;
                            ShareUtil.putInt(getContext(),"rgb_maikefeng",config.rgb_maikefeng);
                            BLEManager.sendlaya_message("3B343434340DB3");
                        }else if(config.rgb_maikefeng ==3){
                            config.rgb_maikefeng = 4;
                            ShareUtil.putInt(getContext(),"rgb_maikefeng",config.rgb_maikefeng);
                            BLEManager.sendlaya_message("3B343434340EB3");
                        }else if(config.rgb_maikefeng ==4){
                            config.rgb_maikefeng = 5;
                            ShareUtil.putInt(getContext(),"rgb_maikefeng",config.rgb_maikefeng);
                            BLEManager.sendlaya_message("3B343434340FB3");
                        }else if(config.rgb_maikefeng ==5){
                            config.rgb_maikefeng = 6;
                            ShareUtil.putInt(getContext(),"rgb_maikefeng",config.rgb_maikefeng);
                            BLEManager.sendlaya_message("3B3434343410B3");
                        }
                    }
                    // The label is updated only on the type 2 path. The type 1 path hides it
                    // instead.
                    mkftxt.setText(""+ config.rgb_maikefeng);
                }
            }
        });

        // Brightness listener: the label always follows the bar. Once loading is done it also
        // stores the value, saves all five fields, and sends a frame built for the hardware type
        // and partition.
        rgbld_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                rgb_liangduzhi.setText(""+ i);
                if(chushihuawc) {
                    config.rgb_liangdu=i;
                    //保存选取的颜色
                    save_xuanquyanse();
                    // Type 1 adds 30 and appends the result as decimal text. For example, progress
                    // 5 becomes 35, and partition 1 sends "3C3031303130" + "35" + "3E". Partition
                    // 3 uses its own prefix, and any other partition sends nothing.
                    if(config.yingjian_LX == 1){
                        i = i+30;
                        if(config.rgb_fenqu == 1){
                            BLEManager.sendlaya_message("3C3031303130" + i + "3E");
                        }else if(config.rgb_fenqu == 2){
                            BLEManager.sendlaya_message("3C3031303230" + i + "3E");
                        }else if(config.rgb_fenqu == 3){
                            BLEManager.sendlaya_message("3C3032303030" + i + "3E");
                        }
                    }else if(config.yingjian_LX == 2){
                        // Type 2 sends the progress as lowercase hex, padded to two digits. For
                        // example, progress 5 becomes "05" and partition 1 sends "3B39F1000005B3";
                        // progress 200 becomes "c8". The partition picks the F1, F2 or F3 byte.
                        String in_Hex = Integer.toHexString(i);
                        if(in_Hex.length() == 1){
                            in_Hex = "0"+ in_Hex;
                        }
                        if(config.rgb_fenqu == 1){
                            BLEManager.sendlaya_message("3B39F10000"+ in_Hex+"B3");
                        }else if(config.rgb_fenqu == 2){
                            BLEManager.sendlaya_message("3B39F20000"+ in_Hex+"B3");
                        }else if(config.rgb_fenqu == 3){
                            BLEManager.sendlaya_message("3B39F30000"+ in_Hex+"B3");
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Speed listener: same gating and saving as brightness, but the type 1 frame has no
        // partition part.
        rgbsd_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                rgb_suduzhi.setText(""+ i);
                if(chushihuawc) {
                    config.rgb_sudu=i;
                    //保存选取的颜色
                    save_xuanquyanse();
                    if(config.yingjian_LX == 1){
                        // Type 1 adds 30 and replaces the single result 40 with 61. For example,
                        // progress 5 gives "3C336530353E", and progress 10 gives 40, which becomes
                        // 61, so "3C336530613E" is sent.
                        i = i+30;
                        if(i == 40){
                            i = 61;
                        }
                        BLEManager.sendlaya_message("3C336530"+i + "3E");
                    }else if(config.yingjian_LX == 2){
                        // Type 2 pads the hex speed to two digits. Partitions 1 to 3 all build the
                        // same frame, for example progress 16 gives "3B38F3000010B3". Any other
                        // partition sends nothing.
                        String in_Hex = Integer.toHexString(i);
                        if(in_Hex.length() == 1){
                            in_Hex = "0"+ in_Hex;
                        }
                        if(config.rgb_fenqu == 1){
                            BLEManager.sendlaya_message("3B38F30000"+ in_Hex+"B3");
                        }else if(config.rgb_fenqu == 2){
                            BLEManager.sendlaya_message("3B38F30000"+ in_Hex+"B3");
                        }else if(config.rgb_fenqu == 3){
                            BLEManager.sendlaya_message("3B38F30000"+ in_Hex+"B3");
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Attaches the twelve fixed and custom color click handlers.
        gudingzixuanse();
        rgbSeekBarColorPicker.setSeekBarColorPickerChangeListener(new SeekBarColorPicker.SeekBarColorPickerChangeListener() {
            @Override
            public void onProgressChange(SeekBarColorPicker seekBarColorPicker, int color, String htmlCode) {
                colorhuadong(color);
            }
        });
        // Mode selection: the picker's show id is the mode number 1 to 31. It is saved, then sent
        // by playmode1 or playmode2 depending on the hardware type.
        rgb_pickerscrlllview.setOnSelectListener(new PickerScrollViewRGB.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                if(chushihuawc) {
                    // Integer.parseInt relies on the ids built in init_rgbmoshi being numeric
                    // strings. A non-numeric id would throw NumberFormatException here.
                    config.rgb_moshi_select = Integer.parseInt(pickers.getShowId());
                    ShareUtil.putInt(getContext(),"rgb_moshi_select",config.rgb_moshi_select);

                    if(config.yingjian_LX == 1){
                        playmode1();
                    }else if(config.yingjian_LX == 2){
                        playmode2();
                    }
                }
            }
        });
    }
    /**
     * Splits the 31 modes into five ranges, each with its own frame prefix, and appends an offset
     * number as decimal text. Each offset makes the range start at 30: mode 1 gives 30 and mode 10
     * gives 39, 11 to 12 give 30 to 31, 13 to 21 give 30 to 38, 22 to 24 give 30 to 32, and 25 to
     * 31 give 30 to 36.
     */
    void playmode1(){
        if (config.rgb_moshi_select<11){
            BLEManager.sendlaya_message("3C3034303030"+ (config.rgb_moshi_select+29) + "3E");
        }else if(config.rgb_moshi_select>10 && config.rgb_moshi_select <13){
            BLEManager.sendlaya_message("3C3034303031"+(config.rgb_moshi_select+19) + "3E");
        }else if(config.rgb_moshi_select>12 && config.rgb_moshi_select <22){
            BLEManager.sendlaya_message("3C3034303130"+(config.rgb_moshi_select+17) + "3E");
        }else if(config.rgb_moshi_select>21 && config.rgb_moshi_select <25){
            BLEManager.sendlaya_message("3C3034303230"+(config.rgb_moshi_select+8) + "3E");
        }else if(config.rgb_moshi_select>24){
            BLEManager.sendlaya_message("3C3034303430"+(config.rgb_moshi_select+5) + "3E");
        }
    }
    /**
     * Type 2 looks each mode number 1 to 31 up in a fixed table of complete frames. Any other
     * number sends nothing.
     */
    void playmode2(){
        if(config.rgb_moshi_select ==1){
            BLEManager.sendlaya_message("3B3434343407B3");
        }else if(config.rgb_moshi_select ==2){
            BLEManager.sendlaya_message("3B3434343404B3");
        }else if(config.rgb_moshi_select ==3){
            BLEManager.sendlaya_message("3B3434343408B3");
        }else if(config.rgb_moshi_select ==4){
            BLEManager.sendlaya_message("3B3434343405B3");
        }else if(config.rgb_moshi_select ==5){
            BLEManager.sendlaya_message("3B343434340AB3");
        }else if(config.rgb_moshi_select ==6){
            BLEManager.sendlaya_message("3B3434343402B3");
        }else if(config.rgb_moshi_select ==7){
            BLEManager.sendlaya_message("3B3434343401B3");
        }else if(config.rgb_moshi_select ==8){
            BLEManager.sendlaya_message("3B3434343405B3");
        }else if(config.rgb_moshi_select ==9){
            BLEManager.sendlaya_message("3B3434343402B3");
        }else if(config.rgb_moshi_select ==10){
            BLEManager.sendlaya_message("3B3434343403B3");
        }else if(config.rgb_moshi_select ==11){
            BLEManager.sendlaya_message("3B3434343409B3");
        }else if(config.rgb_moshi_select ==12){
            BLEManager.sendlaya_message("3B3434343406B3");
        }else if(config.rgb_moshi_select ==13){
            BLEManager.sendlaya_message("3B3434343421B3");
        }else if(config.rgb_moshi_select ==14){
            BLEManager.sendlaya_message("3B343434341DB3");
        }else if(config.rgb_moshi_select ==15){
            BLEManager.sendlaya_message("3B3434343420B3");
        }else if(config.rgb_moshi_select ==16){
            BLEManager.sendlaya_message("3B343434341FB3");
        }else if(config.rgb_moshi_select ==17){
            BLEManager.sendlaya_message("3B343434341EB3");
        }else if(config.rgb_moshi_select ==18){
            BLEManager.sendlaya_message("3B3434343422B3");
        }else if(config.rgb_moshi_select ==19){
            BLEManager.sendlaya_message("3B3434343423B3");
        }else if(config.rgb_moshi_select ==20){
            BLEManager.sendlaya_message("3B343434341BB3");
        }else if(config.rgb_moshi_select ==21){
            BLEManager.sendlaya_message("3B343434341CB3");
        }else if(config.rgb_moshi_select ==22){
            BLEManager.sendlaya_message("3B3434343412B3");
        }else if(config.rgb_moshi_select ==23){
            BLEManager.sendlaya_message("3B3434343411B3");
        }else if(config.rgb_moshi_select ==24){
            BLEManager.sendlaya_message("3B3434343413B3");
        }else if(config.rgb_moshi_select ==25){
            BLEManager.sendlaya_message("3B3434343418B3");
        }else if(config.rgb_moshi_select ==26){
            BLEManager.sendlaya_message("3B3434343414B3");
        }else if(config.rgb_moshi_select ==27){
            BLEManager.sendlaya_message("3B3434343419B3");
        }else if(config.rgb_moshi_select ==28){
            BLEManager.sendlaya_message("3B3434343415B3");
        }else if(config.rgb_moshi_select ==29){
            BLEManager.sendlaya_message("3B3434343416B3");
        }else if(config.rgb_moshi_select ==30){
            BLEManager.sendlaya_message("3B3434343417B3");
        }else if(config.rgb_moshi_select ==31){
            BLEManager.sendlaya_message("3B343434341AB3");
        }
    }
    /**
     * Demotes every button marked selected (2) to filled (1) and redraws only those. Blank custom
     * slots (0) are left untouched, so they stay blank.
     */
    void qinglixuanzhong(){
        if(gudingse1.byselect==2){
            gudingse1.byselect = 1;
            gudingse1.invalidate();
        }
        if(gudingse2.byselect==2){
            gudingse2.byselect = 1;
            gudingse2.invalidate();
        }
        if(gudingse3.byselect==2){
            gudingse3.byselect = 1;
            gudingse3.invalidate();
        }
        if(gudingse4.byselect==2){
            gudingse4.byselect = 1;
            gudingse4.invalidate();
        }
        if(gudingse5.byselect==2){
            gudingse5.byselect = 1;
            gudingse5.invalidate();
        }
        if(gudingse6.byselect==2){
            gudingse6.byselect = 1;
            gudingse6.invalidate();
        }

        if(zixuanse1.byselect==2){
            zixuanse1.byselect = 1;
            zixuanse1.invalidate();
        }
        if(zixuanse2.byselect==2){
            zixuanse2.byselect = 1;
            zixuanse2.invalidate();
        }
        if(zixuanse3.byselect==2){
            zixuanse3.byselect = 1;
            zixuanse3.invalidate();
        }
        if(zixuanse4.byselect==2){
            zixuanse4.byselect = 1;
            zixuanse4.invalidate();
        }
        if(zixuanse5.byselect==2){
            zixuanse5.byselect = 1;
            zixuanse5.invalidate();
        }
        if(zixuanse6.byselect==2){
            zixuanse6.byselect = 1;
            zixuanse6.invalidate();
        }
    }
    /**
     * Each fixed button clears the other marks, marks itself, sends its preset through
     * send_color_Hex and saves its selection code. Each custom slot does the same with its own
     * color.
     */
    void gudingzixuanse(){
        gudingse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qinglixuanzhong();
                config.rgb_select_color = 1;
                gudingse1.byselect = 2;
                gudingse1.invalidate();
                // Fixed colors go out through send_color_Hex with ready hex channels.
                // config.rgb_r_color, rgb_g_color and rgb_b_color and the saved "rgbyansezhi"
                // value are not changed.
                send_color_Hex("ff","00","00");
                ShareUtil.putInt(getContext(),"rgb_select_color",config.rgb_select_color);
            }
        });
        gudingse2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qinglixuanzhong();
                config.rgb_select_color = 2;
                gudingse2.byselect = 2;
                gudingse2.invalidate();
                send_color_Hex("00","ff","00");
                ShareUtil.putInt(getContext(),"rgb_select_color",config.rgb_select_color);
            }
        });
        gudingse3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qinglixuanzhong();
                config.rgb_select_color = 3;
                gudingse3.byselect = 2;
                gudingse3.invalidate();
                send_color_Hex("00","00","ff");
                ShareUtil.putInt(getContext(),"rgb_select_color",config.rgb_select_color);
            }
        });
        gudingse4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qinglixuanzhong();
                config.rgb_select_color = 4;
                gudingse4.byselect = 2;
                gudingse4.invalidate();
                send_color_Hex("ff","ff","00");
                ShareUtil.putInt(getContext(),"rgb_select_color",config.rgb_select_color);
            }
        });
        gudingse5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qinglixuanzhong();
                config.rgb_select_color = 5;
                gudingse5.byselect = 2;
                gudingse5.invalidate();
                send_color_Hex("ff","00","ff");
                ShareUtil.putInt(getContext(),"rgb_select_color",config.rgb_select_color);
            }
        });
        gudingse6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qinglixuanzhong();
                config.rgb_select_color = 6;
                gudingse6.byselect = 2;
                gudingse6.invalidate();
                send_color_Hex("ff","ff","ff");
                ShareUtil.putInt(getContext(),"rgb_select_color",config.rgb_select_color);
            }
        });
        zixuanse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qinglixuanzhong();
                config.rgb_select_color = 7;
                //空白的自选色取当前滑动的颜色
                boolean kongbai = zixuanse1.byselect == 0;
                // A blank slot takes the color most recently reported by the slider picker, or the
                // initial value of dqhuadong_color if the slider has not moved yet.
                if(kongbai){
                    zixuanse1.bybackcolor = dqhuadong_color;
                }
                zixuanse1.byselect = 2;
                zixuanse1.invalidate();
                // A filled slot re-sends the color it already holds. A blank slot sends the color
                // it just took.
                send_color_INT(zixuanse1.bybackcolor);
                ShareUtil.putInt(getContext(),"rgb_select_color",config.rgb_select_color);
                // The slot color is written only when a blank slot was just filled. A filled
                // slot's saved color is updated by colorhuadong while the slot stays selected.
                if(kongbai){
                    ShareUtil.putInt(getContext(),"zixuanse1",dqhuadong_color);
                }
            }
        });
        zixuanse2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qinglixuanzhong();
                config.rgb_select_color = 8;
                boolean kongbai = zixuanse2.byselect == 0;
                if(kongbai){
                    zixuanse2.bybackcolor = dqhuadong_color;
                }
                zixuanse2.byselect = 2;
                zixuanse2.invalidate();
                send_color_INT(zixuanse2.bybackcolor);
                ShareUtil.putInt(getContext(),"rgb_select_color",config.rgb_select_color);
                if(kongbai){
                    ShareUtil.putInt(getContext(),"zixuanse2",dqhuadong_color);
                }
            }
        });
        zixuanse3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qinglixuanzhong();
                config.rgb_select_color = 9;
                boolean kongbai = zixuanse3.byselect == 0;
                if(kongbai){
                    zixuanse3.bybackcolor = dqhuadong_color;
                }
                zixuanse3.byselect = 2;
                zixuanse3.invalidate();
                send_color_INT(zixuanse3.bybackcolor);
                ShareUtil.putInt(getContext(),"rgb_select_color",config.rgb_select_color);
                if(kongbai){
                    ShareUtil.putInt(getContext(),"zixuanse3",dqhuadong_color);
                }
            }
        });
        zixuanse4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qinglixuanzhong();
                config.rgb_select_color = 10;
                boolean kongbai = zixuanse4.byselect == 0;
                if(kongbai){
                    zixuanse4.bybackcolor = dqhuadong_color;
                }
                zixuanse4.byselect = 2;
                zixuanse4.invalidate();
                send_color_INT(zixuanse4.bybackcolor);
                ShareUtil.putInt(getContext(),"rgb_select_color",config.rgb_select_color);
                if(kongbai){
                    ShareUtil.putInt(getContext(),"zixuanse4",dqhuadong_color);
                }
            }
        });
        zixuanse5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qinglixuanzhong();
                config.rgb_select_color = 11;
                boolean kongbai = zixuanse5.byselect == 0;
                if(kongbai){
                    zixuanse5.bybackcolor = dqhuadong_color;
                }
                zixuanse5.byselect = 2;
                zixuanse5.invalidate();
                send_color_INT(zixuanse5.bybackcolor);
                ShareUtil.putInt(getContext(),"rgb_select_color",config.rgb_select_color);
                if(kongbai){
                    ShareUtil.putInt(getContext(),"zixuanse5",dqhuadong_color);
                }
            }
        });
        zixuanse6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qinglixuanzhong();
                config.rgb_select_color = 12;
                boolean kongbai = zixuanse6.byselect == 0;
                if(kongbai){
                    zixuanse6.bybackcolor = dqhuadong_color;
                }
                zixuanse6.byselect = 2;
                zixuanse6.invalidate();
                send_color_INT(zixuanse6.bybackcolor);
                ShareUtil.putInt(getContext(),"rgb_select_color",config.rgb_select_color);
                if(kongbai){
                    ShareUtil.putInt(getContext(),"zixuanse6",dqhuadong_color);
                }
            }
        });
    }
    /**
     * Last color from the slider picker, as an ARGB int. It starts as 0xff6AFF00 until the slider
     * reports a change.
     */
    int dqhuadong_color=0xff6AFF00;
    /**
     * Sends every slider change immediately. If a custom slot (codes 7 to 12) is selected, that
     * slot also takes the color, is redrawn and has its color saved, so dragging the slider edits
     * the selected slot live. With a fixed color or nothing selected, the color is only sent and
     * remembered.
     */
    void colorhuadong(int color){
        dqhuadong_color = color;
        send_color_INT(dqhuadong_color);
        if(config.rgb_select_color ==7){
            zixuanse1.byselect = 2;
            zixuanse1.bybackcolor = color;
            zixuanse1.invalidate();
            ShareUtil.putInt(getContext(),"zixuanse1",dqhuadong_color);
        }else if(config.rgb_select_color ==8){
            zixuanse2.byselect = 2;
            zixuanse2.bybackcolor = color;
            zixuanse2.invalidate();
            ShareUtil.putInt(getContext(),"zixuanse2",dqhuadong_color);
        }else if(config.rgb_select_color ==9){
            zixuanse3.byselect = 2;
            zixuanse3.bybackcolor = color;
            zixuanse3.invalidate();
            ShareUtil.putInt(getContext(),"zixuanse3",dqhuadong_color);
        }else if(config.rgb_select_color ==10){
            zixuanse4.byselect = 2;
            zixuanse4.bybackcolor = color;
            zixuanse4.invalidate();
            ShareUtil.putInt(getContext(),"zixuanse4",dqhuadong_color);
        }else if(config.rgb_select_color ==11){
            zixuanse5.byselect = 2;
            zixuanse5.bybackcolor = color;
            zixuanse5.invalidate();
            ShareUtil.putInt(getContext(),"zixuanse5",dqhuadong_color);
        }else if(config.rgb_select_color ==12){
            zixuanse6.byselect = 2;
            zixuanse6.bybackcolor = color;
            zixuanse6.invalidate();
            ShareUtil.putInt(getContext(),"zixuanse6",dqhuadong_color);
        }
    }

    /**
     * Builds the 31 mode entries from parallel id and name arrays, gives them to the scroll
     * picker, then selects the entry at index rgb_moshi_select - 1. For example, mode 5 selects
     * index 4.
     */
    private void init_rgbmoshi() {
        list = new ArrayList<>();
        ids = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12","13","14","15",
                "16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
        names = new String[]{getString(R.string.rgbmoshi1),getString(R.string.rgbmoshi2),getString(R.string.rgbmoshi3),getString(R.string.rgbmoshi4),getString(R.string.rgbmoshi5),
                getString(R.string.rgbmoshi6),getString(R.string.rgbmoshi7),getString(R.string.rgbmoshi8),getString(R.string.rgbmoshi9),getString(R.string.rgbmoshi10),
                getString(R.string.rgbmoshi11),getString(R.string.rgbmoshi12),getString(R.string.rgbmoshi13),getString(R.string.rgbmoshi14),getString(R.string.rgbmoshi15),
                getString(R.string.rgbmoshi16),getString(R.string.rgbmoshi17),getString(R.string.rgbmoshi18),getString(R.string.rgbmoshi19),getString(R.string.rgbmoshi20),
                getString(R.string.rgbmoshi21),getString(R.string.rgbmoshi22),getString(R.string.rgbmoshi23),getString(R.string.rgbmoshi24),getString(R.string.rgbmoshi25),
                getString(R.string.rgbmoshi26),getString(R.string.rgbmoshi27),getString(R.string.rgbmoshi28),getString(R.string.rgbmoshi29),getString(R.string.rgbmoshi30),
                getString(R.string.rgbmoshi31)
        };
        for (int i = 0; i < names.length; i++) {
            // Each Pickers entry pairs a localized name with its numeric id string. onSelect later
            // parses that id back into the mode number.
            list.add(new Pickers(names[i], ids[i]));
        }
        rgb_pickerscrlllview.setData(list);
        // Uses config.rgb_moshi_select as readshuju loaded it. A value not in 1 to 31 selects the
        // first mode.
        for (int i = 0; i < names.length; i++) {
            if(config.rgb_moshi_select == i+1){
                rgb_pickerscrlllview.setSelected(i);
                return;
            }
        }
        rgb_pickerscrlllview.setSelected(0);
    }
    /**
     * Writes the five values in the order readshuju parses them. For example, brightness 5, speed
     * 5 and channels 255, 38, 38 give "5,5,255,38,38".
     */
    void save_xuanquyanse(){
        String yansezhi = config.rgb_liangdu + "," + config.rgb_sudu + "," + config.rgb_r_color
                + "," + config.rgb_g_color +"," + config.rgb_b_color;
        ShareUtil.putString(getContext(),"rgbyansezhi",yansezhi);
    }
    //发送选取的颜色值
    void send_color_Hex(String r,String g,String b){
        // Sends a color given as hex text per channel. Single-digit channels are padded to two
        // digits first, so "f" becomes "0f". If the partition is not 1 to 3, sendvalue stays empty
        // and is passed on as it is.
        String sendvalue="";
        if(config.yingjian_LX == 1){
            if(r.length() == 1){
                r  = "0" + r;
            }
            if(g.length() == 1){
                g  = "0" + g;
            }
            if(b.length() == 1){
                b  = "0" + b;
            }
            // Uses the same three partition prefixes and digit-by-digit layout as send_color_INT
            // and send_color. A change to the type 1 frame format has to be made in all three
            // methods.
            if(config.rgb_fenqu == 1){
                sendvalue = "3c3130"+ commom.toAsciiHex(r.substring(0, 1))+commom.toAsciiHex(r.substring(1, 2))
                        + commom.toAsciiHex(g.substring(0, 1))+commom.toAsciiHex(g.substring(1, 2))
                        + commom.toAsciiHex(b.substring(0, 1))+commom.toAsciiHex(b.substring(1, 2))
                        + "3e";
            }else if(config.rgb_fenqu ==2){
                sendvalue = "3c3039"+ commom.toAsciiHex(r.substring(0, 1))+commom.toAsciiHex(r.substring(1, 2))
                        + commom.toAsciiHex(g.substring(0, 1))+commom.toAsciiHex(g.substring(1, 2))
                        + commom.toAsciiHex(b.substring(0, 1))+commom.toAsciiHex(b.substring(1, 2))
                        + "3e";
            }else if(config.rgb_fenqu == 3){
                sendvalue = "3c3036"+ commom.toAsciiHex(r.substring(0, 1))+commom.toAsciiHex(r.substring(1, 2))
                        + commom.toAsciiHex(g.substring(0, 1))+commom.toAsciiHex(g.substring(1, 2))
                        + commom.toAsciiHex(b.substring(0, 1))+commom.toAsciiHex(b.substring(1, 2))
                        + "3e";
            }
            BLEManager.sendlaya_message(sendvalue);
        }else if(config.yingjian_LX == 2){
            if(r.length() == 1){
                r  = "0" + r;
            }
            if(g.length() == 1){
                g  = "0" + g;
            }
            if(b.length() == 1){
                b  = "0" + b;
            }
            // Type 2 puts the partition byte after "3B33" and appends the six hex digits
            // unchanged. For example, red "ff","00","00" on partition 1 gives "3B3301ff0000B3".
            if(config.rgb_fenqu == 1){
                sendvalue = "3B3301"+ r+g+b + "B3";
            }else if(config.rgb_fenqu ==2){
                sendvalue = "3B3302"+ r+g+b+ "B3";
            }else if(config.rgb_fenqu == 3){
                sendvalue = "3B3303"+ r+g+b + "B3";
            }
            BLEManager.sendlaya_message(sendvalue);
        }
    }
    //发送选取的颜色值
    void send_color_INT(int _color){
        // Masking before shifting keeps the alpha byte out of the channels. For example,
        // 0xff6AFF00 gives r "6a", g "ff" and b "0", and b is padded to "00" below.
        String r = Integer.toHexString((0xff0000 & _color)>>16);
        String g = Integer.toHexString((0xff00 & _color)>>8);
        String b = Integer.toHexString((0xff & _color));
        if(r.length() == 1){
            r  = "0" + r;
        }
        if(g.length() == 1){
            g  = "0" + g;
        }
        if(b.length() == 1){
            b  = "0" + b;
        }
        String sendvalue="";
        if(config.yingjian_LX == 1){
            if(config.rgb_fenqu == 1){
                // Type 1 frames pass each hex digit of each channel to commom.toAsciiHex on its own,
                // which is why every channel must be exactly two digits first. The prefix depends
                // on the partition.
                sendvalue = "3c3130"+ commom.toAsciiHex(r.substring(0, 1))+commom.toAsciiHex(r.substring(1, 2))
                        + commom.toAsciiHex(g.substring(0, 1))+commom.toAsciiHex(g.substring(1, 2))
                        + commom.toAsciiHex(b.substring(0, 1))+commom.toAsciiHex(b.substring(1, 2))
                        + "3e";
            }else if(config.rgb_fenqu ==2){
                sendvalue = "3c3039"+ commom.toAsciiHex(r.substring(0, 1))+commom.toAsciiHex(r.substring(1, 2))
                        + commom.toAsciiHex(g.substring(0, 1))+commom.toAsciiHex(g.substring(1, 2))
                        + commom.toAsciiHex(b.substring(0, 1))+commom.toAsciiHex(b.substring(1, 2))
                        + "3e";
            }else if(config.rgb_fenqu == 3){
                sendvalue = "3c3036"+ commom.toAsciiHex(r.substring(0, 1))+commom.toAsciiHex(r.substring(1, 2))
                        + commom.toAsciiHex(g.substring(0, 1))+commom.toAsciiHex(g.substring(1, 2))
                        + commom.toAsciiHex(b.substring(0, 1))+commom.toAsciiHex(b.substring(1, 2))
                        + "3e";
            }
            BLEManager.sendlaya_message(sendvalue);
        }else if(config.yingjian_LX == 2){
            // For example, 0xff6AFF00 on partition 2 gives "3B33026aff00B3". The hex digits are
            // lowercase because Integer.toHexString produces lowercase.
            if(config.rgb_fenqu == 1){
                sendvalue = "3B3301"+ r+g+b + "B3";
            }else if(config.rgb_fenqu ==2){
                sendvalue = "3B3302"+ r+g+b + "B3";
            }else if(config.rgb_fenqu == 3){
                sendvalue = "3B3303"+ r+g+b + "B3";
            }
            BLEManager.sendlaya_message(sendvalue);
        }
    }
    //发送选取的颜色值
    void send_color(){
        // Sends the channels held in config.rgb_r_color, rgb_g_color and rgb_b_color, which the
        // popup picker and its bars keep up to date. For example, 255, 38, 38 become
        // "ff","26","26", giving "3B3301ff2626B3" for type 2 on partition 1.
        String r = Integer.toHexString(config.rgb_r_color);
        String g = Integer.toHexString(config.rgb_g_color);
        String b = Integer.toHexString(config.rgb_b_color);
        if(r.length() == 1){
            r  = "0" + r;
        }
        if(g.length() == 1){
            g  = "0" + g;
        }
        if(b.length() == 1){
            b  = "0" + b;
        }
        String sendvalue="";
        if(config.yingjian_LX == 1){
            if(config.rgb_fenqu == 1){
                sendvalue = "3c3130"+ commom.toAsciiHex(r.substring(0, 1))+commom.toAsciiHex(r.substring(1, 2))
                        + commom.toAsciiHex(g.substring(0, 1))+commom.toAsciiHex(g.substring(1, 2))
                        + commom.toAsciiHex(b.substring(0, 1))+commom.toAsciiHex(b.substring(1, 2))
                        + "3e";
            }else if(config.rgb_fenqu ==2){
                sendvalue = "3c3039"+ commom.toAsciiHex(r.substring(0, 1))+commom.toAsciiHex(r.substring(1, 2))
                        + commom.toAsciiHex(g.substring(0, 1))+commom.toAsciiHex(g.substring(1, 2))
                        + commom.toAsciiHex(b.substring(0, 1))+commom.toAsciiHex(b.substring(1, 2))
                        + "3e";
            }else if(config.rgb_fenqu == 3){
                sendvalue = "3c3036"+ commom.toAsciiHex(r.substring(0, 1))+commom.toAsciiHex(r.substring(1, 2))
                        + commom.toAsciiHex(g.substring(0, 1))+commom.toAsciiHex(g.substring(1, 2))
                        + commom.toAsciiHex(b.substring(0, 1))+commom.toAsciiHex(b.substring(1, 2))
                        + "3e";
            }
            BLEManager.sendlaya_message(sendvalue);
        }else if(config.yingjian_LX == 2){
            if(config.rgb_fenqu == 1){
                sendvalue = "3B3301"+ r+g+b + "B3";
            }else if(config.rgb_fenqu ==2){
                sendvalue = "3B3302"+ r+g+b + "B3";
            }else if(config.rgb_fenqu == 3){
                sendvalue = "3B3303"+ r+g+b + "B3";
            }
            BLEManager.sendlaya_message(sendvalue);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Clearing the shared flag lets the polling loop exit at its next check, at most about 100
        // ms later.
        config.rgbxunhuan = false;
    }
    /**
     * Builds the RGBW popup at the size of the screen's display metrics, wires its color wheel and
     * channel bars, and loads the current channels from config. Every change on the wheel or the
     * bars is applied and saved immediately, so no separate commit step is needed.
     */
    protected void initcolorPopupWindow() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.rgbwcolor_layout, null, false);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        colorpopupWindow = new PopupWindow(popupWindow_view, width, height, true);
        colorpopupWindow.setOutsideTouchable(false);
        colorpopupWindow.setFocusable(false);
        colorpopupWindow.setTouchable(true);
        colorpopupWindow.setAnimationStyle(R.style.AnimationFade);
        setAlpha(0.5f);
        final SeekBar sb_r = popupWindow_view.findViewById(R.id.seekBar_r);
        final SeekBar sb_g = popupWindow_view.findViewById(R.id.seekBar_g);
        final SeekBar sb_b = popupWindow_view.findViewById(R.id.seekBar_b);
        final SeekBar sb_w = popupWindow_view.findViewById(R.id.seekBar_w);
        final TextView ysrzhi = popupWindow_view.findViewById(R.id.yanse_rzhi);
        final TextView ysgzhi = popupWindow_view.findViewById(R.id.yanse_gzhi);
        final TextView ysbzhi = popupWindow_view.findViewById(R.id.yanse_bzhi);
        final TextView yswzhi = popupWindow_view.findViewById(R.id.yanse_wzhi);
        final TextView quxiao = popupWindow_view.findViewById(R.id.rgbwyanse_cancel);
        final TextView queren = popupWindow_view.findViewById(R.id.rgbwyanse_save);
        // Runs setAlpha(1f) whenever the popup is dismissed, by any path.
        colorpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
            }
        });
        ColorPickerView colorPickerView = popupWindow_view.findViewById(R.id.rgbw_color_picker);
        // Splits the selected color into red, green and blue, then stores, saves and sends all
        // three channels together.
        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color, boolean fromUser) {
                //获取到选中的颜色色值
                int Red = Color.red(color);
                int Green = Color.green(color);
                int Blue = Color.blue(color);
                // Each bar whose value changes runs its own listener, which also saves and sends.
                // The store and send that follow then carry all three new channels at once.
                sb_r.setProgress(Red);
                sb_g.setProgress(Green);
                sb_b.setProgress(Blue);
                config.rgb_r_color = Red;
                config.rgb_g_color = Green;
                config.rgb_b_color = Blue;
                //保存选取的颜色
                save_xuanquyanse();
                send_color();
            }
        });
        // Each channel bar updates its label and its config channel, then saves and sends the
        // combined color.
        sb_r.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                ysrzhi.setText(""+ i);
                config.rgb_r_color = i;
                //保存选取的颜色
                save_xuanquyanse();
                send_color();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sb_g.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                ysgzhi.setText(""+ i);
                config.rgb_g_color = i;
                //保存选取的颜色
                save_xuanquyanse();
                send_color();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sb_b.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                ysbzhi.setText(""+ i);
                config.rgb_b_color = i;
                //保存选取的颜色
                save_xuanquyanse();
                send_color();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sb_w.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Cancel and save both just close the popup and clear the field. Changes made while it was
        // open have already been sent and saved, so neither button reverts or commits anything.
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorpopupWindow.dismiss();
                colorpopupWindow = null;
                setAlpha(1f);
            }
        });
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorpopupWindow.dismiss();
                colorpopupWindow = null;
                setAlpha(1f);
            }
        });
        // Listeners are attached before these calls. A bar whose stored value differs from its
        // current value runs its listener here, which saves and sends the restored color.
        colorPickerView.setInitialColor(Color.argb(255,config.rgb_r_color, config.rgb_g_color, config.rgb_b_color));
        sb_r.setProgress(config.rgb_r_color);
        sb_g.setProgress(config.rgb_g_color);
        sb_b.setProgress(config.rgb_b_color);

    }
    /**
     * Builds the popup when none exists. Otherwise it dismisses the current one, and the rgbw
     * click handler then shows that same instance again.
     */
    private void getcolorPopupWindow() {
        if (null != colorpopupWindow) {
            colorpopupWindow.dismiss();
        } else {
            initcolorPopupWindow();
        }
    }
    private void setAlpha(float bgAlpha) {
    }
}
