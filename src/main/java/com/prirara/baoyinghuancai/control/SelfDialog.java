/*
 * Builds a two-button confirm dialog from dialog_layout. onCreate finds the views, puts any stored
 * texts on them, then wires each button to its listener. Those three steps must run in that order,
 * because the later two use the view fields the first fills.
 */
package com.prirara.baoyinghuancai.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirara.baoyinghuancai.R;

/**
 * A confirm dialog with a title, a message and yes/no buttons. The setters only store strings, and
 * initData copies them to the views in onCreate, so set them before the dialog is first shown.
 */
public class SelfDialog extends Dialog {
    /**
     * These stay null until initView runs in onCreate.
     */
    private TextView titleTv, messageTv;
    private Button yes;
    private Button no;
    private String noStr;
    private String yesStr;
    private String titleStr;
    private String messageStr;
    /**
     * Each click reads these fields, so a listener set after the dialog is shown still takes
     * effect.
     */
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    /**
     * A null str keeps the layout text. A null listener makes the button do nothing.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener noOnclickListener) {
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

    public SelfDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        // Only an outside tap is blocked; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
        // initData and initEvent dereference the view fields, so running either one before
        // initView would throw a NullPointerException.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click never closes the dialog by itself; the listener has to call dismiss.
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

    private void initData() {
        // Each null field leaves the text from the layout on its view.
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
    }

    private void initView() {
        yes = findViewById(R.id.dialog_yes);
        no = findViewById(R.id.dialog_no);
        titleTv = findViewById(R.id.dialog_title);
        messageTv = findViewById(R.id.dialog_message);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence); the text goes to the layout's title view.
     */
    public void setTitle(String title) {
        // Unlike the button setters, a null here clears an earlier title, so the layout's text is
        // shown.
        titleStr = title;
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    public interface onYesOnclickListener {
        public void onYesClick();
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }
}
