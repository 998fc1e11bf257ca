/*
 * Shows one of two web pages in a WebView under a matching title: the privacy page when
 * config.isyinsi is true, otherwise the user agreement page. The saved language is applied before
 * setContentView so the title strings resolve in that locale, and the back icon finishes the
 * activity.
 */
package com.prirara.baoyinghuancai.huancai;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.commom.config;

import java.util.Locale;

public class xieyiActivity extends AppCompatActivity {
    WebView yhwebview;
    ImageView xieyi_fanhui;
    TextView xieyitou;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(config.currentyuyanid>0){
            changgeyuyan();
        }
        setContentView(R.layout.activity_xieyi);
        initview();
    }
    /**
     * Uses the same id-to-locale mapping as the settings fragment: ids 1 to 10 select ar through
     * vi, and any other id uses Locale.getDefault().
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
    void initview(){
        yhwebview=findViewById(R.id.yhwebview);
        xieyi_fanhui=findViewById(R.id.xieyi_fanhui);
        xieyitou=findViewById(R.id.xieyitou);

        xieyi_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // config.isyinsi is read only here, so it has to be set before this activity starts.
        if(config.isyinsi){
            xieyitou.setText( getText(R.string.yingsi));
            yhwebview.loadUrl("https://www.lightapp.example/privacy.html");
        }
        else {
            xieyitou.setText( getText(R.string.yonghuxieyi));
            yhwebview.loadUrl("https://www.lightapp.example/user.html");
        }

    }
}
