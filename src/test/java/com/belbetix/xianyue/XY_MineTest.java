/*
 * Covers the mine tab: the score and three task rows loaded from the server, reloads on pull and
 * when the tab is shown again, and daily sign-in by tap and by a sticky XY_SignEvent. It also
 * covers the video and article tasks, which switch the main tab. openMine waits until row 2 is
 * bound, so the helpers can read rows 0 to 2 right after it. Points are read from and written to
 * the server's first device.
 */
package com.belbetix.xianyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbetix.xianyue.activity.XY_MainActivity;
import com.belbetix.xianyue.event.XY_SignEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class XY_MineTest extends XY_TestBase {
    private XY_MainActivity main;

    private void openMine() throws Exception {
        main = loggedInMain();
        tap(main, R.id.rl_tab2);
        // tasks() can still be null before the fragment's view exists.
        idleUntil(() -> tasks() != null && tasks().findViewHolderForAdapterPosition(2) != null);
    }

    private RecyclerView tasks() {
        return main.findViewById(R.id.recyclerView);
    }

    private String score() {
        return ((TextView) main.findViewById(R.id.mine_score)).getText().toString();
    }

    private View row(int position) {
        // Throws NullPointerException for a row that is not bound yet; every call here comes after
        // openMine's wait.
        return tasks().findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int points() {
        return server.devices.values().iterator().next().points;
    }

    @Test
    public void showsPointsAndTasksAndReloadsOnPullAndOnShow() throws Exception {
        openMine();
        assertEquals("0", score());
        assertEquals("每日签到", rowText(0, R.id.tv_task_title));
        assertEquals("+10积分", rowText(0, R.id.tv_task_reward));
        assertEquals("去完成", rowText(0, R.id.tv_task_btn));
        assertEquals("阅读文章", rowText(2, R.id.tv_task_title));

        server.devices.values().iterator().next().points = 7;
        SwipeRefreshLayout pull = main.findViewById(R.id.swipeRefreshLayout);
        // Android's part of a pull: the layout starts spinning and tells its listener.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) XY_Start.field(pull, "mListener")).onRefresh();
        idleUntil(() -> score().equals("7"));
        // The reload must also stop the spinner that the pull started.
        assertFalse(pull.isRefreshing());

        server.devices.values().iterator().next().points = 8;
        // Switching away and back reloads the tab, unlike a tap on the tab that is already shown
        // (see XY_FeedTest).
        tap(main, R.id.rl_tab0);
        tap(main, R.id.rl_tab2);
        idleUntil(() -> score().equals("8"));
    }

    @Test
    public void signInOnceADay() throws Exception {
        openMine();
        row(0).performClick();
        // Signing in adds 10 points, and both the score and the row's button update.
        idleUntil(() -> score().equals("10") && rowText(0, R.id.tv_task_btn).equals("已完成"));
        assertEquals("签到成功", toast());

        // A second tap the same day brings the already-signed toast and leaves the server's points
        // at 10.
        row(0).performClick();
        assertEquals("今天已签到", toast());
        assertEquals(10, points());
    }

    @Test
    public void videoAndArticleTasksSwitchTheMainTab() throws Exception {
        openMine();
        int selected = main.getResources().getColor(R.color.tabSelectTrue);
        // Row 1 switches to the video tab, and row 2 (below) to the news tab.
        row(1).performClick();
        idleUntil(() -> ((TextView) main.findViewById(R.id.tv_tab1)).getCurrentTextColor() == selected);

        tap(main, R.id.rl_tab2);
        idleUntil(() -> ((TextView) main.findViewById(R.id.tv_tab2)).getCurrentTextColor() == selected);
        row(2).performClick();
        idleUntil(() -> ((TextView) main.findViewById(R.id.tv_tab0)).getCurrentTextColor() == selected);
    }

    @Test
    public void tasksDoneTodayOnlyToast() throws Exception {
        // A dailyCount of 0 makes the video and article tasks show as done.
        server.dailyCount = 0;
        openMine();
        assertEquals("已完成", rowText(1, R.id.tv_task_btn));
        row(1).performClick();
        assertEquals("今天任务已完成", toast());
        row(2).performClick();
        assertEquals("今天任务已完成", toast());
        // Tapping a done task only shows a toast, so the mine tab stays selected.
        int selected = main.getResources().getColor(R.color.tabSelectTrue);
        assertEquals(selected, ((TextView) main.findViewById(R.id.tv_tab2)).getCurrentTextColor());
    }

    @Test
    public void stickySignEventSignsInOnceADay() throws Exception {
        // Posted sticky before the fragment exists; EventBus delivers it when the fragment
        // registers.
        EventBus.getDefault().postSticky(new XY_SignEvent());
        openMine();
        idleUntil(() -> score().equals("10"));
        assertEquals("签到成功", toast());

        // A second sign-in the same day reaches the server, which refuses it.
        int toasts = ShadowToast.shownToastCount();
        EventBus.getDefault().postSticky(new XY_SignEvent());
        // Counting toasts waits for the answer to this second event, instead of reading the toast
        // left by the first.
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("今天已签到", toast());
        assertEquals(10, points());
    }
}
