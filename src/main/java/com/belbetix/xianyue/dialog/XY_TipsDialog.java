/*
 * Shows a blocking notice that reuses the version-check layout. The update text and download tip
 * are hidden and a tip background is set. The dialog shows the given text, or a default
 * device-disabled message when it is empty. Back key and outside taps are blocked, so the button
 * is the only way to close it.
 */
package com.belbetix.xianyue.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.utils.StringUtils;
import com.belbetix.xianyue.R;

/**
 * 闲月 弹框：提示
 */
public class XY_TipsDialog extends Dialog {


    private final Activity mActivity;
    private String TAG = "CheckVersionDialog";

    private TextView btn_update_now;

    public XY_TipsDialog(Activity context, String tipsStr) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.xy_dialog_check_version);

        this.mActivity = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Returning true for the back key consumes it; every other key is passed on.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        initLayoutParams();

        initView(tipsStr);
    }

    private void initLayoutParams() {
        Window window = getWindow();
        if (window != null) {

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;     //可以调节显示的位置
            window.setAttributes(lp);

            // A transparent window background lets the layout's own background image define the
            // visible shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initView(String tipsStr) {

        TextView tv_tips = findViewById(R.id.tv_tips);
        TextView tv_tips_download = findViewById(R.id.tv_tips_download);
        TextView tv_update_content = findViewById(R.id.tv_update_content);
        LinearLayout ll_top_bg = findViewById(R.id.ll_top_bg);
        ll_top_bg.setBackgroundResource(R.mipmap.xy_tip_dialog_bg);

        tv_update_content.setVisibility(View.GONE);
        tv_tips_download.setVisibility(View.GONE);

        // Null or empty text falls back to the fixed device-disabled message.
        if (!StringUtils.isEmpty(tipsStr)) {
            tv_tips.setText(tipsStr);
        } else {
            tv_tips.setText("由于您的非法操作，该设备已被禁用");
        }

        btn_update_now = findViewById(R.id.btn_update_now);
        // The button is labelled as quitting the app, but its click only dismisses this dialog.
        btn_update_now.setText("退出APP");
        btn_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


}
