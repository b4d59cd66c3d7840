/*
 * Displays a full-width, bottom-anchored notice with a 0.6 dim that neither the back key nor
 * outside taps can close. The three constructors differ only in whether a message and a button
 * label are supplied, and all run the same window setup before initView. The dialog never
 * dismisses itself; the only action is the caller's listener on the close container.
 */
package com.belbetix.xianyue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.utils.StringUtils;
import com.android.common.utils.Utils;
import com.belbetix.xianyue.R;

/***
 *
 * 无网络提示框
 * ***/
public class XY_NONetDialog extends Dialog {

    private Context mContext;
    private View.OnClickListener listener;
    private LinearLayout close_app_but;
    private TextView tv_msg;
    private String msg;

    /**
     * Null unless the four-argument constructor is used, in which case the layout's own label is
     * kept.
     */
    private String btnMsg;//按钮文字

    /**
     * No message is passed, so the text from the layout is shown unchanged.
     */
    public XY_NONetDialog(Context context, final View.OnClickListener listener) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.xy_dialog_no_net);
        setCanceledOnTouchOutside(false);
        // With cancelable false the back key cannot close the dialog either, so the listener is
        // the only way out.
        setCancelable(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Width is set to the full screen width and the window sits at the bottom edge.
        p.width = Utils.getScreenWidth(getContext());
        p.gravity = Gravity.BOTTOM;
        p.dimAmount = 0.6f;
        window.setAttributes(p);

        mContext = context;
        this.listener = listener;

        initView();
    }

    public XY_NONetDialog(Context context, final String msg, final View.OnClickListener listener) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.xy_dialog_no_net);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = Utils.getScreenWidth(getContext());
        p.gravity = Gravity.BOTTOM;
        p.dimAmount = 0.6f;
        window.setAttributes(p);

        mContext = context;
        this.msg = msg;
        this.listener = listener;

        initView();
    }

    public XY_NONetDialog(Context context, String msg, String btnMsg, final View.OnClickListener listener) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.xy_dialog_no_net);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = Utils.getScreenWidth(getContext());
        p.gravity = Gravity.BOTTOM;
        p.dimAmount = 0.6f;
        window.setAttributes(p);

        mContext = context;
        this.msg = msg;
        this.listener = listener;
        this.btnMsg = btnMsg;

        initView();
    }

    private void initView() {
        close_app_but = findViewById(R.id.close_app_but);
        tv_msg = findViewById(R.id.tv_msg);
        TextView btnSure = findViewById(R.id.tv_btn_sure);

        // A null or empty message keeps the layout's default text.
        if (msg != null && !"".equals(msg)) {
            tv_msg.setText(msg);
        }

        // An empty button label keeps the layout's default button text.
        if (!StringUtils.isEmpty(btnMsg)) {
            btnSure.setText(btnMsg);
        }

        // The listener goes on the container, not on btnSure, so taps anywhere in that container
        // trigger it.
        close_app_but.setOnClickListener(listener);
    }

}
