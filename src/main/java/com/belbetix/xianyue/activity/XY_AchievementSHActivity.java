/*
 * Shows the medal exchange screen: a list with a header summary, filled from a POST to the medal
 * list endpoint. initView builds the swipe-to-refresh layout, the list adapter and the header
 * whose text and image views the response later fills. It must run before initData, because
 * initData's callbacks touch those fields. initData is the single loader: it runs on create, on a
 * pull to refresh and whenever a sticky refresh event arrives, and each success replaces the
 * adapter's data wholesale.
 */
package com.belbetix.xianyue.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.common.utils.GsonUtils;
import com.belbetix.xianyue.R;
import com.belbetix.xianyue.adapter.XY_SHAchievementAdapter;
import com.belbetix.xianyue.base.XY_BaseActivity;
import com.belbetix.xianyue.event.XY_RefreshAchievementListEvent;
import com.belbetix.xianyue.net.XY_AppURL;
import com.belbetix.xianyue.net.XY_NetRequestUtil;
import com.belbetix.xianyue.net.request.XY_AchievementSHRequest;
import com.belbetix.xianyue.net.response.XY_AchievementSHResponse;
import com.belbetix.xianyue.utils.XY_SppidUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 勋章兑换Activity
 */
@ContentView(R.layout.xy_activity_achievement_sh)
public class XY_AchievementSHActivity extends XY_BaseActivity{
    /**
     * Header views, found in initView on the inflated header rather than in the activity layout,
     * and written only by a successful response.
     */
    private TextView tv_moreThan, tv_achievementCountCanGet, tv_achievementCountGot;

    @ViewInject(R.id.tv_tool_bar_title)
    private TextView textTitle;

    private XY_SHAchievementAdapter mRecyclerAdapter;
    private View headerView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView iv_achievement_fz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        textTitle.setText("勋章兑换");
    }

    /**
     * Sticky, so a refresh event posted while this screen was not registered is still delivered
     * once it registers. Removing it afterwards stops the same event from reloading the list again
     * on a later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshAchievementListEvent(XY_RefreshAchievementListEvent refreshAchievementListEvent) {
        initData();
        EventBus.getDefault().removeStickyEvent(refreshAchievementListEvent);
    }

    @Override
    public boolean isRegEventBus() {
        return true;
    }

    @Event(R.id.iv_tool_bar_back)
    private void onBack(View view) {
        finish();
    }

    private void initData() {
        XY_AchievementSHRequest request = new XY_AchievementSHRequest();

        // The request object is serialised into the JSON body and is also passed to XY_SppidUtils
        // for the sppid header, so both come from the same instance.
        String json = GsonUtils.get().toJson(request);
        RequestParams params = new RequestParams(XY_AppURL.getHOST() + "/medal/aMedalList");
        params.addHeader("sppid", XY_SppidUtils.getHeaderSppid(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(json);

        XY_NetRequestUtil.getInstance().post(this, params, new XY_NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String response) {
                // Stops the pull-to-refresh spinner whether or not the payload is usable; on the
                // first load from onCreate it is not refreshing, so nothing changes.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                XY_AchievementSHResponse achievementSHResponse = new Gson().fromJson(response, XY_AchievementSHResponse.class);
                // Only ret_code 1 updates the screen; any other code leaves the previous header
                // values and list in place.
                if (achievementSHResponse.getRet_code() == 1) {
                    tv_moreThan.setText(achievementSHResponse.getBetterThanPercent());
                    tv_achievementCountGot.setText(achievementSHResponse.getMedalGotCount());
                    tv_achievementCountCanGet.setText(achievementSHResponse.getNeedToReceive());
                    x.image().bind(iv_achievement_fz, achievementSHResponse.getToppic());
                    mRecyclerAdapter.setNewData(achievementSHResponse.getMedalList());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // A failure only clears the spinner; the data already shown is kept.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no items; the list is filled by setNewData when the first successful
        // response arrives.
        mRecyclerAdapter = new XY_SHAchievementAdapter(R.layout.xy_item_shenhe_achievement_type, null, this);

        recyclerView.setAdapter(mRecyclerAdapter);

        // Inflated without a parent and attached as the adapter's header, so it scrolls with the
        // list. Its fixed description text is set once here rather than from the response.
        headerView = LayoutInflater.from(this).inflate(R.layout.xy_item_shenhe_achievement_header, null, false);
        tv_moreThan = headerView.findViewById(R.id.tv_moreThan);
        ((TextView) headerView.findViewById(R.id.tv_achievementDes1)).setText("积分兑换");
        tv_achievementCountCanGet = headerView.findViewById(R.id.tv_achievementCountCanGet);
        tv_achievementCountGot = headerView.findViewById(R.id.tv_achievementCountGot);
        iv_achievement_fz = headerView.findViewById(R.id.iv_achievement_fz);
        mRecyclerAdapter.addHeaderView(headerView);
    }
}
