/*
 * Two-button dialog: the caller stores a title, two message lines, button texts and yes/no
 * callbacks, then shows it. onCreate inflates the layout and copies the stored non-null strings
 * onto the views. It then wires each button to its callback. Values are copied only in onCreate,
 * so setters called afterwards do not change what is on screen. The click handlers only call the
 * listeners and never dismiss the dialog, so closing it is up to them.
 */
package com.prirara.baoyinghuancai.huancai;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.commom.config;

import java.util.Locale;

class SmDialog extends Dialog {
    private TextView  titleTv, messageTv1, messageTv2;
    private Button yes;
    private Button no;
    private String noStr;
    private String yesStr;
    private String titleStr;
    private String messageStr1,messageStr2;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    /**
     * A null str keeps the earlier text, or the layout's text. The listener is stored even when
     * null, in which case the button does nothing.
     */
    public void setNoOnclickListener(String str,onNoOnclickListener noOnclickListener) {
                if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = noOnclickListener;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener yesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = yesOnclickListener;
    }

    public SmDialog(Context context) {
        super(context, R.style.SmDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_dialog_layout);
        // Only taps outside the window are ignored; this call does not change how the back key is
        // handled.
        setCanceledOnTouchOutside(false);//根据需求，设置点击外部是否关闭弹窗

        // initView must run first, because initData and initEvent use the views it finds.
        initView();
        initData();
        initEvent();
    }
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

// 更新当前Context的Configuration
        this.getContext().getResources().updateConfiguration(configuration, this.getContext().getResources().getDisplayMetrics());

    }
    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * A field still null leaves the text from the layout.
     */
    private void initData() {
        //如果用户自定了title和message
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }
        if (messageStr1 != null) {
            messageTv1.setText(messageStr1);
        }
        if (messageStr2 != null) {
            messageTv2.setText(messageStr2);
        }
        //如果设置按钮的文字
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
    }

    private void initView() {
        yes = findViewById(R.id.sm_yes);
        no = findViewById(R.id.sm_no);
        titleTv = findViewById(R.id.smtitle);
        messageTv1 = findViewById(R.id.smmessage1);
        messageTv2 = findViewById(R.id.smmessage2);


    }

    /**
     * This is an overload of Dialog.setTitle(CharSequence), not an override. A String argument
     * picks this one, which only stores the text for the custom title view, and onCreate applies
     * it.
     */
    public void setTitle(String title) {
        titleStr = title;
    }

    /**
     * Stored until onCreate, which puts the text on the first message line; setMessage2 does the
     * same for the second.
     */
    public void setMessage1(String message) {
        messageStr1 = message;
    }

    public void setMessage2(String message) {
        messageStr2 = message;
    }
    /*
     * 点击确定按钮事件的接口声明
     */
    public interface onYesOnclickListener {
        public void onYesClick();
    }

    /*
     * 点击取消按钮事件的接口声明
     */

    public interface onNoOnclickListener {
        public void onNoClick();
    }
}
