/*
 * Lets the user pick one of ten languages shown as image tiles, highlights the picked tile and
 * saves the choice. Before the layout is inflated, onCreate applies the saved language's locale,
 * so the screen's strings are resolved in that language. State lives in two static fields of
 * config: currentyuyanid is the applied and saved id, and yuyanid is the id this screen has
 * staged. initevent wires each tile to qingli, which stages an id and redraws the highlights.
 * Confirm copies the staged id into currentyuyanid, stores it under the key "yuyan" through
 * ShareUtil and starts huancaiActivity.
 */
package com.prirara.baoyinghuancai.huancai;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.config;

import java.util.Locale;

/**
 * Language picker. Opening stages the current language in config.yuyanid, taps stage another
 * id, and confirm moves it to config.currentyuyanid and persists it.
 */
public class languageActivity extends AppCompatActivity {
    ImageView fanhui;
    Button queren;
    /**
     * Tile n stands for language id n; the same numbering is used in onCreate, initevent, qingli
     * and changgeyuyan.
     */
    ImageView yuyan1, yuyan2, yuyan3, yuyan4, yuyan5, yuyan6, yuyan7, yuyan8, yuyan9, yuyan10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale has to be updated before setContentView so that inflated text uses it; a
        // saved id of 0 skips the update and keeps the current configuration.
        if (config.currentyuyanid> 0) {
            changgeyuyan();
        }
        setContentView(R.layout.activity_language);
        fanhui=findViewById(R.id.yuyan_fanhui);
        queren=findViewById(R.id.yuyan_qdselect);
        yuyan1=findViewById(R.id.yuyan1);
        yuyan2=findViewById(R.id.yuyan2);
        yuyan3=findViewById(R.id.yuyan3);
        yuyan4=findViewById(R.id.yuyan4);
        yuyan5=findViewById(R.id.yuyan5);
        yuyan6=findViewById(R.id.yuyan6);
        yuyan7=findViewById(R.id.yuyan7);
        yuyan8=findViewById(R.id.yuyan8);
        yuyan9=findViewById(R.id.yuyan9);
        yuyan10=findViewById(R.id.yuyan10);

        // Highlights the saved language and stages it for confirm. If nothing is saved yet, item 3
        // is highlighted, matching the id 3 that confirm stores for 0.
        config.yuyanid = config.currentyuyanid;
        // Any id outside 1 to 10, not just 0, reaches the final else and highlights tile 3.
        if (config.currentyuyanid == 1) {
            yuyan1.setBackgroundResource(R.mipmap.language_xz);
        }else if(config.currentyuyanid == 2){
            yuyan2.setBackgroundResource(R.mipmap.language_xz);
        }else  if(config.currentyuyanid == 3){
            yuyan3.setBackgroundResource(R.mipmap.language_xz);
        }else  if(config.currentyuyanid == 4){
            yuyan4.setBackgroundResource(R.mipmap.language_xz);
        }else  if(config.currentyuyanid == 5){
            yuyan5.setBackgroundResource(R.mipmap.language_xz);
        }else  if(config.currentyuyanid == 6){
            yuyan6.setBackgroundResource(R.mipmap.language_xz);
        }else  if(config.currentyuyanid == 7){
            yuyan7.setBackgroundResource(R.mipmap.language_xz);
        }else  if(config.currentyuyanid == 8){
            yuyan8.setBackgroundResource(R.mipmap.language_xz);
        }else  if(config.currentyuyanid == 9){
            yuyan9.setBackgroundResource(R.mipmap.language_xz);
        }else  if(config.currentyuyanid == 10){
            yuyan10.setBackgroundResource(R.mipmap.language_xz);
        }else  {
            yuyan3.setBackgroundResource(R.mipmap.language_xz);
        }


