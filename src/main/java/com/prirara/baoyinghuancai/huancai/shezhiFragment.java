/*
 * Builds a settings screen with an on/off switch, ten selectable swatches, a language entry and a
 * code-protected way into gongchangActivity. onCreateView applies the saved language, then finds
 * the views, attaches listeners and restores the saved switch and swatch state, in that order,
 * because the listeners and the restore both need the views. The state lives in static fields of
 * config and is kept in ShareUtil under the keys "shezhi_yingbing" and "shezhi_color_select". Each
 * change is also sent through BLEManager as a hex command string, and the form of that string
 * depends on whether config.yingjian_LX is 1 or 2.
 */
package com.prirara.baoyinghuancai.huancai;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.ble.BLEManager;
import com.prirara.baoyinghuancai.commom.DensityUtil;
import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.control.ImageTextCustomView;

import java.util.Locale;

public class shezhiFragment extends Fragment {
    /**
     * Inflated only once for this fragment instance, so a later onCreateView reuses the same view
     * tree and its views keep whatever byselect values they already had.
     */
    private View root;
    LinearLayout shezhi_yingbing;
    ImageView yingbing_kg,gognchengshezhi_img;
    /**
     * On these swatches byselect is set to 2 for the chosen one and 1 for the others, and
     * invalidate() is called after each change so the new value is drawn.
     */
    ImageTextCustomView yingbingse1,yingbingse2,yingbingse3,yingbingse4,yingbingse5,
            yingbingse6,yingbingse7,yingbingse8,yingbingse9,yingbingse10;
    TextView yuyanxuanze,tishitextview,gognchengshezhi;
    /**
     * mimapopupWindow is null when no code popup has been built; the confirm and cancel buttons
     * set it back to null.
     */
    PopupWindow mimapopupWindow,yuyanpopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The language is applied before inflation so layout strings and later getString calls
        // resolve in the chosen locale; an id of 0 or below keeps the current configuration.
        if(config.currentyuyanid>0){
            changgeyuyan();
        }
        // Inflating only when root is null means repeated onCreateView calls return the same tree,
        // and listeners are attached to it again each time.
        if(root==null){
            root=inflater.inflate(R.layout.fragment_shezhi, container,false);
        }
        // The views must be looked up before the listeners and the restore run, because both
        // dereference these fields.
        initview();
        initevent();
        jiazaishuju();
        return  root;
    }
    /**
     * Maps config.currentyuyanid to a language code: 1 gives ar, 2 zh, 3 en and so on up to 10 vi;
     * any other id, for example 11, falls back to Locale.getDefault(). The locale is written into
     * this fragment's Resources, which the later string lookups read.
     */
    void changgeyuyan(){
        Locale locale=config.currentyuyanid==1? new Locale("ar"):config.currentyuyanid==2?new Locale("zh"):
                config.currentyuyanid==3?new Locale("en"):config.currentyuyanid==4?new Locale("in"):config.currentyuyanid==5?new Locale("pt"):
                config.currentyuyanid==6? new Locale("es"):config.currentyuyanid==7?new Locale("th"):config.currentyuyanid==8?new Locale("ru"):
                        config.currentyuyanid==9?new Locale("tr"):config.currentyuyanid==10?new Locale("vi"):Locale.getDefault();
        Configuration configuration=new Configuration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());
    }
    void jiazaishuju(){
        // The defaults apply when nothing is stored yet: the switch is off (0) and the first
        // swatch is selected (1).
        config.shezhi_yingbing= ShareUtil.getInt(getContext(),"shezhi_yingbing",0);
        config.shezhi_color_select=ShareUtil.getInt(getContext(),"shezhi_color_select",1);
        // The label shows the chosen language's name; for an id outside 1..10 it shows
        // config.xitongyuyan instead.
        if(config.currentyuyanid==1){
            yuyanxuanze.setText( getString(R.string.albselect));
        }
        else  if(config.currentyuyanid==2){
            yuyanxuanze.setText( getString(R.string.zhongselect));
        }
        else  if(config.currentyuyanid==3){
            yuyanxuanze.setText( getString(R.string.yinselect));
        }
        else  if(config.currentyuyanid==4){
            yuyanxuanze.setText( getString(R.string.yinniselect));
        }
        else  if(config.currentyuyanid==5){
            yuyanxuanze.setText( getString(R.string.putaoyaselect));
        }
        else  if(config.currentyuyanid==6){
            yuyanxuanze.setText( getString(R.string.xibanyaselect));
        }
        else  if(config.currentyuyanid==7){
            yuyanxuanze.setText( getString(R.string.taiyuselect));
        }
        else  if(config.currentyuyanid==8){
            yuyanxuanze.setText( getString(R.string.eyuyaselect));
        }
        else  if(config.currentyuyanid==9){
            yuyanxuanze.setText( getString(R.string.tuerqiyaselect));
        }
        else  if(config.currentyuyanid==10){
            yuyanxuanze.setText( getString(R.string.yuenanselect));
        }
        else {
            yuyanxuanze.setText(config.xitongyuyan);
        }
        // 0 means off, so the off icon shows and the panel is hidden; any other stored value is
        // treated as on.
        if(config.shezhi_yingbing==0){
            yingbing_kg.setImageResource(R.mipmap.kaiguan_guan);
            shezhi_yingbing.setVisibility(View.GONE);
        }
        else {
            yingbing_kg.setImageResource(R.mipmap.kaiguan_kai);
            shezhi_yingbing.setVisibility(View.VISIBLE);
        }
        // Only the swatch that matches the stored index is set to 2. The others are not reset
        // here, and an index outside 1..10 marks none of them.
        if(config.shezhi_color_select==1){
            yingbingse1.byselect=2;
            yingbingse1.invalidate();
        }
        else  if(config.shezhi_color_select==2){
            yingbingse2.byselect=2;
            yingbingse2.invalidate();
        }
        else  if(config.shezhi_color_select==3){
            yingbingse3.byselect=2;
            yingbingse3.invalidate();
        }
        else  if(config.shezhi_color_select==4){
            yingbingse4.byselect=2;
            yingbingse4.invalidate();
        }
        else  if(config.shezhi_color_select==5){
            yingbingse5.byselect=2;
            yingbingse5.invalidate();
        }
        else  if(config.shezhi_color_select==6){
            yingbingse6.byselect=2;
            yingbingse6.invalidate();
        }
        else  if(config.shezhi_color_select==7){
            yingbingse7.byselect=2;
            yingbingse7.invalidate();
        }
        else  if(config.shezhi_color_select==8){
            yingbingse8.byselect=2;
            yingbingse8.invalidate();
        }
        else  if(config.shezhi_color_select==9){
            yingbingse9.byselect=2;
            yingbingse9.invalidate();
        }
        else  if(config.shezhi_color_select==10){
            yingbingse10.byselect=2;
            yingbingse10.invalidate();
        }
    }
    void initview(){
        yingbing_kg=root.findViewById(R.id.yingbing_kg);
        shezhi_yingbing=root.findViewById(R.id.shezhi_yingbing);
        yingbingse1=root.findViewById(R.id.yingbingse1);
        yingbingse2=root.findViewById(R.id.yingbingse2);
        yingbingse3=root.findViewById(R.id.yingbingse3);
        yingbingse4=root.findViewById(R.id.yingbingse4);
        yingbingse5=root.findViewById(R.id.yingbingse5);
        yingbingse6=root.findViewById(R.id.yingbingse6);
        yingbingse7=root.findViewById(R.id.yingbingse7);
        yingbingse8=root.findViewById(R.id.yingbingse8);
        yingbingse9=root.findViewById(R.id.yingbingse9);
        yingbingse10=root.findViewById(R.id.yingbingse10);
        yuyanxuanze=root.findViewById(R.id.yuyanxz);
        tishitextview=root.findViewById(R.id.tishitextview);
        gognchengshezhi=root.findViewById(R.id.gognchengshezhi);
        gognchengshezhi_img=root.findViewById(R.id.gognchengshezhi_img);
    }
    void initevent(){
        // Flips config.shezhi_yingbing between 0 and 1, updates the icon and the panel's
        // visibility, persists the new value, then sends the on or off command.
        yingbing_kg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(config.shezhi_yingbing==0){
                    config.shezhi_yingbing=1;
                    yingbing_kg.setImageResource(R.mipmap.kaiguan_kai);
                    shezhi_yingbing.setVisibility(View.VISIBLE);
                    ShareUtil.putInt(getContext(),"shezhi_yingbing",1);
                    // Only hardware types 1 and 2 get a command; any other config.yingjian_LX
                    // value changes and saves the setting without sending anything.
                    if( config.yingjian_LX==1){
                        BLEManager.sendlaya_message("3C333030313E");
                    }
                    else if(config.yingjian_LX==2){
                        BLEManager.sendlaya_message("3B3A110000F0B3");
                    }
                }
                else {
                    config.shezhi_yingbing=0;
                    yingbing_kg.setImageResource(R.mipmap.kaiguan_guan);
                    shezhi_yingbing.setVisibility(View.GONE);
                    ShareUtil.putInt(getContext(),"shezhi_yingbing",0);
                    if( config.yingjian_LX==1){
                        BLEManager.sendlaya_message("3C333030303E");
                    }
                    else if(config.yingjian_LX==2){
                        BLEManager.sendlaya_message("3B3A1100000FB3");
                    }
                }
            }
        });
        // Every swatch listener follows the same steps. qingli() runs first so that only this
        // swatch ends at 2, then the index is recorded and marked, the swatch's command for the
        // hardware type is sent, and the index is saved. Swatches 1 through 10 store indexes 1
        // through 10, which match the restore in jiazaishuju().
        yingbingse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli();
                config.shezhi_color_select=1;
                yingbingse1.byselect=2;
                yingbingse1.invalidate();
                if( config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C333830303E");
                }
                else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3A22FF0000B3");
                }
                ShareUtil.putInt(getContext(),"shezhi_color_select",config.shezhi_color_select);
            }
        });
        yingbingse2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli();
                config.shezhi_color_select=2;
                yingbingse2.byselect=2;
                yingbingse2.invalidate();
                if( config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C333830313E");
                }
                else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3A22EE5229B3");
                }
                ShareUtil.putInt(getContext(),"shezhi_color_select",config.shezhi_color_select);
            }
        });
        yingbingse3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli();
                config.shezhi_color_select=3;
                yingbingse3.byselect=2;
                yingbingse3.invalidate();
                if( config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C333830323E");
                }
                else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3A22FFFF00B3");
                }
                ShareUtil.putInt(getContext(),"shezhi_color_select",config.shezhi_color_select);
            }
        });
        yingbingse4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli();
                config.shezhi_color_select=4;
                yingbingse4.byselect=2;
                yingbingse4.invalidate();
                if( config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C333830333E");
                }
                else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3A2200FE00B3");
                }
                ShareUtil.putInt(getContext(),"shezhi_color_select",config.shezhi_color_select);
            }
        });
        yingbingse5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli();
                config.shezhi_color_select=5;
                yingbingse5.byselect=2;
                yingbingse5.invalidate();
                if( config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C333830343E");
                }
                else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3A2200FEFEB3");
                }
                ShareUtil.putInt(getContext(),"shezhi_color_select",config.shezhi_color_select);
            }
        });
        yingbingse6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli();
                config.shezhi_color_select=6;
                yingbingse6.byselect=2;
                yingbingse6.invalidate();
                if( config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C333830353E");
                }
                else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3A228018F3B3");
                }
                ShareUtil.putInt(getContext(),"shezhi_color_select",config.shezhi_color_select);
            }
        });
        yingbingse7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli();
                config.shezhi_color_select=7;
                yingbingse7.byselect=2;
                yingbingse7.invalidate();
                if( config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C333830363E");
                }
                else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3A22FF0101B3");
                }
                ShareUtil.putInt(getContext(),"shezhi_color_select",config.shezhi_color_select);
            }
        });
        yingbingse8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli();
                config.shezhi_color_select=8;
                yingbingse8.byselect=2;
                yingbingse8.invalidate();
                if( config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C333830373E");
                }
                else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3A22E934F3B3");
                }
                ShareUtil.putInt(getContext(),"shezhi_color_select",config.shezhi_color_select);
            }
        });
        yingbingse9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli();
                config.shezhi_color_select=9;
                yingbingse9.byselect=2;
                yingbingse9.invalidate();
                if( config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C333830383E");
                }
                else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3A22FFFFFFB3");
                }
                ShareUtil.putInt(getContext(),"shezhi_color_select",config.shezhi_color_select);
            }
        });
        yingbingse10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli();
                config.shezhi_color_select=10;
                yingbingse10.byselect=2;
                yingbingse10.invalidate();
                if( config.yingjian_LX==1){
                    BLEManager.sendlaya_message("3C333830393E");
                }
                else if(config.yingjian_LX==2){
                    BLEManager.sendlaya_message("3B3A220001FCB3");
                }
                ShareUtil.putInt(getContext(),"shezhi_color_select",config.shezhi_color_select);
            }
        });
        // The text and the icon both open the same code popup.
        gognchengshezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getmimaPopupWindow();
                // The popup is placed against the left side of the window with a 50 px x offset.
                mimapopupWindow.showAtLocation(v, Gravity.LEFT, 50, 0);
            }
        });
        gognchengshezhi_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getmimaPopupWindow();
                mimapopupWindow.showAtLocation(v, Gravity.LEFT, 50, 0);
            }
        });
        yuyanxuanze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens languageActivity; config.currentyuyanid is checked again the next time
                // onCreateView runs.
                Intent intent = new Intent(getContext(), languageActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Sets byselect to 1 on all ten swatches and redraws them, so that assigning 2 afterwards
     * leaves exactly one swatch marked.
     */
    void qingli(){
        yingbingse1.byselect=1;
        yingbingse1.invalidate();
        yingbingse2.byselect=1;
        yingbingse2.invalidate();
        yingbingse3.byselect=1;
        yingbingse3.invalidate();
        yingbingse4.byselect=1;
        yingbingse4.invalidate();
        yingbingse5.byselect=1;
        yingbingse5.invalidate();
        yingbingse6.byselect=1;
        yingbingse6.invalidate();
        yingbingse7.byselect=1;
        yingbingse7.invalidate();
        yingbingse8.byselect=1;
        yingbingse8.invalidate();
        yingbingse9.byselect=1;
        yingbingse9.invalidate();
        yingbingse10.byselect=1;
        yingbingse10.invalidate();
    }
    /**
     * Builds the code-entry popup and wires up its buttons; it only creates the window, and the
     * caller shows it.
     */
    protected void initmimaPopupWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.mima_layout, null, false);
        // The width is the screen width in pixels minus 100, so a 1080 px screen gives 980 px. The
        // height is 238 dp converted to pixels by DensityUtil.dip2px.
        int popupWidth = getResources().getDisplayMetrics().widthPixels - 100;
        int popupHeight=DensityUtil.dip2px(getContext(),238);
        // 创建PopupWindow
        mimapopupWindow = new PopupWindow(popupView,popupWidth, popupHeight, true);
        // The true passed to the constructor makes the window focusable so the EditText can take
        // input, and touches outside the window do not dismiss it.
        mimapopupWindow.setOutsideTouchable(false);
        mimapopupWindow.setTouchable(true);
        mimapopupWindow.setAnimationStyle(R.style.AnimationFade);
        setAlpha(0.5f);

        final EditText mimaEdit = popupView.findViewById(R.id.mimakuang_eit);
        Button mimaquxiaobtn = popupView.findViewById(R.id.mima_quxiao_btn);
        Button mimaquerenbtn = popupView.findViewById(R.id.mima_queren_btn);
        // Runs on every dismissal, including a back press, which does not clear mimapopupWindow.
        mimapopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                setAlpha(1f);
            }
        });
        // Clearing the field makes the next open build a fresh popup with an empty input box.
        mimaquxiaobtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mimapopupWindow.dismiss();
                mimapopupWindow = null;
                setAlpha(1f);
            }
        });
        mimaquerenbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Compares the entered text with a fixed code. Only hardware type 1 gets a command
                // before gongchangActivity opens; with type 2 the activity opens without anything
                // being sent.
                if (mimaEdit.getText().toString().equals("1688")) {
                    if( config.yingjian_LX==1){
                        BLEManager.sendlaya_message("3C323130313E");
                    }
                    Intent intent = new Intent(getActivity(),gongchangActivity.class);
                    startActivity(intent);
                    // Dismissing and clearing the field means a later open builds a new popup
                    // instead of reusing this one.
                    mimapopupWindow.dismiss();
                    mimapopupWindow = null;
                    setAlpha(1f);
                } else {
                    // On a wrong code a toast is shown and the popup stays open for another try.
                    Toast.makeText(getContext(), getText(R.string.mimacuowu), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * popupwindow
     */
    private void getmimaPopupWindow() {
        // If a popup already exists it is dismissed but kept, and the caller then shows that same
        // window again; otherwise a new one is built. The field can still be set after a
        // back-press dismissal, because only the two buttons clear it.
        if (null != mimapopupWindow) {
            mimapopupWindow.dismiss();
            return;
        } else {
            initmimaPopupWindow();
        }
    }

    /**
     * Does nothing; the background alpha is left unchanged.
     *
     * @param bgAlpha
     */
    private void setAlpha(float bgAlpha) {
    }
}
