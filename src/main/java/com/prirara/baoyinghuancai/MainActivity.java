/*
 * Startup screen that applies a saved language choice and then either asks the user to accept the
 * user agreement or goes straight to huancaiActivity. onCreate reads the "yuyan" preference into
 * config.currentyuyanid, sets the locale, and then inflates the layout. xieyizhengce then checks
 * the "yonghuxieyi" flag. If it is 0, it shows the agreement dialog. Any other value opens
 * huancaiActivity and finishes this screen. Accepting in the dialog stores the flag as 1, so later
 * launches skip the dialog.
 */
package com.prirara.baoyinghuancai;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.huancai.huancaiActivity;
import com.prirara.baoyinghuancai.huancai.xieyiActivity;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化语言
        config.currentyuyanid = ShareUtil.getInt(this, "yuyan", 0);
        // Zero is the default when no language was saved. The locale is applied before
        // setContentView so the layout inflates with the chosen locale's resources.
        if(config.currentyuyanid > 0)
        {
            changgeyuyan();
        }else
        {
            config.xitongyuyan = Locale.getDefault().getDisplayLanguage();
        }
        setContentView(R.layout.activity_main);

        xieyizhengce();
    }

    /**
     * Maps ids 1 to 10 to language codes, for example 3 to "en". Any other id keeps
     * Locale.getDefault().
     */
    void changgeyuyan()
    {
        Locale myLocale = Locale.getDefault();
        if (config.currentyuyanid == 1) {
            myLocale = new Locale("ar");
        } else if (config.currentyuyanid == 2) {
            myLocale = new Locale("zh");
        } else if (config.currentyuyanid == 3) {
            myLocale = new Locale("en");
        } else if (config.currentyuyanid == 4) {
            myLocale = new Locale("in");
        } else if (config.currentyuyanid == 5) {
            myLocale = new Locale("pt");
        } else if (config.currentyuyanid == 6) {
            myLocale = new Locale("es");
        }else if (config.currentyuyanid == 7) {
            myLocale = new Locale("th");
        }else if (config.currentyuyanid == 8) {
            myLocale = new Locale("ru");
        }else if (config.currentyuyanid == 9) {
            myLocale = new Locale("tr");
        }else if (config.currentyuyanid == 10) {
            myLocale = new Locale("vi");
        }

        // Only the locale is set on this new Configuration before it is applied to this activity's
        // Resources.
        Configuration configuration = new Configuration();
        configuration.setLocale(myLocale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    void xieyizhengce()
    {
        int isxieyi = ShareUtil.getInt(this,"yonghuxieyi", 0);
        // 0 means the agreement has not been accepted yet, which is also the default when the key
        // is absent.
        if (isxieyi == 0) {
            showDialog();
        } else {
            Intent intent = new Intent(MainActivity.this, huancaiActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 用户协议与隐私政策
     */
    private void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置对话框布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show, null);
        builder.setView(view);
        final TextView tv_ok = view.findViewById(R.id.butxieyi_ok);
        final TextView tv_cancel = view.findViewById(R.id.butxieyi_return);

        final TextView yinsi = view.findViewById(R.id.yinsi_tou);
        final TextView yonghuxieyi = view.findViewById(R.id.yonghuxieyi_tou);

        // Back and outside taps cannot dismiss the dialog, so the user has to choose agree or
        // decline.
        builder.setCancelable(false);
        builder.create();
        builder.show().getWindow().getDecorView().setBackground(null); //这行代码把白色边框去掉

        //设置同意按钮点击时触发的事件
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, huancaiActivity.class);
                startActivity(intent);
                finish();
                // Saves acceptance so that xieyizhengce skips the dialog on the next launch.
                ShareUtil.putInt(MainActivity.this,"yonghuxieyi",1);
            }
        });

        //设置不同意按钮点击时触发的事件
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining closes the screen without saving anything, so the dialog appears again
                // on the next launch.
                finish();
            }
        });

        //设置查看隐私政策别触发的事件
        yinsi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The static flag is set before xieyiActivity starts. It is true for the privacy
                // link and false for the user-agreement link below.
                config.isyinsi = true;
                Intent intent = new Intent(MainActivity.this, xieyiActivity.class);
                startActivity(intent);
            }
        });

        //设置查询用户协议的触发事件
        yonghuxieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                config.isyinsi = false;
                Intent intent = new Intent(MainActivity.this, xieyiActivity.class);
                startActivity(intent);
            }
        });
    }
}