        // Listeners are attached only after every findViewById above, since initevent and qingli
        // use all twelve view fields.
        initevent();
    }

    /**
     * Maps currentyuyanid to a language code, for example 6 gives "es" and 9 gives "tr"; any other
     * value falls back to Locale.getDefault(). It reads the saved id rather than the staged
     * yuyanid, so tapping a tile changes only the highlight, not the displayed language.
     */
    void changgeyuyan() {
        Locale targetLocale;
        if (config.currentyuyanid == 1) {
            targetLocale = new Locale("ar");
        }else if (config.currentyuyanid == 2) {
            targetLocale = new Locale("zh");
        }else if (config.currentyuyanid == 3) {
            targetLocale = new Locale("en");
        }else if (config.currentyuyanid == 4) {
            targetLocale = new Locale("in");
        }else if (config.currentyuyanid == 5) {
            targetLocale = new Locale("pt");
        }else if (config.currentyuyanid == 6) {
            targetLocale = new Locale("es");
        }else if (config.currentyuyanid == 7) {
            targetLocale = new Locale("th");
        }else if (config.currentyuyanid == 8) {
            targetLocale = new Locale("ru");
        }else if (config.currentyuyanid == 9) {
            targetLocale = new Locale("tr");
        }else if (config.currentyuyanid == 10) {
            targetLocale = new Locale("vi");
        } else {
            targetLocale = Locale.getDefault();
        }

        // 更新配置
        Configuration configuration = new Configuration();
        // The new Configuration is built empty and given only the locale, which is then pushed
        // into this activity's resources for lookups made afterward.
        configuration.setLocale(targetLocale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }


    void initevent(){

        // Back leaves without saving. The next opening stages the current language again.
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not touch currentyuyanid or the stored value; config.yuyanid may still
                // hold a tapped id until onCreate stages the saved one again.
                Intent intent = new Intent(languageActivity.this,
                        huancaiActivity.class);
                startActivity(intent);
            }
        });


        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no language was ever chosen and no item was tapped, 3 ("en" in changgeyuyan)
                // is stored as the default.
                if(config.yuyanid==0){
                    config.yuyanid=3;
                }
                // Example: tap tile 5 and confirm; yuyanid 5 becomes currentyuyanid 5 and is
                // stored as "yuyan" = 5, and the next onCreate of this screen passes 5 to
                // changgeyuyan, which applies "pt".
                config.currentyuyanid=config.yuyanid;
                // Storing is what lets the choice outlive this process; the static field alone
                // holds it only in memory.
                ShareUtil.putInt(languageActivity.this,"yuyan", config.currentyuyanid);
                Intent intent = new Intent(languageActivity.this,
                        huancaiActivity.class);
                startActivity(intent);

            }
        });
        // Each tile passes its own fixed number, so qingli only ever receives values from 1 to 10.
        yuyan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli(1);

            }
        });
        yuyan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli(2);

            }
        });
        yuyan3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli(3);

            }
        });

        yuyan4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli(4);

            }
        });
        yuyan5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli(5);

            }
        });

        yuyan6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli(6);

            }
        });
        yuyan7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli(7);

            }
        });
        yuyan8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli(8);

            }
        });
        yuyan9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli(9);

            }
        });
        yuyan10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingli(10);

            }
        });
    }

    /**
     * Stages the id for confirm, then resets all ten tiles to the unselected background before
     * marking one. Because every tile is reset, there is no need to remember the previous
     * selection. Example: tile 7 was highlighted and tile 2 is tapped; all ten become language_pt
     * and only tile 2 is set to language_xz.
     */
    void qingli(int id){
        config.yuyanid=id;
        yuyan1.setBackgroundResource(R.mipmap.language_pt);
        yuyan2.setBackgroundResource(R.mipmap.language_pt);
        yuyan3.setBackgroundResource(R.mipmap.language_pt);
        yuyan4.setBackgroundResource(R.mipmap.language_pt);
        yuyan5.setBackgroundResource(R.mipmap.language_pt);
        yuyan6.setBackgroundResource(R.mipmap.language_pt);
        yuyan7.setBackgroundResource(R.mipmap.language_pt);
        yuyan8.setBackgroundResource(R.mipmap.language_pt);
        yuyan9.setBackgroundResource(R.mipmap.language_pt);
        yuyan10.setBackgroundResource(R.mipmap.language_pt);
        // An id outside 1 to 10 would match no branch and leave every tile unselected while still
        // being staged.
        if(id==1){
            yuyan1.setBackgroundResource(R.mipmap.language_xz);
        }else if(id==2){
            yuyan2.setBackgroundResource(R.mipmap.language_xz);
        }else if(id==3){
            yuyan3.setBackgroundResource(R.mipmap.language_xz);
        }else if(id==4){
            yuyan4.setBackgroundResource(R.mipmap.language_xz);
        }else if(id==5){
            yuyan5.setBackgroundResource(R.mipmap.language_xz);
        }else if(id==6){
            yuyan6.setBackgroundResource(R.mipmap.language_xz);
        }else if(id==7){
            yuyan7.setBackgroundResource(R.mipmap.language_xz);
        }else if(id==8){
            yuyan8.setBackgroundResource(R.mipmap.language_xz);
        }else if(id==9){
            yuyan9.setBackgroundResource(R.mipmap.language_xz);
        }else if(id==10){
            yuyan10.setBackgroundResource(R.mipmap.language_xz);
        }
    }
}
