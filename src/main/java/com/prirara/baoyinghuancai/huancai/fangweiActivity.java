/*
 * Shows the result of a product check in one of three panels, chosen by config.saoma_zt. It fills
 * that panel with the serial number, production date and activation date held in config. When
 * config.kehubm is "VE", a different overlay backdrop, QR images and texts are used. A tap on the
 * overlay or its image hides the overlay, and the back button starts huancaiActivity. The language
 * override runs before the layout is inflated.
 */
package com.prirara.baoyinghuancai.huancai;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.commom.config;

import java.util.Locale;

public class fangweiActivity extends AppCompatActivity {
private ImageView erweima_fanhui;
private LinearLayout shoucism,chenggongjm,shibaijm;
private TextView sm_code1,sm_code2,shenchan_riqi1,shenchan_riqi2,jihuo_riqi1,jihuo_riqi2;
    /**
     * Tapping either the overlay or the image inside it hides only the outer overlay, zezao.
     */
    LinearLayout zezao,zezaotu;//蒙版 、蒙版图
    ImageView erweima1,erweima2,erweima3;
TextView fangweitst,produser1,produser2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated strings use the chosen language; an id of
        // 0 or less keeps the current locale.
        if (config.currentyuyanid>0){
            changgeyuyan();
        }
        setContentView(R.layout.activity_fangwei);
        initview();
    }
    void initview(){
        erweima_fanhui=findViewById(R.id.erweima_fanhui);
        shoucism=findViewById(R.id.shoucism);
        chenggongjm=findViewById(R.id.chenggongjm);
        shibaijm=findViewById(R.id.shibaijm);
        sm_code1=findViewById(R.id.sm_code1);
        sm_code2=findViewById(R.id.sm_code2);
        shenchan_riqi1=findViewById(R.id.shenchan_riqi1);
        shenchan_riqi2=findViewById(R.id.shenchan_riqi2);
        jihuo_riqi1=findViewById(R.id.jihuo_riqi1);
        jihuo_riqi2=findViewById(R.id.jihuo_riqi2);
        zezao=findViewById(R.id.zhezao);
        zezaotu=findViewById(R.id.zhezao_tu);
        erweima1=findViewById(R.id.erweima1);
        erweima2=findViewById(R.id.erweima2);
        erweima3=findViewById(R.id.erweima3);
fangweitst=findViewById(R.id.fangweitst);
produser1=findViewById(R.id.produser1);
produser2=findViewById(R.id.produser2);

        // kehubm must not be null, because equals is called on it. Any value other than "VE" keeps
        // the layout's own images and texts.
        if (config.kehubm.equals("VE")){
            zezaotu.setBackgroundResource(R.mipmap.vesaoma_cg_bj);
            erweima1.setImageResource(R.mipmap.vesaoma_erweima);
            erweima2.setImageResource(R.mipmap.vesaoma_erweima);
            erweima3.setImageResource(R.mipmap.vesaoma_erweima);
            fangweitst.setText(R.string.fangweitishiVE);
            produser1.setText(R.string.prod_userdVE);
            produser2.setText(R.string.prod_userdVE);

        }


        // A value of 0 shows only shibaijm, 1 shows shoucism with the *1 fields, and 2 shows
        // chenggongjm with the *2 fields. Any other value leaves visibility and texts as the
        // layout set them.
        if (config.saoma_zt==0){
            shoucism.setVisibility(View.GONE);
            chenggongjm.setVisibility(View.GONE);
            shibaijm.setVisibility(View.VISIBLE);
        }else if (config.saoma_zt==1){
            shoucism.setVisibility(View.VISIBLE);
            chenggongjm.setVisibility(View.GONE);
            shibaijm.setVisibility(View.GONE);
            // Each line is the localized label, a space, then the value from config.
            sm_code1.setText(getString(R.string.prod_netorrer)+" "+config.shebei_xvliehao);
            shenchan_riqi1.setText(getString(R.string.sm_shengchanriqi)+" "+config.shebei_chuchangrq);
            jihuo_riqi1.setText(getString(R.string.sm_jihuoriqi)+" "+config.shebei_jihuorq);
        }  else if (config.saoma_zt==2){
            shoucism.setVisibility(View.GONE);
            chenggongjm.setVisibility(View.VISIBLE);
            shibaijm.setVisibility(View.GONE);
            sm_code2.setText(getString(R.string.prod_netorrer)+" "+config.shebei_xvliehao);
            shenchan_riqi2.setText(getString(R.string.sm_shengchanriqi)+" "+config.shebei_chuchangrq);
            jihuo_riqi2.setText(getString(R.string.sm_jihuoriqi)+" "+config.shebei_jihuorq);
        }



        erweima_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts huancaiActivity with a plain intent; this activity does not finish.
                Intent intent=new Intent(fangweiActivity.this,huancaiActivity.class);
                startActivity(intent);
            }
        });

        zezao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zezao.setVisibility(View.GONE);
            }
        });
        zezaotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zezao.setVisibility(View.GONE);
            }
        });

    }
    /**
     * Same mapping as elsewhere: ids 1 to 10 give language codes, for example 10 gives "vi", and
     * other ids give the default locale. The result updates this activity's resources
     * configuration.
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
}
