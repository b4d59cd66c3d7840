/*
 * Offers an app update using the install description and URL from the server data. A forced update
 * (isforce 1) cannot be closed by back, outside taps or cancel, while other updates close
 * normally. Tapping update picks a path: with storage permission granted and downType not 1, the
 * APK is downloaded to a fixed file with a progress dialog and then installed. Every other case
 * opens the URL in a browser. The progress dialog is created in onStarted and used by onLoading
 * and onFinished, so it is shared through a field.
 */
package com.belbetix.xianyue.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.common.utils.Utils;
import com.belbetix.xianyue.R;
import com.belbetix.xianyue.net.response.XY_EquipmentResponse;
import com.belbetix.xianyue.utils.XY_UIHelper;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 闲月 弹框：版本升级
 */
public class XY_UpdateDialog extends Dialog {

    private final Activity mActivity;
    private final XY_EquipmentResponse.AppUp appUp;
    private TextView tv_update_content;
    private TextView btn_update_now;

    private ProgressDialog progressDialog;
    /**
     * One fixed path is used both as the download target and the install source, so each update
     * overwrites or resumes the same file.
     */
    private String apkpath = Utils.getSdPath() + "llk-update-mobile.apk";

    public XY_UpdateDialog(Activity context, XY_EquipmentResponse.AppUp appUp) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.xy_dialog_update);

        this.mActivity = context;
        this.appUp = appUp;

        // Only the value 1 forces the update; any other value makes the dialog freely cancelable.
        if (appUp.getIsforce() == 1) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Consumes the back key for forced updates so the dialog cannot be left with
                    // it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }

        initLayoutParams();

        initView();
    }

    private void initLayoutParams() {
        Window window = getWindow();
        if (window != null) {

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;     //可以调节显示的位置
            window.setAttributes(lp);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initView() {

        tv_update_content = findViewById(R.id.tv_update_content);
        tv_update_content.setText(appUp.getInstalldesc());

        btn_update_now = findViewById(R.id.btn_update_now);
        btn_update_now.setText(R.string.update_now);
        btn_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install URL is read when the button is tapped and passed on to updateApp.
                updateApp(appUp.getInstallurl());
            }
        });

    }

    private void updateApp(String url) {

        // Permission is only checked here, never requested; without it the browser route is used
        // instead of a direct download.
        if (ActivityCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            // A downType of 1 selects the browser even when permission is granted.
            if (appUp.getDownType() == 1) {
                XY_UIHelper.getInstance().toOpenBrowserActivity(mActivity, url);
            } else {
                downloadApk(url);
            }
        } else {
            XY_UIHelper.getInstance().toOpenBrowserActivity(mActivity, url);
        }

    }

    private void downloadApk(String url) {

        RequestParams params = new RequestParams(url);

        // With auto-resume on, a partial file left at apkpath is continued rather than restarted.
        params.setAutoResume(true);//是否断点续传
        params.setSaveFilePath(apkpath);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // 下载成功后的操作
                XY_UIHelper.getInstance().showShortToast("下载成功");
                // Install is triggered only after the file has been fully written.
                installAPK();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                XY_UIHelper.getInstance().showShortToast("下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Guarded because onStarted may not have run, in which case no progress dialog
                // exists.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }


            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // Created here and stored in the field so onLoading and onFinished can reach it.
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setTitle("更新中...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                // The progress dialog is shown only while the activity is alive; otherwise a toast
                // tells the user the update is running.
                if (mActivity != null && !mActivity.isFinishing()) {
                    progressDialog.show();
                } else {
                    XY_UIHelper.getInstance().showShortToast("正在更新中...");
                }

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // 下载中的信息

                progressDialog.setProgress((int) current / 1024);
                // Progress and max are both in KB, e.g. 1,048,576 of 3,145,728 bytes gives
                // progress 1024 of max 3072.
                progressDialog.setMax((int) total / 1024);//单位 KB

            }
        });
    }


    //安装
    private void installAPK() {
        XY_UIHelper.getInstance().showShortToast("开始安装apk");
        try {
            File file = new File(apkpath);
            // If the download left no file, a toast is shown instead of launching the installer.
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri apkUri = FileProvider.getUriForFile(mActivity, "com.belbetix.zouzoubu.bdb.fileprovider", file);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    // Older versions accept a plain file URI for the package installer.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                mActivity.startActivity(intent);
            } else {
                XY_UIHelper.getInstance().showShortToast("没有找到安装文件");
            }

        } catch (Exception e) {
            // Any exception while building or starting the install intent ends in a failure toast
            // instead of a crash.
            XY_UIHelper. getInstance().showShortToast("安装失败...");
        }
    }


}
