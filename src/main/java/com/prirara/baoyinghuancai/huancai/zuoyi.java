/*
 * Lets the user pick one of two modes (config.zuoyi_xuanze 1 or 2), switch a zhujia side and a
 * fujia side on or off in that mode, and set a level from 1 to 3 for each side. Each change sends
 * a fixed command string through BLEManager.sendlaya_message. The settings live in static config
 * fields: onCreate loads them from ShareUtil through jiazaicanshu, and each handler first changes
 * config, then calls jiazai to redraw from config and savezycanshu to store it. Levels are chosen
 * in a popup whose picker writes the chosen label into dq_zhujia_dw or dq_fujia_dw, and its
 * confirm button turns those labels into levels and commands. Side toggles and the level popup
 * show a toast instead when bleconfig.connected_ble_dev is empty.
 */
package com.prirara.baoyinghuancai.huancai;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.ble.BLEManager;
import com.prirara.baoyinghuancai.ble.bleconfig;
import com.prirara.baoyinghuancai.commom.DensityUtil;
import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.control.PickerScrollView;
import com.prirara.baoyinghuancai.control.Pickers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Screen activity whose own fields hold only views, the level popup, the two pending picker labels
 * and the picker listener; every setting it shows or changes is read from and written to config.
 */
public class zuoyi extends AppCompatActivity {

    /**
     * View references bound by inite from R.layout.activity_zuoyi; they are null until inite runs,
     * so jiazai and the handlers must not run before it.
     */
    ImageView zuoyi_fanhui;
    /**
     * The zhujia and fujia buttons toggle one side in the current mode, and jiazai swaps their
     * backgrounds between the guan image and the mode's kai image.
     */
    Button zuoyi_tongfeng_btn, zuoyi_jiare_btn, zuoyi_zhujia_btn, zuoyi_fujia_btn;
    RelativeLayout zhujia_Rel,fujia_Rel;
    /**
     * Texts that jiazai sets to the open or close string of each side, following that side's flag
     * in the current mode.
     */
    TextView  zhujia_total_kg, fujia_total_kg;
    Button zuoyi_dangwei_btn;
    /**
     * Level texts: jiazai sets each to the side's numbered level string, or to the guan string
     * when the side is off or its level is 0.
     */
    TextView  zuoyi_dangwei_zhujia, zuoyi_dangwei_fujia;
    /**
     * zuoyi_beijing gets one of four backgrounds per mode, chosen from the two side flags;
     * zuoyi_xuanze gets the image of the selected mode.
     */
    LinearLayout  zuoyi_beijing, zuoyi_xuanze;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale has to be switched before setContentView so that the inflated layout and
        // later getString calls use it. An id of 0 or below keeps the device locale.
        if (config.currentyuyanid>0) {
            changgeyuyan();
        }
        setContentView(R.layout.activity_zuoyi);

