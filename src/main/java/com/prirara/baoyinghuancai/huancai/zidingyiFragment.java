/*
 * Runs a two-tab settings screen, one tab for a colour-change (huancai) effect and one for RGB,
 * each with eight user-picked colour slots, a mode choice, and brightness and speed bars; the
 * huancai tab also has a direction switch. onCreateView inflates the layout once, looks up the
 * widgets, installs every listener, and then calls readshuju to restore saved values from
 * ShareUtil into the static config fields and onto the widgets. Each user action updates config,
 * saves the value through ShareUtil and, for most controls, sends a hex-string frame through
 * BLEManager.sendlaya_message. The frame layout depends on config.yingjian_LX, and only the values
 * 1 and 2 produce a frame. Colour slots are filled through a popup holding a ColorPickerView and
 * six preset swatches, with the target slot carried in xuanzemoshi.
 */
package com.prirara.baoyinghuancai.huancai;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.ble.BLEManager;
import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.commom;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.control.CircleView;
import com.prirara.baoyinghuancai.control.ImageTextCustomView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;

import java.util.Locale;

public class zidingyiFragment extends Fragment {
    /**
     * Header labels for the two tabs. The selected tab's label gets black text and the other gets
     * white, both here and in readshuju.
     */
    TextView zidingyi_huancai,zidingyi_rgb;
    /**
     * Inflated layout, kept across onCreateView calls so a recreated view reuses the same widget
     * tree. Every findViewById in initview searches this view.
     */
    private View root;
    /**
     * Panels for the huancai and RGB tabs. Exactly one is VISIBLE after a tab click, and the other
     * is GONE.
     */
    LinearLayout zidingyi_hcjm,zidingyi_rgbjm;
    /**
     * Scroll containers that are shown and hidden together with zidingyi_hcjm and zidingyi_rgbjm.
     */
    ScrollView ScrollView_zd1,ScrollView_zd2;
    /**
     * Sixteen colour slots. Slots 1–8 feed the huancai frames and slots 9–16 feed the RGB frames.
     * A filled slot has its colour in bybackcolor and byselect set to 1, and a cleared slot has
     * byselect set to 0.
     */
    ImageTextCustomView zidingyiyanse_1,zidingyiyanse_2,zidingyiyanse_3,zidingyiyanse_4,zidingyiyanse_5,zidingyiyanse_6
    ,zidingyiyanse_7,zidingyiyanse_8,zidingyiyanse_9,zidingyiyanse_10,zidingyiyanse_11,zidingyiyanse_12,zidingyiyanse_13,zidingyiyanse_14,zidingyiyanse_15,zidingyiyanse_16;
    /**
     * zidingyi_zhengfangxiang swaps between the zhengxiang and fanxiang images to show the
     * direction. zidingyi_tou swaps its background to match the active tab.
     */
    LinearLayout zidingyi_zhengfangxiang,zidingyi_tou;
    /**
     * Colour popup. The OK and cancel handlers set it back to null, so the next slot click
     * normally builds a new one.
     */
    PopupWindow colorpopupWindow;
    /**
     * Colour chosen in the popup. The value 0 means nothing was chosen, and xuanquyanse then falls
     * back to the guding_se1 resource colour. An opaque colour can never be 0, because its alpha
     * byte is set.
     */
    int zidingyi_selectcolor=0;
    /**
     * Direction labels and the eight huancai mode labels. After a mode click, only the chosen mode
     * label has the round_shense20 background and white text.
     */
    TextView zidingyi_zhengxiang,zidingyi_fanxaing,zidingyi_hc1,zidingyi_hc2,zidingyi_hc3,zidingyi_hc4,zidingyi_hc5,zidingyi_hc6,zidingyi_hc7,zidingyi_hc8;
    /**
     * Clear and start buttons for the huancai tab. Clearing touches slots 1–8 only.
     */
    Button zidingyi_hc_qingchu,zidingyi_hc_qidong;
    /**
     * Huancai brightness and speed bars. Their progress is saved and sent as a frame only when
     * jiazwancheng is true.
     */
    SeekBar zidingyi_hcld_seekBar,zidingyi_hcsd_seekBar;
    /**
     * Labels that echo the current progress of the two huancai bars.
     */
    TextView zidingyi_hc_liangduzhi,zidingyi_hc_suduzhi;
    //rgb部分
    TextView zidingyi_rgb1,zidingyi_rgb2,zidingyi_rgb3,zidingyi_rgb4;
    /**
     * Clear and start buttons for the RGB tab. They work on slots 9–16.
     */
    Button zidingyi_rgb_qingchu,zidingyi_rgb_qidong;
    /**
     * RGB brightness and speed bars, guarded by jiazwancheng like the huancai bars.
     */
    SeekBar zidingyi_rgbld_seekBar,zidingyi_rgbsd_seekBar;
    /**
     * Labels that echo the RGB bar progress.
     */
    TextView zidingyi_rgb_liangduzhi,zidingyi_rgb_suduzhi;
    //选择自定义颜色
    int xuanzemoshi=1;

