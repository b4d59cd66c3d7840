/*
 * Hosts three fragments behind a bottom tab bar and switches between them by hiding and showing,
 * never replacing, so each fragment keeps its state once added. onCreate fills a map for tab
 * indexes 0 to 2 with new fragments, selects tab 0, then registers for events. Taps on the tab
 * rows and incoming XY_ActEvent actions both go through chooseTab, which restyles the bar and
 * calls showFragment. currentPosition, starting at -1, records the visible tab and makes a
 * repeated selection do nothing. The back key needs two presses within two seconds to close the
 * screen.
 */
package com.belbetix.xianyue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.common.utils.LogUtils;
import com.belbetix.xianyue.R;
import com.belbetix.xianyue.base.XY_BaseActivity;
import com.belbetix.xianyue.event.XY_ActEvent;
import com.belbetix.xianyue.fragment.XY_FragmentMine;
import com.belbetix.xianyue.fragment.XY_FragmentNews;
import com.belbetix.xianyue.fragment.XY_FragmentVideo;
import com.belbetix.xianyue.utils.XY_UIHelper;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 主界面
 */
@ContentView(R.layout.xy_activity_main)
public class XY_MainActivity extends XY_BaseActivity {

    private FragmentManager fragmentManager;
    /**
     * -1 means no fragment is shown yet, which tells showFragment there is nothing to hide on the
     * first call.
     */
    private int currentPosition = -1;
    /**
     * Keys 0, 1 and 2 are the tab positions; chooseTab and showFragment look fragments up only by
     * these keys.
     */
    private ConcurrentHashMap<Integer, Fragment> fragmentConcurrentHashMap = new ConcurrentHashMap<>();
    @ViewInject(R.id.tv_tab0)
    private TextView tv_tab0;
    @ViewInject(R.id.iv_tab0)
    private ImageView iv_tab0;
    @ViewInject(R.id.tv_tab1)
    private TextView tv_tab1;
    @ViewInject(R.id.iv_tab1)
    private ImageView iv_tab1;
    @ViewInject(R.id.tv_tab2)
    private TextView tv_tab2;
    @ViewInject(R.id.iv_tab2)
    private ImageView iv_tab2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are made anew below, so none is restored from the saved state.
        super.onCreate(null);

        fragmentManager = getSupportFragmentManager();
        //加载各个 Fragment
        XY_FragmentNews fragmentNews = new XY_FragmentNews();
        fragmentConcurrentHashMap.put(0, fragmentNews);

        XY_FragmentVideo fragmentVideo = new XY_FragmentVideo();
        fragmentConcurrentHashMap.put(1, fragmentVideo);

        XY_FragmentMine fragmentMine = new XY_FragmentMine();
        fragmentConcurrentHashMap.put(2, fragmentMine);

        // Tab 0 is shown before registering, so a sticky event delivered on registration can then
        // switch straight to another tab.
        chooseTab(0);

        // Sticky XY_ActEvent instances are not removed by this class, so one already posted is
        // delivered again at each registration.
        EventBus.getDefault().register(this);
    }

    private void chooseTab(int position) {
        if (position == currentPosition) {
            return;
        }
        // All three tabs are first reset to the unselected colour and icon, then the chosen one is
        // highlighted. A position outside 0 to 2 would leave every tab unselected and the shown
        // fragment unchanged.
        tv_tab0.setTextColor(getResources().getColor(R.color.tabSelectFalse));
        iv_tab0.setImageResource(R.mipmap.xy_tab_news_default);

        tv_tab1.setTextColor(getResources().getColor(R.color.tabSelectFalse));
        iv_tab1.setImageResource(R.mipmap.xy_tab_video_default);

        tv_tab2.setTextColor(getResources().getColor(R.color.tabSelectFalse));
        iv_tab2.setImageResource(R.mipmap.xy_tab_mine_default);

        switch (position) {
            case 0:
                tv_tab0.setTextColor(getResources().getColor(R.color.tabSelectTrue));
                iv_tab0.setImageResource(R.mipmap.xy_tab_news_focus);
                showFragment(0);
                break;
            case 1:
                tv_tab1.setTextColor(getResources().getColor(R.color.tabSelectTrue));
                iv_tab1.setImageResource(R.mipmap.xy_tab_video_focus);
                showFragment(1);
                break;
            case 2:
                tv_tab2.setTextColor(getResources().getColor(R.color.tabSelectTrue));
                iv_tab2.setImageResource(R.mipmap.xy_tab_mine_focus);
                showFragment(2);
                break;
        }
    }

    private void showFragment(int position) {
        // Repeats the check from chooseTab, so a direct call with the current tab also opens no
        // transaction.
        if (currentPosition != position) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (currentPosition != -1) {
                // Hides rather than removes the previous fragment, so its view and state stay in
                // the manager for a later switch back.
                transaction.hide(fragmentConcurrentHashMap.get(currentPosition));
            }

            // A fragment is added to fl_content the first time its tab is chosen and is only shown
            // afterwards, so it is created lazily and its views survive later switches.
            if (!fragmentConcurrentHashMap.get(position).isAdded()) {
                //fragment未添加
                transaction.add(R.id.fl_content, fragmentConcurrentHashMap.get(position))
                        .show(fragmentConcurrentHashMap.get(position))
                        .commit();
            } else {
                transaction.show(fragmentConcurrentHashMap.get(position)).commit();
            }
            // Updated once the transaction is committed, so the next switch hides this fragment.
            currentPosition = position;
        }
    }

    @Event(value = {R.id.rl_tab0, R.id.rl_tab1, R.id.rl_tab2}, type = View.OnClickListener.class)
    private void tabClick(View view) {
        switch (view.getId()) {
            case R.id.rl_tab0:
                chooseTab(0);
                break;
            case R.id.rl_tab1:
                chooseTab(1);
                break;
            case R.id.rl_tab2:
                chooseTab(2);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(XY_ActEvent event) {
        LogUtils.e(event.getAction());
        // Only these two actions switch tabs; any other action is just logged.
        switch (event.getAction()) {
            case "lookArt":
                //浏览文章
                chooseTab(0);
                break;
            case "lookVideo":
                //浏览视频
                chooseTab(1);
                break;
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the hint. It starts at 0, so the
     * first press always shows the hint.
     */
    private long firstTime;

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // For example, a hint at 10000 ms sets firstTime to 10000. A press at 11500 differs by
        // 1500, inside the window, so the activity finishes. A press at 12500 would instead show
        // the hint again and restart the window.
        if (secondTime - firstTime > 2000) {                                         //如果两次按键时间间隔大于2秒，则不退出
            XY_UIHelper.getInstance().showShortToast("再按一次退出程序");              //提示用户退出提示
            firstTime = secondTime;                                                //更新firstTime
        } else {                                                                    //否则退出程序
            finish();
        }
    }

    @Event(value = {R.id.fl_change})
    private void changeFontSize(View view) {
    }
}