        // inite binds the views and loads and draws the saved state before inite_event attaches
        // the handlers, so no handler can run against unbound views.
        inite();
        inite_event();
    }
    /**
     * Maps config.currentyuyanid to a language code: 1 ar, 2 zh, 3 en, 4 in, 5 pt, 6 es, 7 th, 8
     * ru, 9 tr, 10 vi. Any other id keeps Locale.getDefault().
     */
    void changgeyuyan(){
        Locale myLocale=Locale.getDefault();
        if (config.currentyuyanid==1){
            myLocale=new Locale("ar");
        }else if (config.currentyuyanid==2){
            myLocale=new Locale("zh");
        }else if (config.currentyuyanid==3){
            myLocale=new Locale("en");
        }else if (config.currentyuyanid==4){
            myLocale=new Locale("in");
        }else if (config.currentyuyanid==5){
            myLocale=new Locale("pt");
        }else if (config.currentyuyanid==6){
            myLocale=new Locale("es");
        }else if (config.currentyuyanid==7){
            myLocale=new Locale("th");
        }else if (config.currentyuyanid==8){
            myLocale=new Locale("ru");
        }else if (config.currentyuyanid==9){
            myLocale=new Locale("tr");
        }else if (config.currentyuyanid==10){
            myLocale=new Locale("vi");
        }

        // A new Configuration carries only the chosen locale. It is applied through
        // getResources().updateConfiguration together with the current display metrics.
        Configuration configuration=new Configuration();
        configuration.setLocale(myLocale);
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());
    }


    /**
     * Binds every view field and then calls jiazaicanshu, which already draws the screen once
     * through jiazai. The binding must come first because jiazai writes to these views.
     */
    void inite(){

        zuoyi_fanhui=findViewById(R.id.zuoyi_fanhui);
        zuoyi_tongfeng_btn=findViewById(R.id.zuoyitongfeng_btn);
        zuoyi_jiare_btn=findViewById(R.id.zuoyijiare_btn);
        zuoyi_zhujia_btn = findViewById(R.id.zuoyi_zhujia_kaiguan);
        zuoyi_fujia_btn = findViewById(R.id.zuoyi_fujia_kaiguan);
        zhujia_Rel= findViewById(R.id.zhujia_Rel);
        fujia_Rel= findViewById(R.id.fujia_Rel);
        zhujia_total_kg = findViewById(R.id.zhujia_total_kg);
        fujia_total_kg = findViewById(R.id.fujia_total_kg);
        zuoyi_dangwei_btn = findViewById(R.id.dangwei_btn);
        zuoyi_dangwei_zhujia = findViewById(R.id.textview_zhujia);
        zuoyi_dangwei_fujia = findViewById(R.id.textview_fujia);
        zuoyi_beijing = findViewById(R.id.zuoyi_beijing);
        zuoyi_xuanze = findViewById(R.id.zuoyi_xuanze_m);

        //加载参数
        jiazaicanshu();
    }
    /**
     * Stores the mode as text under "zuoyixuanze". jiazaicanshu reads it back with
     * Integer.parseInt, so a non-numeric value would make that read throw. The handlers in this
     * class pass only "1" or "2".
     */
    void savezuoyixz(String xuanze){
        ShareUtil.putString(this,"zuoyixuanze",xuanze);
    }
    /**
     * Writes the eight settings as one comma-separated string under "zuoyicanshu". The first four
     * fields are the flags as 1 or 0, in the order zhujia_tongfeng, fujia_tongfeng, zhujia_jiare,
     * fujia_jiare, and the last four are the levels in that same order. Example: only
     * zhujia_tongfeng on, with zhujia_tongfeng_dangwei 2 and fujia_jiare_dangwei 3, gives
     * "1,0,0,0,2,0,0,3". The field order must match jiazaicanshu.
     */
    void savezycanshu(){
        String str="";

        if (config.zhujia_tongfeng) {
            str=str+"1,";
        }else{
            str=str+"0,";
        }
        if (config.fujia_tongfeng){
            str=str+"1,";
        }else{
            str=str+"0,";
        }
        if (config.zhujia_jiare){
            str=str+"1,";
        }else{
            str=str+"0,";
        }
        if (config.fujia_jiare){
            str=str+"1,";
        }else{
            str=str+"0,";
        }
        // The levels are written as plain ints and there is no comma after the last one, so the
        // string splits back into exactly eight fields.
        str=str+config.zhujia_tongfeng_dangwei+",";
        str=str+config.fujia_tongfeng_dangwei+",";
        str=str+config.zhujia_jiare_dangwei+",";
        str=str+config.fujia_jiare_dangwei;

        ShareUtil.putString(this, "zuoyicanshu", str);
    }
    /**
     * Restores the settings and the mode from ShareUtil into config, then draws the screen. When
     * nothing is stored, the default "0,0,0,0,0,0,0,0" turns all four flags off and all four
     * levels to 0, and the mode defaults to 1.
     */
    void jiazaicanshu(){

        String settings = ShareUtil.getString(this, "zuoyicanshu", "0,0,0,0,0,0,0,0");
        // A stored empty string skips the settings and leaves config as it was; the mode is still
        // loaded below.
        if (!settings.equals("")) {
            String[] fields = settings.split(",");
            // The settings are applied only when the string has exactly eight fields. Any other
            // count leaves every setting in config unchanged. A non-integer value in fields 4 to 7
            // makes parseInt throw NumberFormatException.
            if (fields.length == 8) {
                // Any flag text other than "0" counts as on, so "1" and "2" both give true.
                if (fields[0].equals("0")) {
                    config.zhujia_tongfeng = false;
                } else{
                    config.zhujia_tongfeng = true;
                }
                if (fields[1].equals("0")) {
                    config.fujia_tongfeng = false;
                } else{
                    config.fujia_tongfeng = true;
                }
                if (fields[2].equals("0")) {
                    config.zhujia_jiare = false;
                } else{
                    config.zhujia_jiare = true;
                }
                if (fields[3].equals("0")) {
                    config.fujia_jiare = false;
                } else{
                    config.fujia_jiare = true;
                }

                // Levels are copied without a range check. jiazai maps only 0 to 3, and when a
                // side is on with any other value, that side's level text is left unchanged.
                config.zhujia_tongfeng_dangwei=Integer.parseInt(fields[4]);
                config.fujia_tongfeng_dangwei=Integer.parseInt(fields[5]);
                config.zhujia_jiare_dangwei=Integer.parseInt(fields[6]);
                config.fujia_jiare_dangwei=Integer.parseInt(fields[7]);
            }
        }
        // The mode is read apart from the settings, so it still loads when the settings string has
        // the wrong field count.
        String xz_str=ShareUtil.getString(this,"zuoyixuanze","1");
        config.zuoyi_xuanze=Integer.parseInt(xz_str);
        // First draw of the screen. It happens inside inite, after all views are bound.
        jiazai(config.zuoyi_xuanze);
    }
    /**
     * Redraws the level texts, background and side buttons for mode xuanze without touching the
     * zuoyi_xuanze mode indicator. Any xuanze other than 1 or 2 changes nothing.
     */
    void shuaxin_jm(int xuanze){
        if (xuanze==1){
            // As in jiazai, the off flag wins over the level: a side that is off shows the guan
            // text even when its stored level is 2.
            if (config.zhujia_tongfeng_dangwei==0 || !config.zhujia_tongfeng){
                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujiaguan_txt));
            }else if (config.zhujia_tongfeng_dangwei==1){
                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia1_txt));
            }else if (config.zhujia_tongfeng_dangwei==2){
                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia2_txt));
            }else if (config.zhujia_tongfeng_dangwei==3){
                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia3_txt));
            }

            if (config.fujia_tongfeng_dangwei==0 || !config.fujia_tongfeng) {
            zuoyi_dangwei_fujia.setText(getString(R.string.fujiaguan_txt));
        }else if (config.fujia_tongfeng_dangwei==1){
            zuoyi_dangwei_fujia.setText(getString(R.string.fujia1_txt));
        }else if (config.fujia_tongfeng_dangwei==2){
            zuoyi_dangwei_fujia.setText(getString(R.string.fujia2_txt));
        }else if (config.fujia_tongfeng_dangwei==3){
            zuoyi_dangwei_fujia.setText(getString(R.string.fujia3_txt));
        }

            // The four branches cover every true/false pair of the two flags, so exactly one set
            // of background, button images and open/close texts applies.
            if (config.zhujia_tongfeng && config.fujia_tongfeng){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_tongfeng11));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_tf_kai));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_tf_kai));
                zhujia_total_kg.setText(getString(R.string.zhujiaopen_txt));
                fujia_total_kg.setText(getString(R.string.fujiaopen_txt));
            }else if (!config.zhujia_tongfeng && !config.fujia_tongfeng){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_tongfeng00));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_guan));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_guan));
                zhujia_total_kg.setText(getString(R.string.zhujiaclose_txt));
                fujia_total_kg.setText(getString(R.string.fujiaclose_txt));
            }else if (config.zhujia_tongfeng && !config.fujia_tongfeng){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_tongfeng10));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_tf_kai));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_guan));
                zhujia_total_kg.setText(getString(R.string.zhujiaopen_txt));
                fujia_total_kg.setText(getString(R.string.fujiaclose_txt));
            }else if (!config.zhujia_tongfeng && config.fujia_tongfeng){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_tongfeng01));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_guan));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_tf_kai));
                zhujia_total_kg.setText(getString(R.string.zhujiaclose_txt));
                fujia_total_kg.setText(getString(R.string.fujiaopen_txt));
            }
        }else if (xuanze==2){
            // Same rules as the mode 1 branch, but it reads the jiare flags and levels and uses
            // the jiare backgrounds and jr_kai button images.
            if (config.zhujia_jiare_dangwei==0 || !config.zhujia_jiare) {
                    zuoyi_dangwei_zhujia.setText(getString(R.string.zhujiaguan_txt));
                }else if (config.zhujia_jiare_dangwei==1){
                    zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia1_txt));
                }else if (config.zhujia_jiare_dangwei==2){
                    zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia2_txt));
                }else if (config.zhujia_jiare_dangwei==3){
                    zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia3_txt));
                }

            if (config.fujia_jiare_dangwei==0 || !config.fujia_jiare) {
                    zuoyi_dangwei_fujia.setText(getString(R.string.fujiaguan_txt));
                }else if (config.fujia_jiare_dangwei==1){
                    zuoyi_dangwei_fujia.setText(getString(R.string.fujia1_txt));
                }else if (config.fujia_jiare_dangwei==2){
                    zuoyi_dangwei_fujia.setText(getString(R.string.fujia2_txt));
                }else if (config.fujia_jiare_dangwei==3){
                    zuoyi_dangwei_fujia.setText(getString(R.string.fujia3_txt));
                }

            if (config.zhujia_jiare && config.fujia_jiare){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_jiare11));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_jr_kai));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_jr_kai));
                zhujia_total_kg.setText(getString(R.string.zhujiaopen_txt));
                fujia_total_kg.setText(getString(R.string.fujiaopen_txt));
            }else if (!config.zhujia_jiare && !config.fujia_jiare){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_jiare00));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_guan));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_guan));
                zhujia_total_kg.setText(getString(R.string.zhujiaclose_txt));
                fujia_total_kg.setText(getString(R.string.fujiaclose_txt));
            }else if (config.zhujia_jiare && !config.fujia_jiare){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_jiare10));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_jr_kai));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_guan));
                zhujia_total_kg.setText(getString(R.string.zhujiaopen_txt));
                fujia_total_kg.setText(getString(R.string.fujiaclose_txt));
            }else if (!config.zhujia_jiare && config.fujia_jiare){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_jiare01));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_guan));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_jr_kai));
                zhujia_total_kg.setText(getString(R.string.zhujiaclose_txt));
                fujia_total_kg.setText(getString(R.string.fujiaopen_txt));
            }
        }
    }
    /**
     * Full redraw for mode xuanze, including the mode indicator. Every handler calls it after
     * changing config, so config must be updated first. Mode values other than 1 or 2 leave the
     * views as they were.
     */
    void jiazai(int xuanze){
        if (xuanze==1){
            // Mode 1 first marks the mode indicator, then draws the level texts and side images
            // from the tongfeng flags and levels.
            zuoyi_xuanze.setBackground(getDrawable(R.mipmap.zuoyi_tongfeng_xz));
            // Level text rule: a side that is off, or has level 0, shows the guan string, and
            // levels 1 to 3 show the matching numbered string. Example: zhujia_tongfeng true with
            // level 2 shows zhujia2_txt, while zhujia_tongfeng false shows zhujiaguan_txt whatever
            // the level.
            if (config.zhujia_tongfeng_dangwei==0 || !config.zhujia_tongfeng){
                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujiaguan_txt));
            }else if (config.zhujia_tongfeng_dangwei==1){
                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia1_txt));
            }else if (config.zhujia_tongfeng_dangwei==2){
                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia2_txt));
            }else if (config.zhujia_tongfeng_dangwei==3){
                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia3_txt));
            }

            if (config.fujia_tongfeng_dangwei==0 || !config.fujia_tongfeng) {
                zuoyi_dangwei_fujia.setText(getString(R.string.fujiaguan_txt));
            }else if (config.fujia_tongfeng_dangwei==1){
                zuoyi_dangwei_fujia.setText(getString(R.string.fujia1_txt));
            }else if (config.fujia_tongfeng_dangwei==2){
                zuoyi_dangwei_fujia.setText(getString(R.string.fujia2_txt));
            }else if (config.fujia_tongfeng_dangwei==3){
                zuoyi_dangwei_fujia.setText(getString(R.string.fujia3_txt));
            }

            // Background, both button images and both open/close texts come from the two flags
            // together, and exactly one of the four branches runs. Example: zhujia on and fujia
            // off give the zuoyi_tongfeng10 background, the zhujia tf_kai image, the fujia guan
            // image, zhujiaopen_txt and fujiaclose_txt.
            if (config.zhujia_tongfeng && config.fujia_tongfeng){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_tongfeng11));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_tf_kai));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_tf_kai));
                zhujia_total_kg.setText(getString(R.string.zhujiaopen_txt));
                fujia_total_kg.setText(getString(R.string.fujiaopen_txt));
            }else if (!config.zhujia_tongfeng && !config.fujia_tongfeng){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_tongfeng00));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_guan));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_guan));
                zhujia_total_kg.setText(getString(R.string.zhujiaclose_txt));
                fujia_total_kg.setText(getString(R.string.fujiaclose_txt));
            }else if (config.zhujia_tongfeng && !config.fujia_tongfeng){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_tongfeng10));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_tf_kai));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_guan));
                zhujia_total_kg.setText(getString(R.string.zhujiaopen_txt));
                fujia_total_kg.setText(getString(R.string.fujiaclose_txt));
            }else if (!config.zhujia_tongfeng && config.fujia_tongfeng){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_tongfeng01));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_guan));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_tf_kai));
                zhujia_total_kg.setText(getString(R.string.zhujiaclose_txt));
                fujia_total_kg.setText(getString(R.string.fujiaopen_txt));
            }
        }else if (xuanze==2){
            // Mode 2 mirrors mode 1 with the jiare flags and levels, the jiare background set and
            // the jr_kai image for a side that is on.
            zuoyi_xuanze.setBackground(getDrawable(R.mipmap.zuoyi_jiare_xz));
            if (config.zhujia_jiare_dangwei==0 || !config.zhujia_jiare) {
                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujiaguan_txt));
            }else if (config.zhujia_jiare_dangwei==1){
                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia1_txt));
            }else if (config.zhujia_jiare_dangwei==2){
                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia2_txt));
            }else if (config.zhujia_jiare_dangwei==3){
                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia3_txt));
            }

            if (config.fujia_jiare_dangwei==0 || !config.fujia_jiare) {
                zuoyi_dangwei_fujia.setText(getString(R.string.fujiaguan_txt));
            }else if (config.fujia_jiare_dangwei==1){
                zuoyi_dangwei_fujia.setText(getString(R.string.fujia1_txt));
            }else if (config.fujia_jiare_dangwei==2){
                zuoyi_dangwei_fujia.setText(getString(R.string.fujia2_txt));
            }else if (config.fujia_jiare_dangwei==3){
                zuoyi_dangwei_fujia.setText(getString(R.string.fujia3_txt));
            }

            // Same four-way choice as mode 1. The background name follows the zhujia and fujia
            // flags in that order, and a side that is off always gets its guan button image.
            if (config.zhujia_jiare && config.fujia_jiare){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_jiare11));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_jr_kai));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_jr_kai));
                zhujia_total_kg.setText(getString(R.string.zhujiaopen_txt));
                fujia_total_kg.setText(getString(R.string.fujiaopen_txt));
            }else if (!config.zhujia_jiare && !config.fujia_jiare){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_jiare00));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_guan));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_guan));
                zhujia_total_kg.setText(getString(R.string.zhujiaclose_txt));
                fujia_total_kg.setText(getString(R.string.fujiaclose_txt));
            }else if (config.zhujia_jiare && !config.fujia_jiare){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_jiare10));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_jr_kai));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_guan));
                zhujia_total_kg.setText(getString(R.string.zhujiaopen_txt));
                fujia_total_kg.setText(getString(R.string.fujiaclose_txt));
            }else if (!config.zhujia_jiare && config.fujia_jiare){
                zuoyi_beijing.setBackground(getDrawable(R.mipmap.zuoyi_jiare01));
                zuoyi_zhujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_zhujia_guan));
                zuoyi_fujia_btn.setBackground(getDrawable(R.mipmap.zuoyi_fujia_jr_kai));
                zhujia_total_kg.setText(getString(R.string.zhujiaclose_txt));
                fujia_total_kg.setText(getString(R.string.fujiaopen_txt));
            }
        }
    }

    /**
     * Attaches every click handler on the main screen. The back and mode buttons work without a
     * connection, while the two side buttons and the level button first check
     * bleconfig.connected_ble_dev.
     */
    void inite_event(){

        zuoyi_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts huancaiActivity with a plain Intent; this activity is not finished here.
                Intent i = new Intent(zuoyi.this, huancaiActivity.class);
                startActivity(i);
            }
        });


        zuoyi_tongfeng_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择通风
                config.zuoyi_xuanze=1;
                // A mode switch only stores and redraws the mode. Nothing is sent over BLE, and
                // the flags and levels of both modes stay as they are.
                savezuoyixz("1");
                jiazai(config.zuoyi_xuanze);
            }
        });
        zuoyi_jiare_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择加热
                config.zuoyi_xuanze=2;
                // Same as the mode 1 button, with mode 2; the side toggles and the popup then act
                // on the jiare settings.
                savezuoyixz("2");
                jiazai(config.zuoyi_xuanze);
            }
        });



        // Toggles the zhujia side in the current mode. Turning it off sends one command string.
        // Turning it on sends another, and if the side's level is still 0 it first sets level 1
        // and sends the level 1 command, the same string the popup's confirm sends for that level.
        zuoyi_zhujia_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connected device, nothing in config changes and nothing is sent; the
                // toast below is the only effect.
                if (bleconfig.connected_ble_dev.size()>0) {

                    if (config.zuoyi_xuanze == 1) {
                        if (config.zhujia_tongfeng) {
                            //关
                            config.zhujia_tongfeng = false;
                            zuoyi_dangwei_zhujia.setText(getString(R.string.zhujiaguan_txt));
                            // The text set just above is overwritten by jiazai at the end of this
                            // handler with the same result, so jiazai decides what stays on
                            // screen.
                            BLEManager.sendlaya_message("630F36");
                        } else {
                            //开
                            config.zhujia_tongfeng = true;

                            // A level of 0 means no level has been chosen yet, and switching on
                            // picks level 1 so that the side does not go on at level 0. The level
                            // command goes out first, then the calling thread pauses for 100 ms
                            // before the on command below.
                            if (config.zhujia_tongfeng_dangwei == 0) {
                                //默认档位设为1
                                config.zhujia_tongfeng_dangwei = 1;
                                BLEManager.sendlaya_message("530135");
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    // An interrupt during the pause is rethrown unchecked. The
                                    // flag and level in config have already changed by then, while
                                    // the on command, the redraw and the save below do not run.
                                    throw new RuntimeException(e);
                                }
                            }
                            if (config.zhujia_tongfeng_dangwei == 1) {
                                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia1_txt));
                            } else if (config.zhujia_tongfeng_dangwei == 2) {
                                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia2_txt));
                            } else if (config.zhujia_tongfeng_dangwei == 3) {
                                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia3_txt));
                            }
                            // Sent after any level command, so the device gets the level before
                            // the side is switched on.
                            BLEManager.sendlaya_message("63F036");
                        }
                    } else if (config.zuoyi_xuanze == 2) {
                        // Mode 2 follows the same steps, with the zhujia jiare flag, level and
                        // command strings.
                        if (config.zhujia_jiare) {
                            //关
                            config.zhujia_jiare = false;
                            zuoyi_dangwei_zhujia.setText(getString(R.string.zhujiaguan_txt));
                            BLEManager.sendlaya_message("610F16");
                        } else {
                            //开
                            config.zhujia_jiare = true;
                            // Same rule as in mode 1: level 0 becomes 1, its command is sent, and
                            // then the 100 ms pause runs before the on command.
                            if (config.zhujia_jiare_dangwei == 0) {
                                //默认档位设为1
                                config.zhujia_jiare_dangwei = 1;
                                BLEManager.sendlaya_message("510115");
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            if (config.zhujia_jiare_dangwei == 1) {
                                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia1_txt));
                            } else if (config.zhujia_jiare_dangwei == 2) {
                                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia2_txt));
                            } else if (config.zhujia_jiare_dangwei == 3) {
                                zuoyi_dangwei_zhujia.setText(getString(R.string.zhujia3_txt));
                            }
                            BLEManager.sendlaya_message("61F016");
                        }
                    }
                    // Redraw, then store. Both read the config fields changed above. If the mode
                    // is neither 1 nor 2, no branch runs, but the unchanged settings are still
                    // redrawn and saved.
                    jiazai(config.zuoyi_xuanze);
                    savezycanshu();
                } else {
                    // The toast is centered on screen instead of shown at its default position.
                    Toast t = Toast.makeText(zuoyi.this, getString(R.string.lanyaweilj), Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
        });
        // Same toggle logic for the fujia side, using the fujia flags, levels and command strings.
        zuoyi_fujia_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleconfig.connected_ble_dev.size()>0) {

                    if (config.zuoyi_xuanze == 1) {
                        if (config.fujia_tongfeng) {
                            //关
                            config.fujia_tongfeng = false;
                            zuoyi_dangwei_fujia.setText(getString(R.string.fujiaguan_txt));
                            BLEManager.sendlaya_message("640F46");
                        } else {
                            //开
                            config.fujia_tongfeng = true;
                            // Same default-to-level-1 rule and 100 ms pause as in the zhujia
                            // handler, with the fujia level command.
                            if (config.fujia_tongfeng_dangwei == 0) {
                                //默认档位设为1
                                config.fujia_tongfeng_dangwei = 1;
                                BLEManager.sendlaya_message("540145");
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            if (config.fujia_tongfeng_dangwei == 1) {
                                zuoyi_dangwei_fujia.setText(getString(R.string.fujia1_txt));
                            } else if (config.fujia_tongfeng_dangwei == 2) {
                                zuoyi_dangwei_fujia.setText(getString(R.string.fujia2_txt));
                            } else if (config.fujia_tongfeng_dangwei == 3) {
                                zuoyi_dangwei_fujia.setText(getString(R.string.fujia3_txt));
                            }
                            BLEManager.sendlaya_message("64F046");
                        }
                    } else if (config.zuoyi_xuanze == 2) {
                        // Mode 2 toggle of the fujia jiare flag, with its own off and on command
                        // strings.
                        if (config.fujia_jiare) {
                            //关
                            config.fujia_jiare = false;
                            zuoyi_dangwei_fujia.setText(getString(R.string.fujiaguan_txt));
                            BLEManager.sendlaya_message("620F26");
                        } else {
                            //开
                            config.fujia_jiare = true;
                            if (config.fujia_jiare_dangwei == 0) {
                                //默认档位设为1
                                config.fujia_jiare_dangwei = 1;
                                BLEManager.sendlaya_message("520125");
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            if (config.fujia_jiare_dangwei == 1) {
                                zuoyi_dangwei_fujia.setText(getString(R.string.fujia1_txt));
                            } else if (config.fujia_jiare_dangwei == 2) {
                                zuoyi_dangwei_fujia.setText(getString(R.string.fujia2_txt));
                            } else if (config.fujia_jiare_dangwei == 3) {
                                zuoyi_dangwei_fujia.setText(getString(R.string.fujia3_txt));
                            }
                            BLEManager.sendlaya_message("62F026");
                        }
                    }
                    // Redraw and store, in the same order as in the zhujia handler.
                    jiazai(config.zuoyi_xuanze);
                    savezycanshu();
                } else {
                    Toast t = Toast.makeText(zuoyi.this, getString(R.string.lanyaweilj), Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
        });

        // Opens the level popup, but only when a device is connected.
        zuoyi_dangwei_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending labels are cleared first, so a confirm with no picker change since
                // opening applies no level.
                if (bleconfig.connected_ble_dev.size()>0) {
                    dq_zhujia_dw = "";
                    dq_fujia_dw = "";
                    // Makes sure zypopupWindow exists before it is shown. It is shown on v's
                    // window, against the left edge and moved 100 px in.
                    getxfPopupWindow();
                    zypopupWindow.showAtLocation(v, Gravity.LEFT, 100, 0);
                } else {
                    Toast t = Toast.makeText(zuoyi.this, getString(R.string.lanyaweilj), Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
        });
    }

    //透明上拉框
    PopupWindow zypopupWindow;

    /**
     * Label last chosen in the picker on the zhujia tab, or empty if nothing was chosen since the
     * popup opened. The confirm button turns it into a level by comparing it with the three
     * dangwei strings.
     */
    String dq_zhujia_dw="";
    /**
     * Same role as dq_zhujia_dw, for the fujia tab.
     */
    String dq_fujia_dw="";
    /**
     * Gets the popup ready to show. A popup that still exists is dismissed and shown again with
     * its earlier picker list, tab and selection. Otherwise a new one is built. The cancel and
     * confirm buttons set the field to null, so after either of them the next open builds a fresh
     * popup.
     */
    private void getxfPopupWindow() {
        if (null != zypopupWindow) {
            zypopupWindow.dismiss();
            // The dismiss listener has just restored full alpha; the reshown window dims again.
            setAlpha(0.5f);
        } else {
            // Building also dims the window and registers the listener that restores full opacity
            // when the popup is dismissed.
            initxfPopupWindow();
        }
    }

    /**
     * Builds the level popup: a three-entry picker, a zhujia tab, a fujia tab, and cancel and
     * confirm buttons. config.dialog_dangwei_xz records the active tab (1 zhujia, 2 fujia), and
     * pickerListener uses it to choose which pending label a pick fills.
     */
    protected void initxfPopupWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_dangwei, null, false);
        // 屏幕宽度
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // The width is the screen width minus 200 px and the height is 330 dp converted to pixels.
        // On a 1080 px wide screen the popup is 880 px wide.
        zypopupWindow = new PopupWindow(popupView, screenWidth-200, DensityUtil.dip2px(this,330), true);
        // Outside touches do not close it. It is dismissed by cancel, confirm, a reopen through
        // getxfPopupWindow, or onDestroy.
        zypopupWindow.setOutsideTouchable(false);
        zypopupWindow.setFocusable(false);
        zypopupWindow.setTouchable(true);
        zypopupWindow.setAnimationStyle(R.style.AnimationFade);
        PickerScrollView pickerscrlllview = popupView.findViewById(R.id.dangweiscrlllview);
        pickerscrlllview.mColorText = Color.TRANSPARENT;
        pickerscrlllview.mMaxchushu = 7;
        Button quxiao_btn = popupView.findViewById(R.id.dangwei_quxiao);
        Button queding_btn = popupView.findViewById(R.id.dangwei_queding);
        Button zhujiadangwei_btn = popupView.findViewById(R.id.zhujia_dangwei_btn);
        Button fujiadangwei_btn = popupView.findViewById(R.id.fujia_dangwei_btn);
        LinearLayout zhujiadangwei_color = popupView.findViewById(R.id.zhujia_dangwei_bg);
        LinearLayout fujiadangwei_color = popupView.findViewById(R.id.fujia_dangwei_bg);

        //默认主加档位
        List<Pickers> list1 = new ArrayList<>();
        // Three entries with ids "0" to "2". The picker index is the level minus 1, and
        // pickerListener keeps only the label text, not the id.
        String[] ids = new String[]{"0", "1", "2"};
        String[] dangweiLabels = new String[]{getString(R.string.dangwei1_txt), getString(R.string.dangwei2_txt), getString(R.string.dangwei3_txt)};
        for (int i = 0; i < 3; i++) {
            list1.add(new Pickers(dangweiLabels[i], ids[i]));
        }
        pickerscrlllview.setData(list1);
        // The popup always opens on the zhujia tab, so the first picks fill dq_zhujia_dw.
        config.dialog_dangwei_xz=1;

        // The highlight follows the mode, not the tab. Mode 1 uses zhujia_color and the
        // dangwei_btn_zhujia confirm image, and mode 2 uses fujia_color and dangwei_btn_fujia.
        if (config.zuoyi_xuanze==1){
            queding_btn.setBackground(this.getDrawable(R.drawable.dangwei_btn_zhujia));
                zhujiadangwei_btn.setTextColor(this.getColor(R.color.zhujia_color));
                zhujiadangwei_color.setBackgroundColor(this.getResources().getColor(R.color.zhujia_color));
                // The entry selected is the stored level minus 1, with level 0 shown as the first
                // entry. Example: zhujia_tongfeng_dangwei 3 selects index 2.
                if (config.zhujia_tongfeng_dangwei==0 || config.zhujia_tongfeng_dangwei==1){
                    pickerscrlllview.setSelected(0);
                }else if (config.zhujia_tongfeng_dangwei==2){
                    pickerscrlllview.setSelected(1);
                }else if (config.zhujia_tongfeng_dangwei==3){
                    pickerscrlllview.setSelected(2);
                }
        }else if (config.zuoyi_xuanze==2){
            // Mode 2 opening: the same zhujia tab highlight, in fujia_color, with the selection
            // taken from zhujia_jiare_dangwei.
            queding_btn.setBackground(this.getDrawable(R.drawable.dangwei_btn_fujia));
            zhujiadangwei_btn.setTextColor(this.getColor(R.color.fujia_color));
            zhujiadangwei_color.setBackgroundColor(this.getResources().getColor(R.color.fujia_color));
            if (config.zhujia_jiare_dangwei==0 || config.zhujia_jiare_dangwei==1){
                pickerscrlllview.setSelected(0);
            }else if (config.zhujia_jiare_dangwei==2){
                pickerscrlllview.setSelected(1);
            }else if (config.zhujia_jiare_dangwei==3){
                pickerscrlllview.setSelected(2);
            }
        }

        // Picks go through pickerListener and only update the pending labels; nothing is applied
        // or sent until confirm.
        pickerscrlllview.setOnSelectListener(pickerListener);

        // Dims the activity window while the popup is up. The dismiss listener restores full
        // opacity whatever closes the popup.
        setAlpha(0.5f);
        zypopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
            }
        });

        // Switches to the fujia tab. It rebuilds the same three entries, sets dialog_dangwei_xz to
        // 2 so later picks fill dq_fujia_dw, and highlights this tab in the mode's color while the
        // zhujia tab turns grey on white. It then selects the entry for the current mode's fujia
        // level, using the same level-minus-1 rule.
        fujiadangwei_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Pickers> list1 = new ArrayList<>();
                String[] ids = new String[]{"0", "1", "2"};
                String[] dangweiLabels = new String[]{getString(R.string.dangwei1_txt), getString(R.string.dangwei2_txt), getString(R.string.dangwei3_txt)};

                for (int i = 0; i < 3; i++) {
                    list1.add(new Pickers(dangweiLabels[i], ids[i]));
                }
                pickerscrlllview.setData(list1);
                // Must be set before the user picks again, because pickerListener reads it on
                // every selection.
                config.dialog_dangwei_xz=2;

                if (config.zuoyi_xuanze==1){
                    fujiadangwei_btn.setTextColor(getColor(R.color.zhujia_color));
                    fujiadangwei_color.setBackgroundColor(getResources().getColor(R.color.zhujia_color));
                    zhujiadangwei_btn.setTextColor(getColor(R.color.md_grey_800));
                    zhujiadangwei_color.setBackgroundColor(getResources().getColor(R.color.white));
                    if (config.fujia_tongfeng_dangwei==0 || config.fujia_tongfeng_dangwei==1){
                        pickerscrlllview.setSelected(0);
                    }else if (config.fujia_tongfeng_dangwei==2){
                        pickerscrlllview.setSelected(1);
                    }else if (config.fujia_tongfeng_dangwei==3){
                        pickerscrlllview.setSelected(2);
                    }
                }else if (config.zuoyi_xuanze==2){
                    fujiadangwei_btn.setTextColor(getColor(R.color.fujia_color));
                    fujiadangwei_color.setBackgroundColor(getResources().getColor(R.color.fujia_color));
                    zhujiadangwei_btn.setTextColor(getColor(R.color.md_grey_800));
                    zhujiadangwei_color.setBackgroundColor(getResources().getColor(R.color.white));
                    if (config.fujia_jiare_dangwei==0 || config.fujia_jiare_dangwei==1){
                        pickerscrlllview.setSelected(0);
                    }else if (config.fujia_jiare_dangwei==2){
                        pickerscrlllview.setSelected(1);
                    }else if (config.fujia_jiare_dangwei==3){
                        pickerscrlllview.setSelected(2);
                    }
                }


            }
        });
        // Mirror of the fujia tab handler for the zhujia side. It sets dialog_dangwei_xz back to 1
        // and selects from the current mode's zhujia level.
        zhujiadangwei_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Pickers> list1 = new ArrayList<>();
                String[] ids = new String[]{"0", "1", "2"};
                String[] dangweiLabels = new String[]{getString(R.string.dangwei1_txt), getString(R.string.dangwei2_txt), getString(R.string.dangwei3_txt)};

                for (int i = 0; i < 3; i++) {
                    list1.add(new Pickers(dangweiLabels[i], ids[i]));
                }
                // The list is rebuilt and the selection reset from the stored level on each tab
                // switch. A label already picked on the other tab stays in that tab's pending
                // field and is still applied on confirm.
                pickerscrlllview.setData(list1);
                config.dialog_dangwei_xz=1;

                if (config.zuoyi_xuanze==1){
                    zhujiadangwei_btn.setTextColor(getColor(R.color.zhujia_color));
                    zhujiadangwei_color.setBackgroundColor(getResources().getColor(R.color.zhujia_color));
                    fujiadangwei_btn.setTextColor(getColor(R.color.md_grey_800));
                    fujiadangwei_color.setBackgroundColor(getResources().getColor(R.color.white));
                    if (config.zhujia_tongfeng_dangwei==0 || config.zhujia_tongfeng_dangwei==1){
                        pickerscrlllview.setSelected(0);
                    }else if (config.zhujia_tongfeng_dangwei==2){
                        pickerscrlllview.setSelected(1);
                    }else if (config.zhujia_tongfeng_dangwei==3){
                        pickerscrlllview.setSelected(2);
                    }
                }else if (config.zuoyi_xuanze==2){
                    zhujiadangwei_btn.setTextColor(getColor(R.color.fujia_color));
                    zhujiadangwei_color.setBackgroundColor(getResources().getColor(R.color.fujia_color));
                    fujiadangwei_btn.setTextColor(getColor(R.color.md_grey_800));
                    fujiadangwei_color.setBackgroundColor(getResources().getColor(R.color.white));
                    if (config.zhujia_jiare_dangwei==0 || config.zhujia_jiare_dangwei==1){
                        pickerscrlllview.setSelected(0);
                    }else if (config.zhujia_jiare_dangwei==2){
                        pickerscrlllview.setSelected(1);
                    }else if (config.zhujia_jiare_dangwei==3){
                        pickerscrlllview.setSelected(2);
                    }
                }
            }
        });


        // Cancel drops the pending labels without applying them. Clearing the field makes the next
        // open build a new popup on the zhujia tab.
        quxiao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zypopupWindow.dismiss();
                zypopupWindow = null;
                setAlpha(1f);
            }
        });

        // Confirm applies each side's pending label to that side's level in the current mode and
        // sends that level's command string, then redraws and stores the settings.
        queding_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed and released before anything is applied, so the window is
                // back at full opacity when jiazai redraws.
                zypopupWindow.dismiss();
                zypopupWindow = null;
                setAlpha(1f);
                if (config.zuoyi_xuanze==1){
                    // A label shorter than two characters, including the cleared value set on
                    // opening, is skipped and that side's level stays as it was. A label matching
                    // none of the three dangwei strings also changes nothing.
                    if (dq_zhujia_dw.length()>1){
                        //当前选择主机档位
                        if (dq_zhujia_dw.equals(getString(R.string.dangwei1_txt))){
                            // Example: picking dangwei2_txt on the zhujia tab in mode 1 sets
                            // zhujia_tongfeng_dangwei to 2 and sends "530235".
                            config.zhujia_tongfeng_dangwei=1;
                            BLEManager.sendlaya_message("530135");
                        }else if (dq_zhujia_dw.equals(getString(R.string.dangwei2_txt))){
                            config.zhujia_tongfeng_dangwei=2;
                            BLEManager.sendlaya_message("530235");
                        }else if (dq_zhujia_dw.equals(getString(R.string.dangwei3_txt))){
                            config.zhujia_tongfeng_dangwei=3;
                            BLEManager.sendlaya_message("530335");
                        }
                    }
                    // Both sides can change in one confirm when the user picked on both tabs
                    // before pressing it.
                    if (dq_fujia_dw.length()>1){
                        //当前选择副机档位
                        if (dq_fujia_dw.equals(getString(R.string.dangwei1_txt))){
                            config.fujia_tongfeng_dangwei=1;
                            BLEManager.sendlaya_message("540145");
                        }else if (dq_fujia_dw.equals(getString(R.string.dangwei2_txt))){
                            config.fujia_tongfeng_dangwei=2;
                            BLEManager.sendlaya_message("540245");
                        }else if (dq_fujia_dw.equals(getString(R.string.dangwei3_txt))){
                            config.fujia_tongfeng_dangwei=3;
                            BLEManager.sendlaya_message("540345");
                        }
                    }
                }else if (config.zuoyi_xuanze==2){
                    // Mode 2 applies the same matching to the jiare levels, with their own command
                    // strings.
                    if (dq_zhujia_dw.length()>1){
                        //当前选择主机档位
                        if (dq_zhujia_dw.equals(getString(R.string.dangwei1_txt))){
                            config.zhujia_jiare_dangwei=1;
                            BLEManager.sendlaya_message("510115");
                        }else if (dq_zhujia_dw.equals(getString(R.string.dangwei2_txt))){
                            config.zhujia_jiare_dangwei=2;
                            BLEManager.sendlaya_message("510215");
                        }else if (dq_zhujia_dw.equals(getString(R.string.dangwei3_txt))){
                            config.zhujia_jiare_dangwei=3;
                            BLEManager.sendlaya_message("510315");
                        }
                    }
                    if (dq_fujia_dw.length()>1){
                        //当前选择副机档位
                        if (dq_fujia_dw.equals(getString(R.string.dangwei1_txt))){
                            config.fujia_jiare_dangwei=1;
                            BLEManager.sendlaya_message("520125");
                        }else if (dq_fujia_dw.equals(getString(R.string.dangwei2_txt))){
                            config.fujia_jiare_dangwei=2;
                            BLEManager.sendlaya_message("520225");
                        }else if (dq_fujia_dw.equals(getString(R.string.dangwei3_txt))){
                            config.fujia_jiare_dangwei=3;
                            BLEManager.sendlaya_message("520325");
                        }
                    }
                }

                // Confirming a level does not change the on/off flags, so a side that is off keeps
                // showing its guan text after the redraw even though its stored level changed.
                jiazai(config.zuoyi_xuanze);
                savezycanshu();
            }
        });
    }

    /**
     * Stores the label of each picker selection into the pending field of the active tab. Both
     * mode branches do the same thing, and a dialog_dangwei_xz other than 1 or 2 is ignored.
     */
    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            // Only the displayed label is kept. The confirm button compares it with the dangwei
            // strings, so those strings must stay the labels the picker shows.
            String dangweiLabel = pickers.getShowConetnt();
            if (config.zuoyi_xuanze==1){
                if (config.dialog_dangwei_xz==1){
                    dq_zhujia_dw = dangweiLabel;
                }else if (config.dialog_dangwei_xz==2){
                    dq_fujia_dw = dangweiLabel;
                }
            }else if (config.zuoyi_xuanze==2){
                if (config.dialog_dangwei_xz==1){
                    dq_zhujia_dw = dangweiLabel;
                }else if (config.dialog_dangwei_xz==2){
                    dq_fujia_dw = dangweiLabel;
                }
            }
        }
    };

    /**
     * Sets the alpha of this activity's window attributes and reapplies them: 0.5 dims the screen
     * behind the popup and 1 restores it.
     */
    private void setAlpha(float bgAlpha) {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.alpha = bgAlpha;
        this.getWindow().setAttributes(params);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still present so it does not outlive the activity's window;
        // its dismiss listener then resets the alpha.
        if (zypopupWindow != null) {
            zypopupWindow.dismiss();
        }
    }
}
