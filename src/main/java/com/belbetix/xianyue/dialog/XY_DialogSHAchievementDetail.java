/*
 * Shows the detail of one band-device medal and lets the user exchange points for it when it is
 * not yet obtained. A flagstatus of 2 selects the obtained look: activated image, date and a
 * rotating glow. Any other value selects the exchange look: deactivated image, point cost, gray
 * glow and a tappable exchange area. A tap posts the medal's id, type and name as JSON with a
 * signed header. A ret_code of 1 shows a toast, closes the dialog and posts a sticky refresh event
 * for the medal list.
 */
package com.belbetix.xianyue.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetix.xianyue.R;
import com.belbetix.xianyue.event.XY_RefreshAchievementListEvent;
import com.belbetix.xianyue.net.XY_AppURL;
import com.belbetix.xianyue.net.XY_NetRequestUtil;
import com.belbetix.xianyue.net.request.XY_ExchangeAchievementSHRequest;
import com.belbetix.xianyue.net.response.XY_AchievementSHResponse;
import com.belbetix.xianyue.net.response.XY_RewardResponse;
import com.belbetix.xianyue.utils.XY_SppidUtils;
import com.belbetix.xianyue.utils.XY_UIHelper;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 闲月 手环设备 勋章详情
 */
public class XY_DialogSHAchievementDetail extends Dialog {

    private final Activity activity;
    private final XY_AchievementSHResponse.MedalSHListBean.MListBean data;

    private ImageView iv_achievementLight;
    private ImageView iv_achievementIcon;
    private ImageView iv_close;
    private TextView tv_achievementName;
    private TextView tv_achievementDes;
    private TextView tv_achievementDate;
    private LinearLayout ll_getAchievement;
    private TextView tv_exchangeCoin;

    /**
     * context only picks the themed window, while the separate activity parameter is used for
     * loading the animation and for the network call; callers may pass the same Activity for both.
     */
    public XY_DialogSHAchievementDetail(Activity context, XY_AchievementSHResponse.MedalSHListBean.MListBean data, Activity activity) {
        super(context, R.style.dialog_custom);
        // The layout must be set before initView, because every findViewById there reads this
        // content.
        setContentView(R.layout.xy_dialog_sh_achievement_detail);

        this.activity = activity;
        this.data = data;
        // Only outside taps are blocked; setCancelable is never called here, so the back key still
        // cancels by the Dialog default.
        setCanceledOnTouchOutside(false);
        initLayoutParams();

        initView();
    }

    private void initView() {

        ImageView imgCoin = findViewById(R.id.img_coin);
        iv_achievementLight = findViewById(R.id.iv_achievementLight);
        iv_achievementIcon = findViewById(R.id.iv_achievementIcon);
        iv_close = findViewById(R.id.iv_close);

        tv_achievementName = findViewById(R.id.tv_achievementName);
        tv_achievementDes = findViewById(R.id.tv_achievementDes);
        tv_achievementDate = findViewById(R.id.tv_achievementDate);
        ll_getAchievement = findViewById(R.id.ll_getAchievement);
        tv_exchangeCoin = findViewById(R.id.tv_exchangeCoin);

        // The coin image is hidden in both states.
        imgCoin.setVisibility(View.GONE);

        //2已领取

        String icon_url = "";
        // Only the value 2 counts as obtained; 0, 1 or any other value falls into the exchange
        // branch.
        if (data.getFlagstatus() == 2) {
            icon_url = data.getActivate_img_url();

            tv_achievementDate.setVisibility(View.VISIBLE);
            ll_getAchievement.setVisibility(View.GONE);

            tv_achievementDate.setText(data.getDate());
        } else {
            icon_url = data.getDeactivate_img_url();

            tv_achievementDate.setVisibility(View.GONE);
            ll_getAchievement.setVisibility(View.VISIBLE);

            // The cost is shown with a points suffix, e.g. an exchange_coin of 500 gives "500积分".
            tv_exchangeCoin.setText(data.getExchange_coin() + "积分");
        }

        // icon_url starts empty but both branches above reassign it, so the bound image always
        // comes from the data.
        x.image().bind(iv_achievementIcon, icon_url);
        tv_achievementName.setText(data.getMedalname());
        tv_achievementDes.setText(data.getComments());


        // The listener is attached in both states, but in the obtained state the area is GONE and
        // cannot be tapped.
        ll_getAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeAchievement();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Checks the same flag again to choose the glow: animated bright image when obtained,
        // static gray one otherwise.
        if (data.getFlagstatus() == 2) {
            //勋章光晕
            Animation shineAnimation = AnimationUtils.loadAnimation(activity, R.anim.xy_rotate_anim);
            iv_achievementLight.setImageResource(R.mipmap.xy_achievement_light);
            iv_achievementLight.startAnimation(shineAnimation);
        } else {
            iv_achievementLight.setImageResource(R.mipmap.xy_achievement_light_gray);
        }
    }

    /**
     * 兑换勋章
     */
    private void exchangeAchievement() {
        Log.e("info", "exchangeAchievement: 兑换勋章===================");
        // The same request object feeds both the JSON body and the sppid header, so both are built
        // from the same id, type and name.
        XY_ExchangeAchievementSHRequest request = new XY_ExchangeAchievementSHRequest();
        request.setId(data.getId());
        request.setMedaltype(data.getMedaltype());
        request.setMedalname(data.getMedalname());

        Gson gson = new Gson();
        String jsonStr = gson.toJson(request);
        Log.e("mineInfo", "onSuccess: ==================jsonStr=" + jsonStr);

        // The endpoint is the current host joined with the exchange path constant.
        RequestParams params = new RequestParams(XY_AppURL.getHOST() + XY_AppURL.ACHIEVEMENT_SH_EXCHANGE);
        params.addHeader("sppid", XY_SppidUtils.getHeaderSppid(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(jsonStr);

        XY_NetRequestUtil.getInstance().post(activity, params, new XY_NetRequestUtil.NetResponseListener() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {

                Log.e("兑换勋章", "onSuccess: ==========================" + result);

                Gson gson = new Gson();

                // A body Gson cannot map leaves the fields at defaults; a null result is guarded
                // below.
                XY_RewardResponse baseRespBean = gson.fromJson(result, XY_RewardResponse.class);
                // Only ret_code 1 is a success; any other code, or a null parse, does nothing, so
                // no toast appears and the dialog stays open.
                if (baseRespBean != null && baseRespBean.getRet_code() == 1) {
                    XY_UIHelper.getInstance().showShortToast("领取成功");

                    dismiss();

                    // Posted sticky so a list subscriber that registers after this point still
                    // receives the refresh.
                    EventBus.getDefault().postSticky(new XY_RefreshAchievementListEvent());

                }

            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {

                Log.e("兑换勋章", "onError: ==========================" + ex.getMessage());
                // On a transport failure the dialog stays open, so the user can tap exchange
                // again.
                XY_UIHelper.getInstance().showShortToast("兑换失败");
            }
        });

    }

    /**
     * 初始化Dialog 的 Window 属性
     */
    private void initLayoutParams() {
        // Called from the constructor after setContentView, so the window already exists; it sets
        // the open/close animation and centres the dialog.
        Window window = getWindow();
        window.setWindowAnimations(R.style.bottom_dialog_animation);

        window.setGravity(Gravity.CENTER);
    }

}
