/*
 * Runs the app's startup chain from the splash screen. A user who has not accepted the privacy
 * dialog goes through it and a permission request first. Everyone then reaches initBox, which
 * posts an encrypted device report once the device ID lookup calls back. Each network result is
 * handed to mHandler, so the next step runs on the main looper: the device report (257) stores
 * server config and may show an update dialog, token login follows (258), and its result (259)
 * opens the main screen or goes to handlerLoginAction. A failed or empty network step shows the
 * no-network dialog, and the chain stops there.
 */
package com.belbetix.xianyue.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.android.common.utils.AES;
import com.android.common.utils.GsonUtils;
import com.android.common.utils.LogUtils;
import com.android.common.utils.StringUtils;
import com.belbetix.xianyue.R;
import com.belbetix.xianyue.base.XY_BaseActivity;
import com.belbetix.xianyue.callback.XY_CommonCallback;
import com.belbetix.xianyue.callback.XY_PermissionCallback;
import com.belbetix.xianyue.dialog.XY_PrivacyxianyueDialog;
import com.belbetix.xianyue.dialog.XY_UpdateDialog;
import com.belbetix.xianyue.manager.XY_InitManager;
import com.belbetix.xianyue.manager.XY_SharePManager;
import com.belbetix.xianyue.net.XY_AppURL;
import com.belbetix.xianyue.net.XY_NetRequestUtil;
import com.belbetix.xianyue.net.request.XY_EquipmentRequest;
import com.belbetix.xianyue.net.request.XY_TokenLoginRequest;
import com.belbetix.xianyue.net.response.XY_EquipmentResponse;
import com.belbetix.xianyue.net.response.XY_TokenLoginResponse;
import com.belbetix.xianyue.utils.XY_ActionMessage;
import com.belbetix.xianyue.utils.XY_DeviceUtils;
import com.belbetix.xianyue.utils.XY_PermissionControl;
import com.belbetix.xianyue.utils.XY_SppidUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.xy_activity_rtsplash)
public class XY_RTSplashActivity extends XY_BaseActivity
    implements XY_PermissionCallback {

  @ViewInject(R.id.rtsplash_container)
  FrameLayout rtsplash_container;

  private XY_PrivacyxianyueDialog privacyxianyueDialog;


  /**
   * Drives the startup steps on the main looper. Message 257 carries an XY_EquipmentResponse, 258
   * has no payload and starts token login, and 259 carries an XY_TokenLoginResponse. msg.obj is
   * cast without a check, so every sender must pair each code with its matching type.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);

      switch (msg.what) {
        case 257: {
          XY_EquipmentResponse response = (XY_EquipmentResponse) msg.obj;
          handlerResponse(response);
          break;
        }
        case 258:
          handlerToken();
          break;

        case 259: {
          XY_TokenLoginResponse response = (XY_TokenLoginResponse) msg.obj;
          handlerTokenResponse(response);
          break;
        }
      }
    }
  };

  /**
   * XY_SharePManager must be initialised before isAgreePrivacy is read. A user who has already
   * agreed skips both the dialog and the permission check and goes straight to initBox.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    XY_SharePManager.getInstance().init(getApplicationContext());
    if (!XY_SharePManager.getInstance().isAgreePrivacy()) {
      showPrivacyDialog();
    } else {
      initBox();
    }
  }

  /**
   * Initialises the SDK and then waits for getShumengID's callback, so the device report is always
   * sent after that lookup. The JSON body is AES-encoded, but the sppid header is built from the
   * unencoded request object. An empty response or a failed request shows the no-network dialog
   * and does not advance the chain.
   */
  private void initBox() {
    XY_InitManager.getInstance().init(getApplication(), false);
    XY_InitManager.getInstance().getShumengID(getApplication(), new XY_CommonCallback() {
      @Override public void onCallback(String deviceID) {
        XY_EquipmentRequest request = new XY_EquipmentRequest();
        String content = GsonUtils.get().toJson(request);
        LogUtils.e("initBox -->" + content);
        RequestParams requestParams = new RequestParams(XY_AppURL.getHOST() + XY_AppURL.APP_REPORT_DEVICE_INFO);
        String sppid = XY_SppidUtils.getHeaderSppid(request,null);
        String encode = AES.encodeData(content, "AES_KEY_PLACEHOLDER");

        requestParams.addHeader("sppid", sppid);
        requestParams.setBodyContentType("application/json");
        requestParams.setBodyContent(encode);
        XY_NetRequestUtil.getInstance().post(requestParams, new XY_NetRequestUtil.NetResponseListener() {
          @Override public void onSuccess(String result) {
            XY_EquipmentResponse response;
            LogUtils.d(result);
            if (!StringUtils.isEmpty(result)) {
              response = GsonUtils.get().fromJson(result,XY_EquipmentResponse.class);
              // Parsing happens inside the network callback; the result is queued as message 257
              // so handlerResponse runs on the main looper.
              mHandler.sendMessage(
                  XY_ActionMessage.obtainMessage(257, response));
            } else {
              showNetLessDialogShowMsg("");
            }
          }
          @Override public void onFailed(Throwable ex, boolean isOnCallback) {
            showNetLessDialogShowMsg("");
          }
          @Override public void onFinished() {
          }
        });
      }
    });
  }

  /**
   * A ret_code of 1 means success; any other value passes the server's action code and description
   * to handlerLoginAction.
   */
  private void handlerTokenResponse(XY_TokenLoginResponse response) {
    int retCode = response.getRet_code();
    if (retCode == 1) {
      XY_SharePManager.getInstance().saveToken(response.getToken());

      // The token is saved before this check, so it persists even if the activity is already going
      // away; only the screen change is skipped.
      if (isFinishing() || isDestroyed()) {
        return;
      }
      // Finishing the splash after starting the main screen keeps Back from returning to it.
      startActivity(new Intent(this, XY_MainActivity.class));
      finish();
    } else {
      String retActionCode = response.getRet_action();
      String msgDesc = response.getMsg_desc();
      handlerLoginAction(this, retActionCode, msgDesc);
    }
  }

  /**
   * Builds the token-login request with an empty GPS field, the stored SIM value and the current
   * carrier. Unlike the device report, the body is sent as plain JSON. Any exception while parsing
   * the reply shows the no-network dialog instead of posting message 259.
   */
  private void handlerToken() {
    XY_TokenLoginRequest request = new XY_TokenLoginRequest();
    request.setGps_info("");
    request.setSim(XY_SharePManager.getInstance().getSim());
    request.setOperator(XY_DeviceUtils.mobileSimOperator(getApplicationContext()));
    String content = GsonUtils.get().toJson(request);

    RequestParams requestParams = new RequestParams(XY_AppURL.getHOST() + XY_AppURL.APP_TOKEN_LOGIN);
    String sppid =XY_SppidUtils.getHeaderSppid(request,null);
    requestParams.addHeader("sppid", sppid);
    requestParams.setBodyContentType("application/json");
    requestParams.setBodyContent(content);
    XY_NetRequestUtil.getInstance().post(requestParams, new XY_NetRequestUtil.NetResponseListener() {
      @Override public void onSuccess(String result) {
        try {
          LogUtils.e(result);
          XY_TokenLoginResponse response =
              GsonUtils.get().fromJson(result, XY_TokenLoginResponse.class);
          mHandler.sendMessage(XY_ActionMessage.obtainMessage(259, response));
        } catch (Throwable throwable) {
          showNetLessDialogShowMsg("");
        }
      }
      @Override public void onFailed(Throwable ex, boolean isOnCallback) {
        LogUtils.e(ex.getMessage());
        showNetLessDialogShowMsg("");
      }
      @Override public void onFinished() {
      }
    });
  }

  /**
   * On ret_code 1, stores the equipment id as the user id. The protocol URL is written under both
   * the privacy and the agreement keys. The business domain, opt-out protocol URL, audit flag (as
   * SP_IS_ANALYZE) and user picture are saved too. commit() writes each value to disk before the
   * update check begins.
   */
  private void handlerResponse(XY_EquipmentResponse response) {
    int retCode = response.getRet_code();
    String retActionCode = response.getRet_action();
    String msg_desc = response.getMsg_desc();
    if (retCode == 1) {
      String equipmentid = response.getEquipmentid();
      LogUtils.e(equipmentid);
      //隐私协议
      XY_SharePManager.getInstance()
          .getPreferences()
          .edit()
          .putString("SP_URL_PRIVACY", response.getProtocolUrl())
          .commit();
      XY_SharePManager.getInstance()
          .getPreferences()
          .edit()
          .putString("SP_URL_AGREEMENT", response.getProtocolUrl())
          .commit();

      XY_SharePManager.getInstance().setUserId(equipmentid);
      XY_SharePManager.getInstance()
          .getPreferences()
          .edit()
          .putString("sp_app_business_domain", response.getAppBusUrl())
          .commit();
      XY_SharePManager.getInstance()
          .getPreferences()
          .edit()
          .putString("SP_URL_OFFPROTOCOL", response.getUserOffProtocol())
          .commit();

      XY_SharePManager.getInstance()
          .getPreferences()
          .edit()
          .putInt("SP_IS_ANALYZE", response.getIsAudit())
          .commit();

      XY_SharePManager.getInstance().setUserPic(response.getUserPic());
      checkAppUpdate(response);
    } else {
      handlerLoginAction(this, retActionCode, msg_desc);
    }
  }

  /**
   * When isupdate is 1, the next step is held back until the update dialog is dismissed. Any other
   * value, or any exception such as a missing update object, continues at once. If the activity is
   * already finishing, the dialog is not shown, so its dismiss listener never runs and the chain
   * does not continue.
   */
  private void checkAppUpdate(final XY_EquipmentResponse response) {
    try {
      if (response.getAppUp().getIsupdate() == 1) {
        XY_UpdateDialog dialog = new XY_UpdateDialog(this, response.getAppUp());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialog) {
            handlerBaseInfo(response);
          }
        });
        if (!isFinishing()) {
          dialog.show();
        }
      } else {
        handlerBaseInfo(response);
      }
    } catch (Throwable throwable) {
      handlerBaseInfo(response);
    }
  }

  /**
   * Posts message 258 rather than calling handlerToken directly, so token login starts on a later
   * main-looper pass, after the current dialog or handler callback returns.
   */
  private void handlerBaseInfo(final XY_EquipmentResponse response) {
    mHandler.sendEmptyMessage(258);
  }

  /**
   * Dismisses and drops any earlier dialog so that only one privacy dialog exists at a time.
   * Agreeing initialises the SDK, saves the flag and continues to checkPermissions. Closing saves
   * false and finishes the splash, ending startup.
   */
  private void showPrivacyDialog() {
    if (privacyxianyueDialog != null) {
      if (privacyxianyueDialog.isShowing()) {
        privacyxianyueDialog.dismiss();
      }
      privacyxianyueDialog = null;
    }

    privacyxianyueDialog = new XY_PrivacyxianyueDialog(XY_RTSplashActivity.this,
        "http://toolapi.example/agreement/serviceAgreement?sysname=xianyue",
        new XY_PrivacyxianyueDialog.OnPrivacyClickListener() {
          @Override public void onAgreeClick() {
            XY_InitManager.getInstance().init(getApplication(), false);
            XY_SharePManager.getInstance().setAgreePrivacy(true);
            privacyxianyueDialog.dismiss();
            checkPermissions();
          }

          @Override public void onCloseClick() {
            XY_SharePManager.getInstance().setAgreePrivacy(false);
            privacyxianyueDialog.dismiss();
            finish();
          }
        });
    // Consuming the first Back press (repeat count 0) keeps Back from dismissing the dialog, so
    // the user must pick agree or close.
    privacyxianyueDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
          return true;
        }
        return false;
      }
    });
  }

  private void checkPermissions() {
    if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
      XY_PermissionControl.getPermission(this, 2000,
          PERMISSIONS, getClass().getSimpleName(), this);
    } else {
      // Permissions already granted: no result callback will arrive, continue directly
      initBox();
    }
  }

  /**
   * Forwards the result to EasyPermissions so it can report to this activity. initBox then runs
   * whatever the grant results are, so startup goes on even when permissions are denied.
   */
  @Override public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    LogUtils.e("onPermissionsDenied " + requestCode);
    initBox();
  }

  /**
   * The body is empty; startup continues from onRequestPermissionsResult instead.
   */
  @Override public void onPermissionFinish() {

  }
}
