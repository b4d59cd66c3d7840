/*
 * Exercises medal exchange on XY_AchievementSHActivity, which the mine tab's exchange button opens
 * after the test sets the device's points on the server. Medals sit in nested lists: each row of
 * the outer RecyclerView holds an inner rv_medals list, and medal() reaches a medal through both.
 * The tests check the header counts, the detail dialog before and after exchange, and the server's
 * points and medal records. They also check that too few points change nothing.
 */
package com.belbetix.xianyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbetix.xianyue.activity.XY_AchievementSHActivity;
import com.belbetix.xianyue.activity.XY_MainActivity;

import org.junit.Test;

import server.AppServer;

public class XY_MedalTest extends XY_TestBase {
    private XY_MainActivity main;
    private XY_AchievementSHActivity medals;
    private AppServer.Device device;

    private void openMedals(int points) throws Exception {
        main = loggedInMain();
        device = server.devices.values().iterator().next();
        // The points are written before the mine tab loads, so the app reads this value.
        device.points = points;
        tap(main, R.id.rl_tab2);
        idleUntil(() -> main.findViewById(R.id.btn_exchange) != null);
        tap(main, R.id.btn_exchange);
        medals = started(main, XY_AchievementSHActivity.class);
        // Waits until the first medal of the first type row is bound.
        idleUntil(() -> medal(1, 0) != null);
    }

    /** The medal at the given place of the given type's row (row 0 is the header). */
    private View medal(int row, int place) {
        RecyclerView list = medals.findViewById(R.id.recyclerView);
        // Either holder can be null until it is laid out, so each level returns null instead of
        // throwing, which lets idleUntil poll.
        RecyclerView.ViewHolder type = list.findViewHolderForAdapterPosition(row);
        if (type == null) {
            return null;
        }
        RecyclerView.ViewHolder medal = ((RecyclerView) type.itemView.findViewById(R.id.rv_medals))
                .findViewHolderForAdapterPosition(place);
        return medal == null ? null : medal.itemView;
    }

    private String header(int id) {
        return ((TextView) medals.findViewById(id)).getText().toString();
    }

    @Test
    public void exchangeTakesThePointsAndShowsTheMedalHeld() throws Exception {
        // With 15 points and a first medal costing 10, the exchange succeeds and leaves 5.
        openMedals(15);
        assertEquals("勋章兑换", header(R.id.tv_tool_bar_title));
        assertEquals("0%", header(R.id.tv_moreThan));
        assertEquals("0", header(R.id.tv_achievementCountGot));
        assertEquals("4", header(R.id.tv_achievementCountCanGet));
        assertEquals("初级读者", ((TextView) medal(1, 0).findViewById(R.id.tv_medalName)).getText().toString());
        // The medal's picture, as the server serves it (64 pixels wide).
        idleUntil(() -> {
            Drawable picture = ((ImageView) medal(1, 0).findViewById(R.id.iv_medal)).getDrawable();
            return picture != null && picture.getIntrinsicWidth() == 64;
        });

        medal(1, 0).performClick();
        Dialog detail = dialog();
        assertEquals("10积分", text(detail, R.id.tv_exchangeCoin));
        // Before exchange the dialog hides the date; after it, the date shows and the get button
        // hides.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_achievementDate).getVisibility());
        detail.findViewById(R.id.ll_getAchievement).performClick();

        idleUntil(() -> "1".equals(header(R.id.tv_achievementCountGot)));
        assertEquals("领取成功", toast());
        assertFalse(detail.isShowing());
        assertEquals(5, device.points);
        medal(1, 0).performClick();
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.tv_achievementDate).getVisibility());
        assertEquals(View.GONE, dialog().findViewById(R.id.ll_getAchievement).getVisibility());
        assertTrue(dialog().findViewById(R.id.iv_achievementLight).getAnimation() != null);
        dialog().findViewById(R.id.iv_close).performClick();
        assertFalse(dialog().isShowing());

        // A medal granted directly on the server appears only after the pull-to-refresh listener
        // runs.
        device.medals.put(3, "2026-12-01");
        SwipeRefreshLayout pull = medals.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) XY_Start.field(pull, "mListener")).onRefresh();
        idleUntil(() -> "2".equals(header(R.id.tv_achievementCountGot)));

        medals.finish();
        tap(main, R.id.rl_tab0);
        tap(main, R.id.rl_tab2);
        // Leaving the mine tab and returning reloads the score, which shows the 5 left after
        // paying 10.
        idleUntil(() -> "5".equals(((TextView) main.findViewById(R.id.mine_score)).getText().toString()));
    }

    @Test
    public void tooFewPointsChangeNothing() throws Exception {
        // 9 points is one short of the medal's 10.
        openMedals(9);
        medal(1, 0).performClick();
        Dialog detail = dialog();
        detail.findViewById(R.id.ll_getAchievement).performClick();
        // A fixed 500 ms wait, since the condition never holds, gives a wrong change time to
        // happen.
        XY_Start.idleUntil(() -> false, 500);

        assertTrue(detail.isShowing());
        assertNull(toast());
        // Nothing changed on the server: it still has 9 points and no medal record.
        assertEquals(9, device.points);
        assertTrue(device.medals.isEmpty());
    }
}
