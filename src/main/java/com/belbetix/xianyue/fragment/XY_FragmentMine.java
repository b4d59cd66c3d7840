/*
 * Fragment that shows the user's point total and a list of server tasks, and runs the sign-in
 * call. loadData posts a task-info request. On success it moves to the main-thread executor to set
 * the score and pass the task list to refreshData. refreshData indexes tasks by row position in a
 * map that the single click listener reads. A tapped task either calls sign, or posts a sticky
 * XY_ActEvent for video and article tasks. sign posts a reward request and, on any parsed reply,
 * calls loadData again. Data loads on view creation, on pull-to-refresh and each time the fragment
 * is shown again.
 */
package com.belbetix.xianyue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.common.executor.DefaultExecutorSupplier;
import com.android.common.utils.GsonUtils;
import com.android.common.utils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belbetix.xianyue.R;
import com.belbetix.xianyue.adapter.XY_MineTaskAdapter;
import com.belbetix.xianyue.base.XY_BaseFragment;
import com.belbetix.xianyue.event.XY_ActEvent;
import com.belbetix.xianyue.event.XY_SignEvent;
import com.belbetix.xianyue.net.XY_AppURL;
import com.belbetix.xianyue.net.XY_NetRequestUtil;
import com.belbetix.xianyue.net.request.XY_SignRequest;
import com.belbetix.xianyue.net.request.XY_TaskInfoRequest;
import com.belbetix.xianyue.net.response.XY_BaseResponse;
import com.belbetix.xianyue.net.response.XY_TaskInfoResponse;
import com.belbetix.xianyue.utils.XY_SppidUtils;
import com.belbetix.xianyue.utils.XY_UIHelper;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.xy_fragmet_mine)
public class XY_FragmentMine extends XY_BaseFragment {