    /**
     * False while readshuju pushes saved values into the seek bars. During that time
     * onProgressChanged only refreshes the labels and does not save or send anything, so restoring
     * settings never sends brightness or speed frames.
     */
    boolean jiazwancheng=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The locale change must run before the inflate below, so that strings in the newly
        // inflated layout resolve in the chosen language. Ids of 0 or below keep the current
        // resources.
        if(config.currentyuyanid>0){
            changgeyuyan();
        }
        // The layout is inflated only the first time. Later calls reuse root, but initview and the
        // listener setup still run again on the same widgets.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_zidingyi, container, false);
        }
        // initview must come first, because every listener and readshuju dereference the widget
        // fields it fills. initevent3 installs the seek-bar listeners before readshuju, so the
        // setProgress calls there go through onProgressChanged while jiazwancheng is false.
        initview();
        initevent();
        initevent2();
        initevent3();


        // Restores the saved state last, after all listeners exist. Any listener it triggers
        // therefore sees jiazwancheng false until readshuju ends.
        readshuju();

        return root;
    }
    /**
     * Maps config.currentyuyanid 1–10 to a fixed language code, and uses the device default for
     * any other id. It builds a fresh Configuration with only the locale set and applies it to
     * this fragment's Resources through updateConfiguration. This affects only later resource
     * lookups, not views that were already inflated.
     */
    void changgeyuyan(){
        Locale locale;
        if(config.currentyuyanid==1) {
            locale = new Locale("ar");
        }else if(config.currentyuyanid==2) {
            locale = new Locale("zh");
        }else if(config.currentyuyanid==3) {
            locale = new Locale("en");
        }else if(config.currentyuyanid==4) {
            locale = new Locale("in");
        }else if(config.currentyuyanid==5) {
            locale = new Locale("pt");
        }else if(config.currentyuyanid==6) {
            locale = new Locale("es");
        }else if(config.currentyuyanid==7) {
            locale = new Locale("th");
        }else if(config.currentyuyanid==8) {
            locale = new Locale("ru");
        }else if(config.currentyuyanid==9) {
            locale = new Locale("tr");
        }else if(config.currentyuyanid==10) {
            locale = new Locale("vi");
        } else {
            locale = Locale.getDefault();
        }
        // A new Configuration is used rather than a copy of the current one, so only the locale is
        // deliberately set before it is applied.
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());
    }
    /**
     * Loads every persisted setting through ShareUtil.getInt into the shared config fields, then
     * mirrors it onto the widgets. The defaults are tab 1, empty colour slots (0), forward
     * direction (1), mode 1 for both tabs, and brightness and speed 5.
     */
    void readshuju(){
        // Cleared first so the setProgress calls further down cannot save or send while values are
        // being restored.
        jiazwancheng=false;
        config.zidingyi_select=ShareUtil.getInt(getContext(),"zidingyi_select",1);
        // Tab 1 shows the huancai panel and tab 2 shows the RGB panel. Any other stored value
        // leaves visibility as the layout (or the previous run on a reused root) had it.
        if(config.zidingyi_select==1){
            zidingyi_huancai.setTextColor(getResources().getColor(R.color.black));
            zidingyi_rgb.setTextColor(getResources().getColor(R.color.white));
            zidingyi_tou.setBackground(getResources().getDrawable(R.mipmap.zidingyi_huancia));
            zidingyi_hcjm.setVisibility(View.VISIBLE);
            ScrollView_zd1.setVisibility(View.VISIBLE);
            zidingyi_rgbjm.setVisibility(View.GONE);
            ScrollView_zd2.setVisibility(View.GONE);
        }else if(config.zidingyi_select==2){
            zidingyi_huancai.setTextColor(getResources().getColor(R.color.white));
            zidingyi_rgb.setTextColor(getResources().getColor(R.color.black));
            zidingyi_tou.setBackground(getResources().getDrawable(R.mipmap.zidingyi_rgb));
            zidingyi_hcjm.setVisibility(View.GONE);
            ScrollView_zd1.setVisibility(View.GONE);
            zidingyi_rgbjm.setVisibility(View.VISIBLE);
            ScrollView_zd2.setVisibility(View.VISIBLE);
        }
        // The value 0 marks an empty slot throughout this class. The frame builders turn 0 into a
        // fixed all-zero entry, and jiazaiyanse skips it.
        config.zidingyi_yanse1=ShareUtil.getInt(getContext(),"zidingyi_yanse1",0);
        config.zidingyi_yanse2=ShareUtil.getInt(getContext(),"zidingyi_yanse2",0);
        config.zidingyi_yanse3=ShareUtil.getInt(getContext(),"zidingyi_yanse3",0);
        config.zidingyi_yanse4=ShareUtil.getInt(getContext(),"zidingyi_yanse4",0);
        config.zidingyi_yanse5=ShareUtil.getInt(getContext(),"zidingyi_yanse5",0);
        config.zidingyi_yanse6=ShareUtil.getInt(getContext(),"zidingyi_yanse6",0);
        config.zidingyi_yanse7=ShareUtil.getInt(getContext(),"zidingyi_yanse7",0);
        config.zidingyi_yanse8=ShareUtil.getInt(getContext(),"zidingyi_yanse8",0);
        config.zidingyi_yanse9=ShareUtil.getInt(getContext(),"zidingyi_yanse9",0);
        config.zidingyi_yanse10=ShareUtil.getInt(getContext(),"zidingyi_yanse10",0);
        config.zidingyi_yanse11=ShareUtil.getInt(getContext(),"zidingyi_yanse11",0);
        config.zidingyi_yanse12=ShareUtil.getInt(getContext(),"zidingyi_yanse12",0);
        config.zidingyi_yanse13=ShareUtil.getInt(getContext(),"zidingyi_yanse13",0);
        config.zidingyi_yanse14=ShareUtil.getInt(getContext(),"zidingyi_yanse14",0);
        config.zidingyi_yanse15=ShareUtil.getInt(getContext(),"zidingyi_yanse15",0);
        config.zidingyi_yanse16=ShareUtil.getInt(getContext(),"zidingyi_yanse16",0);
        // Must run after the sixteen reads above, because jiazaiyanse copies the config values
        // into the slot views.
        jiazaiyanse();
        //方向
        config.zidingyi_hc_zhengxiang=ShareUtil.getInt(getContext(),"zidingyi_hc_zhengxiang",1);
        // The value 1 shows forward. Any other value, including the 0 that the reverse handler
        // stores, shows reverse.
        if(config.zidingyi_hc_zhengxiang==1){
            zidingyi_zhengfangxiang.setBackground(getResources().getDrawable(R.mipmap.zhengxiang));
            zidingyi_zhengxiang.setTextColor(getResources().getColor(R.color.black));
            zidingyi_fanxaing.setTextColor(getResources().getColor(R.color.white));
        }else{
            zidingyi_zhengfangxiang.setBackground(getResources().getDrawable(R.mipmap.fanxiang));
            zidingyi_zhengxiang.setTextColor(getResources().getColor(R.color.white));
            zidingyi_fanxaing.setTextColor(getResources().getColor(R.color.black));
        }
        //换彩
        qinglibj_huancai();
        // qinglibj_huancai has just reset all eight mode labels. Only the stored mode is
        // highlighted, and a value outside 1–8 leaves none highlighted.
        config.zidingyi_hc_moshi=ShareUtil.getInt(getContext(),"zidingyi_hc_moshi",1);
        if(config.zidingyi_hc_moshi ==1){
            zidingyi_hc1.setBackground(getResources().getDrawable(R.drawable.round_shense20));
            zidingyi_hc1.setTextColor(getResources().getColor(R.color.white));
        }else if(config.zidingyi_hc_moshi ==2){
            zidingyi_hc2.setBackground(getResources().getDrawable(R.drawable.round_shense20));
            zidingyi_hc2.setTextColor(getResources().getColor(R.color.white));
        }else if(config.zidingyi_hc_moshi ==3){
            zidingyi_hc3.setBackground(getResources().getDrawable(R.drawable.round_shense20));
            zidingyi_hc3.setTextColor(getResources().getColor(R.color.white));
        }else if(config.zidingyi_hc_moshi ==4){
            zidingyi_hc4.setBackground(getResources().getDrawable(R.drawable.round_shense20));
            zidingyi_hc4.setTextColor(getResources().getColor(R.color.white));
        }else if(config.zidingyi_hc_moshi ==5){
            zidingyi_hc5.setBackground(getResources().getDrawable(R.drawable.round_shense20));
            zidingyi_hc5.setTextColor(getResources().getColor(R.color.white));
        }else if(config.zidingyi_hc_moshi ==6){
            zidingyi_hc6.setBackground(getResources().getDrawable(R.drawable.round_shense20));
            zidingyi_hc6.setTextColor(getResources().getColor(R.color.white));
        }else if(config.zidingyi_hc_moshi ==7){
            zidingyi_hc7.setBackground(getResources().getDrawable(R.drawable.round_shense20));
            zidingyi_hc7.setTextColor(getResources().getColor(R.color.white));
        }else if(config.zidingyi_hc_moshi ==8){
            zidingyi_hc8.setBackground(getResources().getDrawable(R.drawable.round_shense20));
            zidingyi_hc8.setTextColor(getResources().getColor(R.color.white));
        }
        //亮度，速度

        config.zidingyi_hc_liangdu=ShareUtil.getInt(getContext(),"zidingyi_hc_liangdu",5);
        // The value labels are set explicitly because setProgress notifies the listener only when
        // the progress actually changes. If a bar already sits at the stored value, its label
        // would otherwise not be refreshed.
        config.zidingyi_hc_sudu=ShareUtil.getInt(getContext(),"zidingyi_hc_sudu",5);
        zidingyi_hc_liangduzhi.setText(config.zidingyi_hc_liangdu+"");
        zidingyi_hc_suduzhi.setText(config.zidingyi_hc_sudu+"");
        // With jiazwancheng false, any listener call caused here only rewrites the label text. It
        // does not save the value or send a frame.
        zidingyi_hcld_seekBar.setProgress(config.zidingyi_hc_liangdu);
        zidingyi_hcsd_seekBar.setProgress(config.zidingyi_hc_sudu);

        //rgb
        qinglibj_rgb();
        // Same pattern as the huancai modes: all four RGB labels are cleared by qinglibj_rgb
        // first, then the stored mode 1–4 is highlighted.
        config.zidingyi_rgb_moshi=ShareUtil.getInt(getContext(),"zidingyi_rgb_moshi",1);
        if(config.zidingyi_rgb_moshi ==1){
            zidingyi_rgb1.setBackground(getResources().getDrawable(R.drawable.round_shense20));
            zidingyi_rgb1.setTextColor(getResources().getColor(R.color.white));
        }else if(config.zidingyi_rgb_moshi ==2){
            zidingyi_rgb2.setBackground(getResources().getDrawable(R.drawable.round_shense20));
            zidingyi_rgb2.setTextColor(getResources().getColor(R.color.white));
        }else if(config.zidingyi_rgb_moshi ==3){
            zidingyi_rgb3.setBackground(getResources().getDrawable(R.drawable.round_shense20));
            zidingyi_rgb3.setTextColor(getResources().getColor(R.color.white));
        }else if(config.zidingyi_rgb_moshi ==4){
            zidingyi_rgb4.setBackground(getResources().getDrawable(R.drawable.round_shense20));
            zidingyi_rgb4.setTextColor(getResources().getColor(R.color.white));
        }
        //亮度 速度
        config.zidingyi_rgb_liangdu=ShareUtil.getInt(getContext(),"zidingyi_rgb_liangdu",5);
        // RGB brightness and speed also default to 5 and go through the same
        // label-then-setProgress order as the huancai bars.
        config.zidingyi_rgb_sudu=ShareUtil.getInt(getContext(),"zidingyi_rgb_sudu",5);
        zidingyi_rgb_liangduzhi.setText(config.zidingyi_rgb_liangdu+"");
        zidingyi_rgb_suduzhi.setText(config.zidingyi_rgb_sudu+"");
        zidingyi_rgbld_seekBar.setProgress(config.zidingyi_rgb_liangdu);
        zidingyi_rgbsd_seekBar.setProgress(config.zidingyi_rgb_sudu);
        // From here on, moving a seek bar saves the value and sends a frame.
        jiazwancheng=true;
    }
    /**
     *初始化组件
     */
    void initview(){
        //顶部
        zidingyi_tou=root.findViewById(R.id.zidingyi_tou);
        // Each lookup assumes the id exists in fragment_zidingyi. A missing id leaves the field
        // null, and the first setOnClickListener or setText on it throws.
        zidingyi_huancai=root.findViewById(R.id.zidingyi_huancai);
        zidingyi_rgb=root.findViewById(R.id.zidingyi_rgb);
        zidingyi_hcjm=root.findViewById(R.id.zidingyi_hcjm);//换彩界面
        zidingyi_rgbjm=root.findViewById(R.id.zidingyi_rgbjm);//RGB界面
        ScrollView_zd1=root.findViewById(R.id.ScrollView_zd1);
        ScrollView_zd2=root.findViewById(R.id.ScrollView_zd2);
        //颜色部分
        zidingyiyanse_1=root.findViewById(R.id.zidingyiyanse_1);
        // The slot views are cast to ImageTextCustomView, whose byselect and bybackcolor fields
        // are written directly by jiazaiyanse, qingliyanse and xuanquyanse.
        zidingyiyanse_2=root.findViewById(R.id.zidingyiyanse_2);
        zidingyiyanse_3=root.findViewById(R.id.zidingyiyanse_3);
        zidingyiyanse_4=root.findViewById(R.id.zidingyiyanse_4);
        zidingyiyanse_5=root.findViewById(R.id.zidingyiyanse_5);
        zidingyiyanse_6=root.findViewById(R.id.zidingyiyanse_6);
        zidingyiyanse_7=root.findViewById(R.id.zidingyiyanse_7);
        zidingyiyanse_8=root.findViewById(R.id.zidingyiyanse_8);
        zidingyiyanse_9=root.findViewById(R.id.zidingyiyanse_9);
        zidingyiyanse_10=root.findViewById(R.id.zidingyiyanse_10);
        zidingyiyanse_11=root.findViewById(R.id.zidingyiyanse_11);
        zidingyiyanse_12=root.findViewById(R.id.zidingyiyanse_12);
        zidingyiyanse_13=root.findViewById(R.id.zidingyiyanse_13);
        zidingyiyanse_14=root.findViewById(R.id.zidingyiyanse_14);
        zidingyiyanse_15=root.findViewById(R.id.zidingyiyanse_15);
        zidingyiyanse_16=root.findViewById(R.id.zidingyiyanse_16);
        //正反方向
        zidingyi_zhengfangxiang=root.findViewById(R.id.zidingyi_zhengfangxiang);
        zidingyi_zhengxiang=root.findViewById(R.id.zidingyi_zhengxiang);
        zidingyi_fanxaing=root.findViewById(R.id.zidingyi_fanxaing);
        //换彩模式
        zidingyi_hc1=root.findViewById(R.id.zidingyi_hc1);
        zidingyi_hc2=root.findViewById(R.id.zidingyi_hc2);
        zidingyi_hc3=root.findViewById(R.id.zidingyi_hc3);
        zidingyi_hc4=root.findViewById(R.id.zidingyi_hc4);
        zidingyi_hc5=root.findViewById(R.id.zidingyi_hc5);
        zidingyi_hc6=root.findViewById(R.id.zidingyi_hc6);
        zidingyi_hc7=root.findViewById(R.id.zidingyi_hc7);
        zidingyi_hc8=root.findViewById(R.id.zidingyi_hc8);
        //换彩清除开始
        zidingyi_hc_qingchu=root.findViewById(R.id.zidingyi_hc_qingchu);
        zidingyi_hc_qidong=root.findViewById(R.id.zidingyi_hc_qidong);
        //换彩亮度，速度
        zidingyi_hcld_seekBar=root.findViewById(R.id.zidingyi_hcld_seekBar);
        zidingyi_hcsd_seekBar=root.findViewById(R.id.zidingyi_hcsd_seekBar);

        zidingyi_hc_liangduzhi=root.findViewById(R.id.zidingyi_hc_liangduzhi);
        zidingyi_hc_suduzhi=root.findViewById(R.id.zidingyi_hc_suduzhi);
        //RGB 模式
        zidingyi_rgb1=root.findViewById(R.id.zidingyi_rgb1);
        zidingyi_rgb2=root.findViewById(R.id.zidingyi_rgb2);
        zidingyi_rgb3=root.findViewById(R.id.zidingyi_rgb3);
        zidingyi_rgb4=root.findViewById(R.id.zidingyi_rgb4);
        //rgb清楚 开启
        zidingyi_rgb_qingchu=root.findViewById(R.id.zidingyi_rgb_qingchu);
        zidingyi_rgb_qidong=root.findViewById(R.id.zidingyi_rgb_qidong);
        //rgb速度，亮度
        zidingyi_rgbld_seekBar=root.findViewById(R.id.zidingyi_rgbld_seekBar);
        zidingyi_rgbsd_seekBar=root.findViewById(R.id.zidingyi_rgbsd_seekBar);

        zidingyi_rgb_liangduzhi=root.findViewById(R.id.zidingyi_rgb_liangduzhi);
        zidingyi_rgb_suduzhi=root.findViewById(R.id.zidingyi_rgb_suduzhi);

    }
    /**初始化事件
     * */
    void initevent(){
        //顶部
        zidingyi_huancai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the tab 1 branch of readshuju, then saves the choice so the next
                // readshuju reopens this tab.
                config.zidingyi_select=1;
                zidingyi_huancai.setTextColor(getResources().getColor(R.color.black));
                zidingyi_rgb.setTextColor(getResources().getColor(R.color.white));
                zidingyi_tou.setBackground(getResources().getDrawable(R.mipmap.zidingyi_huancia));
                zidingyi_hcjm.setVisibility(View.VISIBLE);
                ScrollView_zd1.setVisibility(View.VISIBLE);
                zidingyi_rgbjm.setVisibility(View.GONE);
                ScrollView_zd2.setVisibility(View.GONE);
                // The key name must match the one read in readshuju, or the saved tab is not
                // restored.
                ShareUtil.putInt(getContext(),"zidingyi_select",config.zidingyi_select);
            }
        });
        // Same as the huancai tab handler, but selects tab 2 and shows the RGB panel.
        zidingyi_rgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.zidingyi_select=2;
                zidingyi_huancai.setTextColor(getResources().getColor(R.color.white));
                zidingyi_rgb.setTextColor(getResources().getColor(R.color.black));
                zidingyi_tou.setBackground(getResources().getDrawable(R.mipmap.zidingyi_rgb));
                zidingyi_hcjm.setVisibility(View.GONE);
                ScrollView_zd1.setVisibility(View.GONE);
                zidingyi_rgbjm.setVisibility(View.VISIBLE);
                ScrollView_zd2.setVisibility(View.VISIBLE);
                ShareUtil.putInt(getContext(),"zidingyi_select",config.zidingyi_select);
            }
        });
        //自定义颜色
        zidingyiyanse_1.setOnClickListener(new View.OnClickListener() {
            // Each of the sixteen slot handlers differs only in the slot number it stores.
            @Override
            public void onClick(View v) {
                // xuanzemoshi holds the slot (1–16) that the popup's OK button will write to. It
                // must be set before the popup opens, because xuanquyanse reads it when OK is
                // pressed.
                xuanzemoshi=1;
                // Builds the popup when none exists. Because OK and cancel null the field, the
                // usual case is a fresh popup. If one still exists, it is dismissed and the same
                // instance is shown again below.
                getcolorPopupWindow();
                // Shown with Gravity.LEFT and zero offsets in the window that contains the tapped
                // slot. The popup is sized to the full screen.
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 2, and slots 3–8 below, feed the huancai frames. Slots 9–16 feed the RGB
                // frames.
                xuanzemoshi=2;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=3;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=4;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=5;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=6;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=7;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=8;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From slot 9 onward, the chosen colour goes into the RGB frame built by
                // qidongrgbzdy and the LX 1 RGB start handler.
                xuanzemoshi=9;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=10;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=11;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=12;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=13;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=14;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=15;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        zidingyiyanse_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanzemoshi=16;
                getcolorPopupWindow();
                colorpopupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
            }
        });
        //控件长压事件，清除颜色

        zidingyiyanse_1.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true marks the long press as consumed, so the click handler does not also
            // open the colour popup for the same touch.
            @Override
            public boolean onLongClick(View v) {
                // Clearing a slot saves 0 and redraws the view, but sends no frame. The device
                // changes only on the next start or mode change.
                qingliyanse(1);
                return true;
            }
        });
        zidingyiyanse_1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(1);
                return true;
            }
        });
        zidingyiyanse_2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-press clearing works the same way for each slot, with only the index passed
                // to qingliyanse changing.
                qingliyanse(2);
                return true;
            }
        });
        zidingyiyanse_3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(3);
                return true;
            }
        });
        zidingyiyanse_4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(4);
                return true;
            }
        });
        zidingyiyanse_5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(5);
                return true;
            }
        });
        zidingyiyanse_6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(6);
                return true;
            }
        });
        zidingyiyanse_7.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(7);
                return true;
            }
        });
        zidingyiyanse_8.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(8);
                return true;
            }
        });
        zidingyiyanse_9.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(9);
                return true;
            }
        });
        zidingyiyanse_10.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(10);
                return true;
            }
        });
        zidingyiyanse_11.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Slots 9–16 clear the RGB colours, the same ones the RGB clear button resets
                // together.
                qingliyanse(11);
                return true;
            }
        });
        zidingyiyanse_12.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(12);
                return true;
            }
        });
        zidingyiyanse_13.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(13);
                return true;
            }
        });
        zidingyiyanse_14.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(14);
                return true;
            }
        });
        zidingyiyanse_15.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(15);
                return true;
            }
        });
        zidingyiyanse_16.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qingliyanse(16);
                return true;
            }
        });
    }
    //换彩自定义
    void qidonghuancaizdy(){
        // Builds the LX 2 huancai frame: "3E36", a two-character mode, six hex digits for each of
        // slots 1–8, then "E3". For example, mode 2 with slot 1 = 0xFFFF0000 and the other slots
        // empty gives "3E3602ff0000" followed by "000000" seven times and "E3".
        String bzdybjys="E3";
        String yanse1="";
        String yanse2="";
        String yanse3="";
        String yanse4="";
        String yanse5="";
        String yanse6="";
        String yanse7="";
        String yanse8="";
        String moshi="";
        // Slot order in the frame follows slot numbers 1–8. An empty slot still takes its
        // six-character place as "000000", so the frame length does not depend on how many slots
        // are filled.
        yanse1=getyansezhi_new(config.zidingyi_yanse1);
        yanse2=getyansezhi_new(config.zidingyi_yanse2);
        yanse3=getyansezhi_new(config.zidingyi_yanse3);
        yanse4=getyansezhi_new(config.zidingyi_yanse4);
        yanse5=getyansezhi_new(config.zidingyi_yanse5);
        yanse6=getyansezhi_new(config.zidingyi_yanse6);
        yanse7=getyansezhi_new(config.zidingyi_yanse7);
        yanse8=getyansezhi_new(config.zidingyi_yanse8);
        // The mode is prefixed with "0", so modes 1–8 become "01" to "08". A stored value of 10 or
        // more would give three characters.
        moshi= "0"+ config.zidingyi_hc_moshi;
        // The literal parts are uppercase, while the colour digits from Integer.toHexString are
        // lowercase, so the sent string mixes both cases.
        BLEManager.sendlaya_message("3E36"+moshi+yanse1+yanse2+yanse3+yanse4+yanse5+yanse6+yanse7+yanse8+bzdybjys);
    }
    //RGB自定义
    void qidongrgbzdy(){
        // Same layout as qidonghuancaizdy, but with the prefix "3E35", slots 9–16 and
        // zidingyi_rgb_moshi (1–4, so "01" to "04").
        String bzdybjys="E3";
        String yanse1="";
        String yanse2="";
        String yanse3="";
        String yanse4="";
        String yanse5="";
        String yanse6="";
        String yanse7="";
        String yanse8="";
        String moshi="";
        yanse1=getyansezhi_new(config.zidingyi_yanse9);
        yanse2=getyansezhi_new(config.zidingyi_yanse10);
        yanse3=getyansezhi_new(config.zidingyi_yanse11);
        yanse4=getyansezhi_new(config.zidingyi_yanse12);
        yanse5=getyansezhi_new(config.zidingyi_yanse13);
        yanse6=getyansezhi_new(config.zidingyi_yanse14);
        yanse7=getyansezhi_new(config.zidingyi_yanse15);
        yanse8=getyansezhi_new(config.zidingyi_yanse16);
        // Uses the RGB mode rather than the huancai mode. This is the only difference in the mode
        // part of the two LX 2 frames.
        moshi= "0"+ config.zidingyi_rgb_moshi;
        BLEManager.sendlaya_message("3E35"+moshi+yanse1+yanse2+yanse3+yanse4+yanse5+yanse6+yanse7+yanse8+bzdybjys);
    }
    //获取色值
    String getyansezhi_new(int  biaoji){
        // Returns the colour's red, green and blue bytes as six lowercase hex digits and ignores
        // alpha. For example, 0xFF0A0B0C masks to 0x0A, 0x0B and 0x0C, gives "a", "b" and "c", and
        // after padding returns "0a0b0c".
        String sezhi="";
        // The value 0 is the empty-slot marker and returns "000000" directly. Opaque black,
        // 0xFF000000, is not 0 but still ends up as "000000" through the normal path.
        if(biaoji==0){
            sezhi="000000";
            return sezhi;
        }
        // Masking before the shift keeps the sign bit of the alpha byte out of the result, so
        // colours with alpha above 0x7F still give a value in 0–255.
        String red = Integer
                .toHexString((biaoji & 0xff0000) >> 16);
        String green = Integer
                .toHexString((biaoji & 0x00ff00) >> 8);
        String blue = Integer
                .toHexString((biaoji & 0x0000ff));
        // toHexString drops leading zeros, so a byte below 0x10 gives one digit and is padded to
        // two, keeping each channel two characters wide.
        if(red.length()==1){
            red="0"+red;
        }
        if(green.length()==1){
            green="0"+green;
        }
        if(blue.length()==1){
            blue="0"+blue;
        }
        sezhi=red+green+blue;
        return sezhi;
    }
    //初始化事件2
    void initevent2(){
        //正反向
        zidingyi_zhengxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the direction image and label colours, then saves 1. readshuju treats 1
                // as forward.
                zidingyi_zhengfangxiang.setBackground(getResources().getDrawable(R.mipmap.zhengxiang));
                zidingyi_zhengxiang.setTextColor(getResources().getColor(R.color.black));
                zidingyi_fanxaing.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_hc_zhengxiang=1;
                ShareUtil.putInt(getContext(),"zidingyi_hc_zhengxiang",config.zidingyi_hc_zhengxiang);
                // The direction frame depends on the hardware type. LX 1 and LX 2 use different
                // fixed frames, and any other type saves the choice without sending anything.
                if(config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C306330303E");
                }else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B32000000F1B3");
                }

            }
        });
        zidingyi_fanxaing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverse stores 0. readshuju shows reverse for any value other than 1.
                zidingyi_zhengfangxiang.setBackground(getResources().getDrawable(R.mipmap.fanxiang));
                zidingyi_zhengxiang.setTextColor(getResources().getColor(R.color.white));
                zidingyi_fanxaing.setTextColor(getResources().getColor(R.color.black));
                config.zidingyi_hc_zhengxiang=0;
                ShareUtil.putInt(getContext(),"zidingyi_hc_zhengxiang",config.zidingyi_hc_zhengxiang);
                // Reverse differs from the forward frames in one character for LX 1, and in one
                // byte for LX 2.
                if(config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C306330313E");
                }else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B32000000F2B3");
                }
            }
        });
        //换彩模式
        zidingyi_hc1.setOnClickListener(new View.OnClickListener() {
            // Pattern for all eight huancai mode buttons: clear every highlight, highlight this
            // label, save the mode, then notify the device by hardware type.
            @Override
            public void onClick(View v) {
                qinglibj_huancai();
                zidingyi_hc1.setBackground(getResources().getDrawable(R.drawable.round_shense20));
                zidingyi_hc1.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_hc_moshi=1;
                ShareUtil.putInt(getContext(),"zidingyi_hc_moshi",config.zidingyi_hc_moshi);
                // LX 1 gets a fixed frame per mode. The eight frames differ only in one character,
                // which runs from "30" for mode 1 to "37" for mode 8.
                if(config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C353230303E");
                }else if(config.yingjian_LX==2){
                   // For LX 2, the mode change is sent only as part of a full colour frame, and
                   // only after the start button has set config.huancai_qd. Before the first
                   // start, a mode change is just saved.
                   if(config.huancai_qd){
                       qidonghuancaizdy();
                   }
                }
            }
        });
        zidingyi_hc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2. Its LX 1 frame carries "31" where mode 1 carries "30". The LX 2 path is
                // the same as for mode 1.
                qinglibj_huancai();
                zidingyi_hc2.setBackground(getResources().getDrawable(R.drawable.round_shense20));
                zidingyi_hc2.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_hc_moshi=2;
                ShareUtil.putInt(getContext(),"zidingyi_hc_moshi",config.zidingyi_hc_moshi);
                if(config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C353230313E");
                }else if(config.yingjian_LX==2){
                    if(config.huancai_qd){
                        qidonghuancaizdy();
                    }
                }
            }
        });
        zidingyi_hc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qinglibj_huancai();
                zidingyi_hc3.setBackground(getResources().getDrawable(R.drawable.round_shense20));
                zidingyi_hc3.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_hc_moshi=3;
                ShareUtil.putInt(getContext(),"zidingyi_hc_moshi",config.zidingyi_hc_moshi);
                if(config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C353230323E");
                }else if(config.yingjian_LX==2){
                    if(config.huancai_qd){
                        qidonghuancaizdy();
                    }
                }
            }
        });
        zidingyi_hc4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qinglibj_huancai();
                zidingyi_hc4.setBackground(getResources().getDrawable(R.drawable.round_shense20));
                zidingyi_hc4.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_hc_moshi=4;
                ShareUtil.putInt(getContext(),"zidingyi_hc_moshi",config.zidingyi_hc_moshi);
                if(config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C353230333E");
                }else if(config.yingjian_LX==2){
                    if(config.huancai_qd){
                        qidonghuancaizdy();
                    }
                }
            }
        });
        // Mode 5, with "34" in its LX 1 frame. Modes 6–8 continue the same sequence up to "37".
        zidingyi_hc5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qinglibj_huancai();
                zidingyi_hc5.setBackground(getResources().getDrawable(R.drawable.round_shense20));
                zidingyi_hc5.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_hc_moshi=5;
                ShareUtil.putInt(getContext(),"zidingyi_hc_moshi",config.zidingyi_hc_moshi);
                if(config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C353230343E");
                }else if(config.yingjian_LX==2){
                    if(config.huancai_qd){
                        qidonghuancaizdy();
                    }
                }
            }
        });
        zidingyi_hc6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qinglibj_huancai();
                zidingyi_hc6.setBackground(getResources().getDrawable(R.drawable.round_shense20));
                zidingyi_hc6.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_hc_moshi=6;
                ShareUtil.putInt(getContext(),"zidingyi_hc_moshi",config.zidingyi_hc_moshi);
                if(config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C353230353E");
                }else if(config.yingjian_LX==2){
                    if(config.huancai_qd){
                        qidonghuancaizdy();
                    }
                }
            }
        });
        zidingyi_hc7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qinglibj_huancai();
                zidingyi_hc7.setBackground(getResources().getDrawable(R.drawable.round_shense20));
                zidingyi_hc7.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_hc_moshi=7;
                ShareUtil.putInt(getContext(),"zidingyi_hc_moshi",config.zidingyi_hc_moshi);
                if(config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C353230363E");
                }else if(config.yingjian_LX==2){
                    if(config.huancai_qd){
                        qidonghuancaizdy();
                    }
                }
            }
        });
        zidingyi_hc8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qinglibj_huancai();
                zidingyi_hc8.setBackground(getResources().getDrawable(R.drawable.round_shense20));
                zidingyi_hc8.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_hc_moshi=8;
                ShareUtil.putInt(getContext(),"zidingyi_hc_moshi",config.zidingyi_hc_moshi);
                if(config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C353230373E");
                }else if(config.yingjian_LX==2){
                    if(config.huancai_qd){
                        qidonghuancaizdy();
                    }
                }
            }
        });
        //RGB
        zidingyi_rgb1.setOnClickListener(new View.OnClickListener() {
            // Pattern for the four RGB mode buttons, the same as the huancai ones but using
            // qinglibj_rgb, zidingyi_rgb_moshi and config.rgb_qd.
            @Override
            public void onClick(View v) {
                qinglibj_rgb();
                zidingyi_rgb1.setBackground(getResources().getDrawable(R.drawable.round_shense20));
                zidingyi_rgb1.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_rgb_moshi=1;
                ShareUtil.putInt(getContext(),"zidingyi_rgb_moshi",config.zidingyi_rgb_moshi);
                // The LX 1 RGB frames do not follow button order. Their varying character is "32"
                // for mode 1, "33" for mode 2, "36" for mode 3 and "31" for mode 4, and the RGB
                // start frame uses the same values.
                if(config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C353130323E");
                }else if(config.yingjian_LX==2){
                    // The LX 2 RGB colour frame is re-sent only once the RGB start button has set
                    // config.rgb_qd. Before that, the mode is only saved.
                    if(config.rgb_qd){
                        qidongrgbzdy();
                    }
                }

            }
        });
        zidingyi_rgb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qinglibj_rgb();
                zidingyi_rgb2.setBackground(getResources().getDrawable(R.drawable.round_shense20));
                zidingyi_rgb2.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_rgb_moshi=2;
                ShareUtil.putInt(getContext(),"zidingyi_rgb_moshi",config.zidingyi_rgb_moshi);
                if(config.yingjian_LX==1){
                    // Mode 2 carries "33" in its LX 1 frame.
                    BLEManager.sendlaya_message("3C353130333E");
                }else if(config.yingjian_LX==2){
                    if(config.rgb_qd){
                        qidongrgbzdy();
                    }
                }
            }
        });
        zidingyi_rgb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qinglibj_rgb();
                zidingyi_rgb3.setBackground(getResources().getDrawable(R.drawable.round_shense20));
                zidingyi_rgb3.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_rgb_moshi=3;
                ShareUtil.putInt(getContext(),"zidingyi_rgb_moshi",config.zidingyi_rgb_moshi);
                if(config.yingjian_LX==1){
                    // Mode 3 jumps to "36" in its LX 1 frame, matching the value the RGB start
                    // handler uses for mode 3.
                    BLEManager.sendlaya_message("3C353130363E");
                }else if(config.yingjian_LX==2){
                    if(config.rgb_qd){
                        qidongrgbzdy();
                    }
                }
            }
        });
        zidingyi_rgb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qinglibj_rgb();
                zidingyi_rgb4.setBackground(getResources().getDrawable(R.drawable.round_shense20));
                zidingyi_rgb4.setTextColor(getResources().getColor(R.color.white));
                config.zidingyi_rgb_moshi=4;
                ShareUtil.putInt(getContext(),"zidingyi_rgb_moshi",config.zidingyi_rgb_moshi);
                if(config.yingjian_LX==1){
                    // Mode 4 carries "31", the lowest of the four values, even though it is the
                    // last button.
                    BLEManager.sendlaya_message("3C353130313E");
                }else if(config.yingjian_LX==2){
                    if(config.rgb_qd){
                        qidongrgbzdy();
                    }
                }
            }
        });
    }

    //初始化事件3
    void initevent3(){
        //换彩
        zidingyi_hc_qingchu.setOnClickListener(new View.OnClickListener() {
            // Clears only slots 1–8, the huancai colours. Each slot is reset to 0, saved and
            // redrawn, and no frame is sent.
            @Override
            public void onClick(View v) {
            // The calls are independent, so their order does not matter. Slots 9–16 are left
            // untouched.
            qingliyanse(1);
            qingliyanse(2);
            qingliyanse(3);
            qingliyanse(4);
            qingliyanse(5);
            qingliyanse(6);
            qingliyanse(7);
            qingliyanse(8);
            }
        });
        // Starts the huancai effect using the current mode and colour slots 1–8. The frame format
        // depends on the hardware type, and other types send nothing.
        zidingyi_hc_qidong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //颜色模式
                if(config.yingjian_LX==1){
                    // Closing literal for the LX 1 frame, which is built as mode prefix, eight
                    // colour entries, then this suffix.
                    String bzdybjys="3E";
                    String yanse1="";
                    String yanse2="";
                    String yanse3="";
                    String yanse4="";
                    String yanse5="";
                    String yanse6="";
                    String yanse7="";
                    String yanse8="";
                    String moshi="";
                    // Mode k (1–8) selects a prefix that ends in "3" followed by the digit k − 1,
                    // the same sequence the mode buttons use.
                    if(config.zidingyi_hc_moshi==1){
                        moshi="3C326530613030";
                    }else if(config.zidingyi_hc_moshi==2){
                        moshi="3C326530613031";
                    }else if(config.zidingyi_hc_moshi==3){
                        moshi="3C326530613032";
                    }else if(config.zidingyi_hc_moshi==4){
                        moshi="3C326530613033";
                    }else if(config.zidingyi_hc_moshi==5){
                        moshi="3C326530613034";
                    }else if(config.zidingyi_hc_moshi==6){
                        moshi="3C326530613035";
                    }else if(config.zidingyi_hc_moshi==7){
                        moshi="3C326530613036";
                    }else if(config.zidingyi_hc_moshi==8){
                        moshi="3C326530613037";
                    }else{
                        // A stored mode outside 1–8 falls back to the shorter common prefix,
                        // without the mode part.
                        moshi="3C32653061";
                    }
                    // LX 1 uses getyansezhi, which converts each hex digit through
                    // commom.toAsciiHex. The LX 2 path uses the plain hex from getyansezhi_new.
                    yanse1=getyansezhi(config.zidingyi_yanse1);
                    yanse2=getyansezhi(config.zidingyi_yanse2);
                    yanse3=getyansezhi(config.zidingyi_yanse3);
                    yanse4=getyansezhi(config.zidingyi_yanse4);
                    yanse5=getyansezhi(config.zidingyi_yanse5);
                    yanse6=getyansezhi(config.zidingyi_yanse6);
                    yanse7=getyansezhi(config.zidingyi_yanse7);
                    yanse8=getyansezhi(config.zidingyi_yanse8);
                    // Colour entries follow slot order 1–8. Empty slots contribute getyansezhi's
                    // fixed literal, so the frame is still built when nothing has been picked.
                    moshi=moshi+yanse1+yanse2+yanse3+yanse4+yanse5+yanse6+yanse7+yanse8+bzdybjys;
                    BLEManager.sendlaya_message(moshi);
                }else if(config.yingjian_LX==2){
                    // The flag is set before sending. From now on, huancai mode clicks on LX 2
                    // re-send the whole colour frame.
                    config.huancai_qd=true;
                    qidonghuancaizdy();
                }

            }
        });
        //rgb
        zidingyi_rgb_qingchu.setOnClickListener(new View.OnClickListener() {
            // Clears only slots 9–16, the RGB colours. Each one is saved as 0 and redrawn, and no
            // frame is sent.
            @Override
            public void onClick(View v) {
                // Slots 1–8 are not touched, so clearing one tab never affects the other tab's
                // colours.
                qingliyanse(9);
                qingliyanse(10);
                qingliyanse(11);
                qingliyanse(12);
                qingliyanse(13);
                qingliyanse(14);
                qingliyanse(15);
                qingliyanse(16);
            }
        });
        // Starts the RGB effect with the current RGB mode and slots 9–16, following the same
        // structure as the huancai start handler.
        zidingyi_rgb_qidong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //颜色模式
                if(config.yingjian_LX==1){
                    // The LX 1 RGB frame is the mode prefix, eight getyansezhi entries for slots
                    // 9–16, then this suffix.
                    String bzdybjys="3E";
                    String yanse1="";
                    String yanse2="";
                    String yanse3="";
                    String yanse4="";
                    String yanse5="";
                    String yanse6="";
                    String yanse7="";
                    String yanse8="";
                    String moshi="";
                    // Mode 1→"32", 2→"33", 3→"36", 4→"31" in the last prefix byte, the same
                    // out-of-order values the RGB mode buttons send.
                    if(config.zidingyi_rgb_moshi==1){
                        moshi="3C333730613032";
                    }else if(config.zidingyi_rgb_moshi==2){
                        moshi="3C333730613033";
                    }else if(config.zidingyi_rgb_moshi==3){
                        moshi="3C333730613036";
                    }else if(config.zidingyi_rgb_moshi==4){
                        moshi="3C333730613031";
                    }else{
                        // A stored mode outside 1–4 falls back to the shorter prefix without the
                        // mode part.
                        moshi="3C33373061";
                    }
                    yanse1=getyansezhi(config.zidingyi_yanse9);
                    yanse2=getyansezhi(config.zidingyi_yanse10);
                    yanse3=getyansezhi(config.zidingyi_yanse11);
                    yanse4=getyansezhi(config.zidingyi_yanse12);
                    yanse5=getyansezhi(config.zidingyi_yanse13);
                    yanse6=getyansezhi(config.zidingyi_yanse14);
                    yanse7=getyansezhi(config.zidingyi_yanse15);
                    yanse8=getyansezhi(config.zidingyi_yanse16);
                    moshi=moshi+yanse1+yanse2+yanse3+yanse4+yanse5+yanse6+yanse7+yanse8+bzdybjys;
                    BLEManager.sendlaya_message(moshi);
                }else if(config.yingjian_LX==2){
                    // The flag is set before sending, so RGB mode clicks on LX 2 re-send the full
                    // frame from now on.
                    config.rgb_qd=true;
                    qidongrgbzdy();
                }
            }
        });
        //亮度，速度SEEKBAR
        zidingyi_hcld_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Huancai brightness. The label always follows the bar. Saving and sending happen only
            // once jiazwancheng is true, so only user moves (or any later setProgress) reach the
            // device.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updated before the jiazwancheng check, so it also refreshes during readshuju.
                zidingyi_hc_liangduzhi.setText(progress+"");
                if(jiazwancheng){
                    config.zidingyi_hc_liangdu=progress;
                    ShareUtil.putInt(getContext(),"zidingyi_hc_liangdu",progress);
                    if(config.yingjian_LX==1){
                        // LX 1 appends progress + 30 in decimal text between fixed literals. For
                        // example, progress 5 gives "35", and the frame becomes
                        // "3C3031303130353E".
                        BLEManager.sendlaya_message("3C3031303130"+(progress+30)+"3E");
                    }else if(config.yingjian_LX==2){
                        // LX 2 sends progress as two lowercase hex digits, padding values below
                        // 16. For example, 5 → "05" and 12 → "0c", giving "3B39F100000cB3" for 12.
                        String hex = Integer.toHexString(progress);
                        if(hex.length()==1){
                            hex="0"+hex;
                        }
                        BLEManager.sendlaya_message("3B39F10000"+hex+"B3");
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
        zidingyi_hcsd_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Huancai speed, with the same guard and saving pattern as brightness.
                zidingyi_hc_suduzhi.setText(progress+"");
                if(jiazwancheng) {
                    config.zidingyi_hc_sudu=progress;
                    ShareUtil.putInt(getContext(),"zidingyi_hc_sudu",progress);
                    if(config.yingjian_LX==1){
                        // LX 1 uses progress + 30 in decimal text, except that progress 10, which
                        // would give "40", is sent as "61". For example, 9 → "39" and 10 → "61".
                        String sd=""+(progress+30);
                        if(sd.equals("40")){
                            sd="61";
                        }
                        BLEManager.sendlaya_message("3C306230"+sd+"3E");
                    }else if(config.yingjian_LX==2){
                        // LX 2 speed uses the same two-digit hex padding as brightness, but a
                        // frame starting with "3B38F3".
                        String hex = Integer.toHexString(progress);
                        if(hex.length()==1){
                            hex="0"+hex;
                        }
                        BLEManager.sendlaya_message("3B38F30000"+hex+"B3");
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
        //RGB 亮度，速度
        zidingyi_rgbld_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // RGB brightness, using the same scheme as the huancai bar.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                zidingyi_rgb_liangduzhi.setText(progress+"");
                if(jiazwancheng) {
                    config.zidingyi_rgb_liangdu=progress;
                    ShareUtil.putInt(getContext(),"zidingyi_rgb_liangdu",progress);
                    if(config.yingjian_LX==1){
                        // LX 1 differs from the huancai brightness frame in one character of its
                        // prefix ("3C3031303230" here against "3C3031303130"), and the progress +
                        // 30 value is built the same way.
                        BLEManager.sendlaya_message("3C3031303230"+(progress+30)+"3E");
                    }else if(config.yingjian_LX==2){
                        String hex = Integer.toHexString(progress);
                        if(hex.length()==1){
                            hex="0"+hex;
                        }
                        // LX 2 uses "3B39F3" where huancai brightness uses "3B39F1", with the same
                        // padded hex progress.
                        BLEManager.sendlaya_message("3B39F30000"+hex+"B3");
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
        zidingyi_rgbsd_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // RGB speed. Its LX 1 prefix is "3C336530" with the same "40" to "61" substitution as
            // the huancai speed bar.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                zidingyi_rgb_suduzhi.setText(progress+"");
                if(jiazwancheng) {
                    config.zidingyi_rgb_sudu=progress;
                    ShareUtil.putInt(getContext(),"zidingyi_rgb_sudu",progress);
                    if(config.yingjian_LX==1){
                        // For example, progress 5 gives "35", and progress 10 gives "40", which is
                        // replaced with "61".
                        String sd=""+(progress+30);
                        if(sd.equals("40")){
                            sd="61";
                        }
                        BLEManager.sendlaya_message("3C336530"+sd+"3E");
                    }else if(config.yingjian_LX==2){
                        String hex = Integer.toHexString(progress);
                        if(hex.length()==1){
                            hex="0"+hex;
                        }
                        BLEManager.sendlaya_message("3B38F30000"+hex+"B3");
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

    }
    /**
     * Returns the colour for the LX 1 frames, with each hex digit converted through
     * commom.toAsciiHex.
     */
    String getyansezhi(int biaoji){
        // The three channels are extracted and padded exactly as in getyansezhi_new. Only the
        // final encoding differs.
        String sezhi="";
        // An empty slot returns this fixed twelve-character literal and does not go through
        // commom.toAsciiHex.
        if(biaoji==0){
            sezhi="303030303030";
            return sezhi;
        }
        String red = Integer
                .toHexString((biaoji & 0xff0000) >> 16);
        String green = Integer
                .toHexString((biaoji & 0x00ff00) >> 8);
        String blue = Integer
                .toHexString((biaoji & 0x0000ff));
        if(red.length()==1){
            red="0"+red;
        }
        if(green.length()==1){
            green="0"+green;
        }
        if(blue.length()==1){
            blue="0"+blue;
        }
        // Each of the six hex digits goes through commom.toAsciiHex on its own, in the order red
        // high, red low, green high, green low, blue high, blue low. For example, 0xFF0A0B0C
        // passes "0", "a", "0", "b", "0", "c". The padding above guarantees that substring(0,1)
        // and substring(1,2) exist for every channel.
        sezhi= commom.toAsciiHex(red.substring(0, 1))+commom.toAsciiHex(red.substring(1, 2))+
                commom.toAsciiHex(green.substring(0, 1))+commom.toAsciiHex(green.substring(1, 2))+
                commom.toAsciiHex(blue.substring(0, 1))+commom.toAsciiHex(blue.substring(1, 2));
        return sezhi;
    }
    //清理换彩背景
    void qinglibj_huancai(){
        // Resets all eight huancai mode labels to round_touming with black text. Callers then
        // highlight the one chosen mode.
        zidingyi_hc1.setBackground(getResources().getDrawable(R.drawable.round_touming));
        zidingyi_hc2.setBackground(getResources().getDrawable(R.drawable.round_touming));
        zidingyi_hc3.setBackground(getResources().getDrawable(R.drawable.round_touming));
        zidingyi_hc4.setBackground(getResources().getDrawable(R.drawable.round_touming));
        zidingyi_hc5.setBackground(getResources().getDrawable(R.drawable.round_touming));
        zidingyi_hc6.setBackground(getResources().getDrawable(R.drawable.round_touming));
        zidingyi_hc7.setBackground(getResources().getDrawable(R.drawable.round_touming));
        zidingyi_hc8.setBackground(getResources().getDrawable(R.drawable.round_touming));

        // The text colour reset is needed too, because a highlighted label has white text that
        // would otherwise remain.
        zidingyi_hc1.setTextColor(getResources().getColor(R.color.black));
        zidingyi_hc2.setTextColor(getResources().getColor(R.color.black));
        zidingyi_hc3.setTextColor(getResources().getColor(R.color.black));
        zidingyi_hc4.setTextColor(getResources().getColor(R.color.black));
        zidingyi_hc5.setTextColor(getResources().getColor(R.color.black));
        zidingyi_hc6.setTextColor(getResources().getColor(R.color.black));
        zidingyi_hc7.setTextColor(getResources().getColor(R.color.black));
        zidingyi_hc8.setTextColor(getResources().getColor(R.color.black));
    }

    //清理rgb背景
    void qinglibj_rgb(){
        // Same reset for the four RGB mode labels, used before the chosen RGB mode is highlighted.
        zidingyi_rgb1.setBackground(getResources().getDrawable(R.drawable.round_touming));
        zidingyi_rgb2.setBackground(getResources().getDrawable(R.drawable.round_touming));
        zidingyi_rgb3.setBackground(getResources().getDrawable(R.drawable.round_touming));
        zidingyi_rgb4.setBackground(getResources().getDrawable(R.drawable.round_touming));
        zidingyi_rgb1.setTextColor(getResources().getColor(R.color.black));
        zidingyi_rgb2.setTextColor(getResources().getColor(R.color.black));
        zidingyi_rgb3.setTextColor(getResources().getColor(R.color.black));
        zidingyi_rgb4.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * 初始化颜色pop
     *
     */
    protected void initcolorPopupWindow() {
        // Builds the colour popup from colorselect_layout and wires its picker, preset swatches,
        // preview and buttons. All handlers write zidingyi_selectcolor, which OK then stores in
        // slot xuanzemoshi.
        View popupWindow_view = getLayoutInflater().inflate(R.layout.colorselect_layout,
                null, false);
        // The popup is sized to the full display in pixels, so it covers the whole screen rather
        // than sitting near the tapped slot.
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        // The constructor's focusable argument is true, but setFocusable(false) below overrides
        // it.
        colorpopupWindow = new PopupWindow(popupWindow_view,
                screenWidth, screenHeight, true);
        // Taps outside do not dismiss the popup. It closes through the OK or cancel buttons, or
        // through getcolorPopupWindow dismissing an existing instance.
        colorpopupWindow.setOutsideTouchable(false);
        colorpopupWindow.setFocusable(false);
        colorpopupWindow.setTouchable(true);
        colorpopupWindow
                .setAnimationStyle(R.style.AnimationFade);
        setAlpha(0.5f);

        // The preview circle and the three channel labels are updated by every colour source
        // below, so they always show the current zidingyi_selectcolor.
        CircleView c_color = popupWindow_view.findViewById(R.id.zdy_select_color);
        TextView ysrzhi = popupWindow_view.findViewById(R.id.r_xuanze_color);
        TextView ysgzhi = popupWindow_view.findViewById(R.id.g_xuanze_color);
        TextView ysbzhi = popupWindow_view.findViewById(R.id.b_xuanze_color);
        ColorPickerView colorPickerView = popupWindow_view.findViewById(R.id.color_picker_zidingyi);
        TextView mcancelBtn = popupWindow_view.findViewById(R.id.xuanyanse_cancel_btn);
        TextView mOkBtn = popupWindow_view.findViewById(R.id.xuanyanse_save_btn);
        ImageTextCustomView icon_color_select_se1 = popupWindow_view.findViewById(R.id.tanchu_gudingse1);
        ImageTextCustomView icon_color_select_se2 = popupWindow_view.findViewById(R.id.tanchu_gudingse2);
        ImageTextCustomView icon_color_select_se3 = popupWindow_view.findViewById(R.id.tanchu_gudingse3);
        ImageTextCustomView icon_color_select_se4 = popupWindow_view.findViewById(R.id.tanchu_gudingse4);
        ImageTextCustomView icon_color_select_se5 = popupWindow_view.findViewById(R.id.tanchu_gudingse5);
        ImageTextCustomView icon_color_select_se6 = popupWindow_view.findViewById(R.id.tanchu_gudingse6);

        // Restores alpha whenever the popup closes, including the dismiss calls made by the
        // buttons and by getcolorPopupWindow.
        colorpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 在dismiss中恢复透明度
                setAlpha(1f);
            }

        });
        // Picker changes overwrite zidingyi_selectcolor, so the last colour touched before OK is
        // the one stored. Color.red, Color.green and Color.blue give 0–255 channel values for the
        // labels.
        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color, boolean fromUser) {
                // The stored int includes the picker's alpha. The frame builders later ignore
                // alpha.
                zidingyi_selectcolor=color;
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                ysrzhi.setText("R:"+r);
                ysgzhi.setText("G:"+g);
                ysbzhi.setText("B:"+b);
                c_color.setColor(color);
            }
        });
        // The six preset swatches set zidingyi_selectcolor from the guding_se1 to guding_se6
        // resource colours and update the preview the same way the picker does.
        icon_color_select_se1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading guding_se1 here gives the same colour that xuanquyanse uses as its
                // fallback when nothing was chosen.
                zidingyi_selectcolor = getResources().getColor(R.color.guding_se1);
                int r = Color.red(zidingyi_selectcolor);
                int g = Color.green(zidingyi_selectcolor);
                int b = Color.blue(zidingyi_selectcolor);
                ysrzhi.setText("R:"+r);
                ysgzhi.setText("G:"+g);
                ysbzhi.setText("B:"+b);
                c_color.setColor(zidingyi_selectcolor);
            }
        });
        icon_color_select_se2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Second preset, handled the same way with guding_se2. The remaining swatches
                // differ only in the resource colour.
                zidingyi_selectcolor = getResources().getColor(R.color.guding_se2);
                int r = Color.red(zidingyi_selectcolor);
                int g = Color.green(zidingyi_selectcolor);
                int b = Color.blue(zidingyi_selectcolor);
                ysrzhi.setText("R:"+r);
                ysgzhi.setText("G:"+g);
                ysbzhi.setText("B:"+b);
                c_color.setColor(zidingyi_selectcolor);
            }
        });
        icon_color_select_se3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zidingyi_selectcolor = getResources().getColor(R.color.guding_se3);
                int r = Color.red(zidingyi_selectcolor);
                int g = Color.green(zidingyi_selectcolor);
                int b = Color.blue(zidingyi_selectcolor);
                ysrzhi.setText("R:"+r);
                ysgzhi.setText("G:"+g);
                ysbzhi.setText("B:"+b);
                c_color.setColor(zidingyi_selectcolor);
            }
        });
        icon_color_select_se4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zidingyi_selectcolor = getResources().getColor(R.color.guding_se4);
                int r = Color.red(zidingyi_selectcolor);
                int g = Color.green(zidingyi_selectcolor);
                int b = Color.blue(zidingyi_selectcolor);
                ysrzhi.setText("R:"+r);
                ysgzhi.setText("G:"+g);
                ysbzhi.setText("B:"+b);
                c_color.setColor(zidingyi_selectcolor);
            }
        });
        icon_color_select_se5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zidingyi_selectcolor = getResources().getColor(R.color.guding_se5);
                int r = Color.red(zidingyi_selectcolor);
                int g = Color.green(zidingyi_selectcolor);
                int b = Color.blue(zidingyi_selectcolor);
                ysrzhi.setText("R:"+r);
                ysgzhi.setText("G:"+g);
                ysbzhi.setText("B:"+b);
                c_color.setColor(zidingyi_selectcolor);
            }
        });
        icon_color_select_se6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zidingyi_selectcolor = getResources().getColor(R.color.guding_se6);
                int r = Color.red(zidingyi_selectcolor);
                int g = Color.green(zidingyi_selectcolor);
                int b = Color.blue(zidingyi_selectcolor);
                ysrzhi.setText("R:"+r);
                ysgzhi.setText("G:"+g);
                ysbzhi.setText("B:"+b);
                c_color.setColor(zidingyi_selectcolor);
            }
        });
        mcancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to 0 means a later OK without a new choice falls back to guding_se1
                // instead of reusing a cancelled pick.
                zidingyi_selectcolor=0;
                colorpopupWindow.dismiss();
                // Nulling the field makes the next slot click build a new popup through
                // getcolorPopupWindow.
                colorpopupWindow = null;
                setAlpha(1f);
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Must run before dismiss and nulling, because xuanquyanse reads xuanzemoshi and
            // zidingyi_selectcolor. zidingyi_selectcolor is not reset here, so the next popup
            // starts from this pick unless a new colour is chosen.
            xuanquyanse();//选择颜色
                colorpopupWindow.dismiss();
                // Cleared like the cancel path, so each slot edit normally gets a fresh popup.
                colorpopupWindow = null;
                setAlpha(1f);
            }
        });
        // Sets where the picker starts when the popup opens: alpha 255 with the channels 255, 38
        // and 38.
        colorPickerView.setInitialColor(Color.argb(255, 255, 38, 38));
    }

    private void getcolorPopupWindow() {
        // With a popup still present, it is dismissed and the method returns without building a
        // new one. The caller then shows that same instance again.
        if (colorpopupWindow != null) {
            colorpopupWindow.dismiss();
            return;
        } else {
            // The normal path, because OK and cancel leave colorpopupWindow null.
            initcolorPopupWindow();
        }
    }

    //空实现
    private void setAlpha(float alpha) {
    }
    //清理自定义颜色
    void qingliyanse(int index){
        // Empties slot index (1–16): it sets the config colour to 0, sets the view's byselect to 0
        // so it draws as empty, redraws, and saves 0. Any other index does nothing. bybackcolor
        // keeps its old value, but byselect 0 marks the slot as empty.
        if(index==1){
            config.zidingyi_yanse1=0;
            // invalidate is needed because changing a plain field on the view does not trigger a
            // redraw by itself.
            zidingyiyanse_1.byselect=0;
            zidingyiyanse_1.invalidate();
            // Saves 0 under the same key readshuju reads, so the slot stays empty after reopening.
            ShareUtil.putInt(getContext(),"zidingyi_yanse1",0);
        }else if(index==2){
            config.zidingyi_yanse2=0;
            zidingyiyanse_2.byselect=0;
            zidingyiyanse_2.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse2",0);
        }else if(index==3){
            config.zidingyi_yanse3=0;
            zidingyiyanse_3.byselect=0;
            zidingyiyanse_3.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse3",0);
        }else if(index==4){
            config.zidingyi_yanse4=0;
            zidingyiyanse_4.byselect=0;
            zidingyiyanse_4.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse4",0);
        }else if(index==5){
            config.zidingyi_yanse5=0;
            zidingyiyanse_5.byselect=0;
            zidingyiyanse_5.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse5",0);
        }else if(index==6){
            config.zidingyi_yanse6=0;
            zidingyiyanse_6.byselect=0;
            zidingyiyanse_6.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse6",0);
        }else if(index==7){
            config.zidingyi_yanse7=0;
            zidingyiyanse_7.byselect=0;
            zidingyiyanse_7.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse7",0);
        }else if(index==8){
            config.zidingyi_yanse8=0;
            zidingyiyanse_8.byselect=0;
            zidingyiyanse_8.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse8",0);
        }else if(index==9){
            // From slot 9 onward, the RGB colours are cleared, using the same steps as slots 1–8.
            config.zidingyi_yanse9=0;
            zidingyiyanse_9.byselect=0;
            zidingyiyanse_9.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse9",0);
        }else if(index==10){
            config.zidingyi_yanse10=0;
            zidingyiyanse_10.byselect=0;
            zidingyiyanse_10.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse10",0);
        }else if(index==11){
            config.zidingyi_yanse11=0;
            zidingyiyanse_11.byselect=0;
            zidingyiyanse_11.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse11",0);
        }else if(index==12){
            config.zidingyi_yanse12=0;
            zidingyiyanse_12.byselect=0;
            zidingyiyanse_12.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse12",0);
        }else if(index==13){
            config.zidingyi_yanse13=0;
            zidingyiyanse_13.byselect=0;
            zidingyiyanse_13.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse13",0);
        }else if(index==14){
            config.zidingyi_yanse14=0;
            zidingyiyanse_14.byselect=0;
            zidingyiyanse_14.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse14",0);
        }else if(index==15){
            config.zidingyi_yanse15=0;
            zidingyiyanse_15.byselect=0;
            zidingyiyanse_15.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse15",0);
        }else if(index==16){
            config.zidingyi_yanse16=0;
            zidingyiyanse_16.byselect=0;
            zidingyiyanse_16.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse16",0);
        }
    }
    /**
     * Paints each slot whose config colour is non-zero: it copies the colour into bybackcolor,
     * sets byselect to 1 and redraws. Slots holding 0 are not touched, so they keep whatever state
     * the view already had.
     */
    void jiazaiyanse(){
        // A non-zero colour counts as filled. The value 0 never reaches bybackcolor here.
        if(config.zidingyi_yanse1!=0){
            zidingyiyanse_1.bybackcolor=config.zidingyi_yanse1;
            zidingyiyanse_1.byselect=1;
            zidingyiyanse_1.invalidate();
        }
        if(config.zidingyi_yanse2!=0){
            zidingyiyanse_2.bybackcolor=config.zidingyi_yanse2;
            zidingyiyanse_2.byselect=1;
            zidingyiyanse_2.invalidate();
        }
        if(config.zidingyi_yanse3!=0){
            zidingyiyanse_3.bybackcolor=config.zidingyi_yanse3;
            zidingyiyanse_3.byselect=1;
            zidingyiyanse_3.invalidate();
        }
        if(config.zidingyi_yanse4!=0){
            zidingyiyanse_4.bybackcolor=config.zidingyi_yanse4;
            zidingyiyanse_4.byselect=1;
            zidingyiyanse_4.invalidate();
        }
        if(config.zidingyi_yanse5!=0){
            zidingyiyanse_5.bybackcolor=config.zidingyi_yanse5;
            zidingyiyanse_5.byselect=1;
            zidingyiyanse_5.invalidate();
        }
        if(config.zidingyi_yanse6!=0){
            zidingyiyanse_6.bybackcolor=config.zidingyi_yanse6;
            zidingyiyanse_6.byselect=1;
            zidingyiyanse_6.invalidate();
        }
        if(config.zidingyi_yanse7!=0){
            zidingyiyanse_7.bybackcolor=config.zidingyi_yanse7;
            zidingyiyanse_7.byselect=1;
            zidingyiyanse_7.invalidate();
        }
        if(config.zidingyi_yanse8!=0){
            zidingyiyanse_8.bybackcolor=config.zidingyi_yanse8;
            zidingyiyanse_8.byselect=1;
            zidingyiyanse_8.invalidate();
        }
        if(config.zidingyi_yanse9!=0){
            zidingyiyanse_9.bybackcolor=config.zidingyi_yanse9;
            zidingyiyanse_9.byselect=1;
            zidingyiyanse_9.invalidate();
        }
        if(config.zidingyi_yanse10!=0){
            zidingyiyanse_10.bybackcolor=config.zidingyi_yanse10;
            zidingyiyanse_10.byselect=1;
            zidingyiyanse_10.invalidate();
        }
        if(config.zidingyi_yanse11!=0){
            zidingyiyanse_11.bybackcolor=config.zidingyi_yanse11;
            zidingyiyanse_11.byselect=1;
            zidingyiyanse_11.invalidate();
        }
        if(config.zidingyi_yanse12!=0){
            zidingyiyanse_12.bybackcolor=config.zidingyi_yanse12;
            zidingyiyanse_12.byselect=1;
            zidingyiyanse_12.invalidate();
        }
        if(config.zidingyi_yanse13!=0){
            zidingyiyanse_13.bybackcolor=config.zidingyi_yanse13;
            zidingyiyanse_13.byselect=1;
            zidingyiyanse_13.invalidate();
        }
        if(config.zidingyi_yanse14!=0){
            zidingyiyanse_14.bybackcolor=config.zidingyi_yanse14;
            zidingyiyanse_14.byselect=1;
            zidingyiyanse_14.invalidate();
        }
        if(config.zidingyi_yanse15!=0){
            zidingyiyanse_15.bybackcolor=config.zidingyi_yanse15;
            zidingyiyanse_15.byselect=1;
            zidingyiyanse_15.invalidate();
        }
        if(config.zidingyi_yanse16!=0){
            zidingyiyanse_16.bybackcolor=config.zidingyi_yanse16;
            zidingyiyanse_16.byselect=1;
            zidingyiyanse_16.invalidate();
        }
    }
    //选择自定义颜色完成
    void xuanquyanse(){
        // Writes zidingyi_selectcolor into slot xuanzemoshi (1–16) in config, on the slot view and
        // in ShareUtil. Any other xuanzemoshi does nothing, and no frame is sent until a start or
        // mode change.
        if(xuanzemoshi==1){
            // With no pick (0), the guding_se1 resource colour is used and also stored back into
            // zidingyi_selectcolor, so a later OK without a new pick reuses it.
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            // The config value must be updated too, because the frame builders read
            // config.zidingyi_yanse1 and not the slot view.
            config.zidingyi_yanse1=zidingyi_selectcolor;
            zidingyiyanse_1.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_1.byselect=1;
            zidingyiyanse_1.invalidate();
            // Saved under the key that readshuju and qingliyanse use, so the colour survives the
            // fragment being recreated.
            ShareUtil.putInt(getContext(),"zidingyi_yanse1",zidingyi_selectcolor);
        }else if(xuanzemoshi==2){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            // Slot 2 follows the same steps. Slots 3–16 differ only in the config field, view and
            // key.
            config.zidingyi_yanse2=zidingyi_selectcolor;
            zidingyiyanse_2.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_2.byselect=1;
            zidingyiyanse_2.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse2",zidingyi_selectcolor);
        }else if(xuanzemoshi==3){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse3=zidingyi_selectcolor;
            zidingyiyanse_3.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_3.byselect=1;
            zidingyiyanse_3.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse3",zidingyi_selectcolor);
        }else if(xuanzemoshi==4){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse4=zidingyi_selectcolor;
            zidingyiyanse_4.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_4.byselect=1;
            zidingyiyanse_4.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse4",zidingyi_selectcolor);
        }else if(xuanzemoshi==5){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse5=zidingyi_selectcolor;
            zidingyiyanse_5.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_5.byselect=1;
            zidingyiyanse_5.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse5",zidingyi_selectcolor);
        }else if(xuanzemoshi==6){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse6=zidingyi_selectcolor;
            zidingyiyanse_6.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_6.byselect=1;
            zidingyiyanse_6.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse6",zidingyi_selectcolor);
        }else if(xuanzemoshi==7){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse7=zidingyi_selectcolor;
            zidingyiyanse_7.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_7.byselect=1;
            zidingyiyanse_7.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse7",zidingyi_selectcolor);
        }else if(xuanzemoshi==8){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse8=zidingyi_selectcolor;
            zidingyiyanse_8.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_8.byselect=1;
            zidingyiyanse_8.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse8",zidingyi_selectcolor);
        }else if(xuanzemoshi==9){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            // Slot 9 is the first RGB colour. It is read by qidongrgbzdy and the LX 1 RGB start
            // handler.
            config.zidingyi_yanse9=zidingyi_selectcolor;
            zidingyiyanse_9.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_9.byselect=1;
            zidingyiyanse_9.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse9",zidingyi_selectcolor);
        }else if(xuanzemoshi==10){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse10=zidingyi_selectcolor;
            zidingyiyanse_10.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_10.byselect=1;
            zidingyiyanse_10.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse10",zidingyi_selectcolor);
        }else if(xuanzemoshi==11){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse11=zidingyi_selectcolor;
            zidingyiyanse_11.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_11.byselect=1;
            zidingyiyanse_11.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse11",zidingyi_selectcolor);
        }else if(xuanzemoshi==12){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse12=zidingyi_selectcolor;
            zidingyiyanse_12.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_12.byselect=1;
            zidingyiyanse_12.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse12",zidingyi_selectcolor);
        }else if(xuanzemoshi==13){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse13=zidingyi_selectcolor;
            zidingyiyanse_13.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_13.byselect=1;
            zidingyiyanse_13.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse13",zidingyi_selectcolor);
        }else if(xuanzemoshi==14){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse14=zidingyi_selectcolor;
            zidingyiyanse_14.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_14.byselect=1;
            zidingyiyanse_14.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse14",zidingyi_selectcolor);
        }else if(xuanzemoshi==15){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse15=zidingyi_selectcolor;
            zidingyiyanse_15.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_15.byselect=1;
            zidingyiyanse_15.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse15",zidingyi_selectcolor);
        }else if(xuanzemoshi==16){
            if(zidingyi_selectcolor==0){
                zidingyi_selectcolor=getResources().getColor(R.color.guding_se1);
            }
            config.zidingyi_yanse16=zidingyi_selectcolor;
            zidingyiyanse_16.bybackcolor=zidingyi_selectcolor;
            zidingyiyanse_16.byselect=1;
            zidingyiyanse_16.invalidate();
            ShareUtil.putInt(getContext(),"zidingyi_yanse16",zidingyi_selectcolor);
        }
    }

}