    @ViewInject(R.id.mine_score)
    TextView textScore;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    private XY_MineTaskAdapter mineTaskAdapter = null;

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Tasks keyed by adapter row, filled by refreshData for the click listener. put overwrites
     * keys 0 to size-1 and nothing is removed, so entries from a longer earlier list stay at
     * higher keys.
     */
    private ConcurrentHashMap<Integer, XY_TaskInfoResponse.Tasks> tasksConcurrentHashMap = new ConcurrentHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inject inflates the @ContentView layout and wires every annotated field and the
        // buttonClick method in one step.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is hidden and shown rather than recreated, so data is reloaded each time it
        // becomes visible again.
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lasts until onDestroyView. Because the XY_SignEvent subscriber is sticky, a
        // sign event posted before this point is delivered as soon as registration happens.
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        loadData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Serializes a new XY_TaskInfoRequest as the JSON body and adds an sppid header that
     * XY_SppidUtils computes from that request.
     */
    private void loadData() {
        XY_TaskInfoRequest request = new XY_TaskInfoRequest();
        String bodyString = GsonUtils.get().toJson(request);
        RequestParams params = new RequestParams(XY_AppURL.getHOST() + XY_AppURL.TASK_INFO);
        params.addHeader("sppid", XY_SppidUtils.getHeaderSppid(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(bodyString);
        XY_NetRequestUtil.getInstance().post(params, new XY_NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Both the success and the failure branch stop the pull-to-refresh spinner;
                // onFinished does nothing.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                LogUtils.e(result);
                XY_TaskInfoResponse taskInfoResponse = GsonUtils.get().fromJson(result, XY_TaskInfoResponse.class);
                // The score text and the adapter are only changed inside this main-thread
                // runnable.
                DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                    @Override
                    public void run() {
                        textScore.setText(String.valueOf(taskInfoResponse.getPoint()));
                        refreshData(taskInfoResponse.getTasksList());
                    }
                });
            }

            @Override
            public void onFailed(Throwable e, boolean isOnCallback) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Runs on the main thread from loadData. First copies each task into the map at its index; a
     * 3-task list fills keys 0, 1 and 2. The adapter and its click listener are created only on
     * the first call. Later calls swap the list with setNewData, and the existing listener keeps
     * reading the map that was just refilled.
     */
    private void refreshData(List<XY_TaskInfoResponse.Tasks> tasksList) {
        for (int i = 0; i < tasksList.size(); i++)
            tasksConcurrentHashMap.put(i, tasksList.get(i));

        if (mineTaskAdapter == null) {
            mineTaskAdapter = new XY_MineTaskAdapter(R.layout.xy_item_mine_task_adapter, tasksList);
            recyclerView.setAdapter(mineTaskAdapter);
            mineTaskAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position is the adapter row, which matches the key refreshData used.
                    XY_TaskInfoResponse.Tasks tasks = tasksConcurrentHashMap.get(position);
                    // A btnStatus of 0 means the task is done for today and only shows a toast;
                    // task types other than the three cases do nothing.
                    switch (tasks.getTaskType()) {
                        case "sign":
                            if (tasks.getBtnStatus() != 0) {
                                sign();
                            } else {
                                XY_UIHelper.getInstance().showShortToast("今天已签到");
                            }
                            break;
                        case "video":
                            if (tasks.getBtnStatus() != 0) {
                                XY_ActEvent actEvent = new XY_ActEvent();
                                actEvent.setAction("lookVideo");
                                // postSticky keeps this event in EventBus, so a subscriber that
                                // registers after the post still receives the lookVideo action.
                                EventBus.getDefault().postSticky(actEvent);
                            } else
                                XY_UIHelper.getInstance().showShortToast("今天任务已完成");
                            break;
                        case "lookart":
                            if (tasks.getBtnStatus() != 0) {
                                XY_ActEvent event = new XY_ActEvent();
                                event.setAction("lookArt");
                                EventBus.getDefault().postSticky(event);
                            } else
                                XY_UIHelper.getInstance().showShortToast("今天任务已完成");
                            break;
                    }
                }
            });
        } else mineTaskAdapter.setNewData(tasksList);
    }

    /**
     * Delivered on the main thread; a sticky XY_SignEvent also reaches this method when register
     * is called in onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(XY_SignEvent event) {
        sign();
    }

    /**
     * The data field holds XY_SppidUtils.rsa of the request's optime followed by "#sign#0"; an
     * optime T gives the input "T#sign#0".
     */
    private void sign() {
        XY_SignRequest request = new XY_SignRequest();
        request.setData(XY_SppidUtils.rsa(request.getOptime() + "#sign#0"));
        String bodyString = GsonUtils.get().toJson(request);
        RequestParams params = new RequestParams(XY_AppURL.getHOST() + XY_AppURL.TASK_REWARD);
        params.addHeader("sppid", XY_SppidUtils.getHeaderSppid(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(bodyString);
        XY_NetRequestUtil.getInstance().post(params, new XY_NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                XY_BaseResponse response = GsonUtils.get().fromJson(result, XY_BaseResponse.class);
                // A ret_code of 1 shows the success toast; any other code shows the server's
                // msg_desc.
                XY_UIHelper.getInstance().showShortToast(response.getRet_code() == 1 ? "签到成功" : response.getMsg_desc());
                // Reloading takes the new score and the sign task's btnStatus from the server
                // instead of changing them locally.
                loadData();
            }

            @Override
            public void onFailed(Throwable e, boolean isOnCallback) {
                // A failed call only shows a toast; nothing is reloaded, so the list keeps its old
                // state.
                XY_UIHelper.getInstance().showShortToast("签到失败");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * xUtils binds this private method as the click listener of both views during inject in
     * onCreateView.
     */
    @Event(value = {R.id.image_setting, R.id.btn_exchange}, type = View.OnClickListener.class)
    private void buttonClick(View view) {
        switch (view.getId()) {
            case R.id.image_setting:
                XY_UIHelper.getInstance().toSettingActivity(getActivity());
                break;
            case R.id.btn_exchange:
                XY_UIHelper.getInstance().toMedalActivity(getActivity());
                break;
        }
    }
}
