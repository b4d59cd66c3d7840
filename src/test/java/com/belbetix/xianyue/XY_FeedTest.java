/*
 * Drives the main screen's tabs, back key, news and video feeds, and audio focus under Robolectric
 * against the test AppServer. Each test starts from a logged-in XY_MainActivity, taps the tab
 * containers and waits with idleUntil, because loads finish asynchronously. Server state is read
 * through the first registered device, so the tests rely on the login having registered one.
 * Rewards are checked in two places: as points on that device, and as the button text in the mine
 * tab's task list.
 */
package com.belbetix.xianyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbetix.xianyue.activity.XY_MainActivity;
import com.belbetix.xianyue.activity.XY_WebViewActivity;
import com.belbetix.xianyue.fragment.XY_FragmentMine;
import com.belbetix.xianyue.fragment.XY_FragmentVideo;
import com.belbetix.xianyue.fragment.XY_FragmentWeb;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

import server.AppServer;

public class XY_FeedTest extends XY_TestBase {
    private XY_MainActivity main;

    /**
     * Takes the first entry; if no device was registered, next() throws NoSuchElementException.
     */
    private AppServer.Device device() {
        return server.devices.values().iterator().next();
    }

    /**
     * A tab's selection is read only from its label's text color, compared with tabSelectTrue.
     */
    private boolean tabSelected(int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor() == main.getColor(R.color.tabSelectTrue);
    }

    /**
     * Searches the fragments the fragment manager currently holds and returns null until the
     * wanted one is added, which is what the idleUntil calls poll for.
     */
    private Fragment fragment(Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndHighlightAndTheShownTabIgnoresTaps() throws Exception {
        main = loggedInMain();
        assertTrue(tabSelected(R.id.tv_tab0));
        tap(main, R.id.rl_tab1);
        // Fragments are added after the tap, not during it, so the test waits before reading the
        // video fragment.
        idleUntil(() -> fragment(XY_FragmentVideo.class) != null);
        assertTrue(tabSelected(R.id.tv_tab1));
        assertFalse(tabSelected(R.id.tv_tab0));
        assertTrue(fragment(XY_FragmentVideo.class).isVisible());

        tap(main, R.id.rl_tab2);
        idleUntil(() -> "0".equals(((TextView) main.findViewById(R.id.mine_score)).getText().toString()));
        // The mine tab has shown 0, and now the server holds 99; tapping the tab that is already
        // shown must not reload it, so the score has to stay 0.
        device().points = 99;
        tap(main, R.id.rl_tab2);
        // The condition never becomes true, so this just idles for 500 ms, giving an unwanted
        // reload time to show up.
        XY_Start.idleUntil(() -> false, 500);
        assertEquals("0", ((TextView) main.findViewById(R.id.mine_score)).getText().toString());
    }

    @Test
    public void turnedMainShowsOneTabAndLetsTheOldOnesGo() throws Exception {
        // The controller is kept so that the activity can be recreated, as on a configuration
        // change.
        ActivityController<XY_MainActivity> controller = loggedInMainController();
        main = controller.get();
        tap(main, R.id.rl_tab2);
        idleUntil(() -> fragment(XY_FragmentMine.class) != null);
        Fragment mine = fragment(XY_FragmentMine.class);

        main = controller.recreate().get();
        ViewGroup content = main.findViewById(R.id.fl_content);
        // Counts the visible children of the content frame; exactly one means the recreated
        // activity shows a single tab's view.
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
        assertTrue(tabSelected(R.id.tv_tab0));
        // The old mine fragment must have unregistered from the default EventBus, which would
        // otherwise keep a reference to it.
        assertFalse(EventBus.getDefault().isRegistered(mine));
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws Exception {
        main = loggedInMain();
        // The first press only shows the exit prompt toast. The second comes at once, well inside
        // the two seconds, and finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newsPagesOpenArticlesThatEarnTheReadingReward() throws Exception {
        // A dailyCount of 1 leaves the reward open; with 0 the task already shows as done (see
        // XY_MineTest.tasksDoneTodayOnlyToast).
        server.dailyCount = 1;
        main = loggedInMain();
        ViewGroup tabs = main.findViewById(R.id.viewpagertab);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // The label strip is the first child of viewpagertab; it should hold four category labels,
        // and the first and last are checked by text.
        assertEquals(4, strip.getChildCount());
        assertEquals("推荐", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("科技", ((TextView) strip.getChildAt(3)).getText().toString());
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The fourth page is a web fragment; the feed WebView found next lives in such a page.
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3) instanceof XY_FragmentWeb);

        WebView feed = pager.findViewById(R.id.webView);
        // Calls the client the way the engine would for a tapped link. Instead of loading the link
        // in the feed, the app opens it in XY_WebViewActivity with scene "article".
        shadowOf(feed).getWebViewClient().shouldOverrideUrlLoading(feed, "https://news.example/a/1");
        XY_WebViewActivity article = started(main, XY_WebViewActivity.class);
        assertEquals("article", article.getIntent().getStringExtra(XY_WebViewActivity.SCENE));
        // The reading reward of 5 points reaches the server from the article screen.
        idleUntil(() -> device().points == 5);

        tap(main, R.id.rl_tab2);
        idleUntil(() -> "5".equals(((TextView) main.findViewById(R.id.mine_score)).getText().toString()));
        // Waits until row 2 is bound before reading its button.
        idleUntil(() -> tasks().findViewHolderForAdapterPosition(2) != null);
        assertEquals("已完成", taskButton(2));
    }

    @Test
    public void videoFeedClaimsEveryEighthRequestFromTwoSecondsOn() throws Exception {
        server.dailyCount = 1;
        main = loggedInMain();
        tap(main, R.id.rl_tab1);
        idleUntil(() -> fragment(XY_FragmentVideo.class) != null);
        WebView feed = fragment(XY_FragmentVideo.class).getView().findViewById(R.id.webView);
        // Every method of this proxy returns the same .ts Uri, so it serves only calls that expect
        // a Uri, such as getUrl.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("https://video.example/v.ts"));
        // These eight requests come before two seconds have passed on the main looper, and none of
        // them may count toward a claim.
        for (int i = 0; i < 8; i++) {
            shadowOf(feed).getWebViewClient().shouldInterceptRequest(feed, request);
        }
        // Moves Robolectric's main-looper clock forward two seconds without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Seven counted requests are one short of eight, so after a 300 ms wait the points are
        // still 0; the next request is the eighth and brings a 5-point claim.
        for (int i = 0; i < 7; i++) {
            shadowOf(feed).getWebViewClient().shouldInterceptRequest(feed, request);
        }
        XY_Start.idleUntil(() -> false, 300);
        assertEquals(0, device().points);
        shadowOf(feed).getWebViewClient().shouldInterceptRequest(feed, request);
        idleUntil(() -> device().points == 5);

        // A navigation in the video feed opens XY_WebViewActivity with scene short_video.
        shadowOf(feed).getWebViewClient().shouldOverrideUrlLoading(feed, "https://video.example/watch/1");
        assertEquals("short_video", nextActivity(main).getStringExtra(XY_WebViewActivity.SCENE));
        tap(main, R.id.rl_tab2);
        // tasks() stays null until the mine tab's list exists, hence the null check.
        idleUntil(() -> tasks() != null && tasks().findViewHolderForAdapterPosition(1) != null);
        assertEquals("已完成", taskButton(1));
    }

    private RecyclerView tasks() {
        return main.findViewById(R.id.recyclerView);
    }

    private String taskButton(int row) {
        return ((TextView) tasks().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_task_btn)).getText().toString();
    }

    @Test
    public void videoAsksForAudioFocusOnResumeAndWhenShownOrHidden() throws Exception {
        main = loggedInMain();
        // Robolectric's AudioManager shadow records every focus request, and the test reads the
        // most recent one.
        ShadowAudioManager audio = shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE));
        tap(main, R.id.rl_tab1);
        idleUntil(() -> audio.getLastAudioFocusRequest() != null);
        ShadowAudioManager.AudioFocusRequest onResume = audio.getLastAudioFocusRequest();
        // Resuming the video tab asks for transient focus on the music stream.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, onResume.durationHint);
        assertEquals(AudioManager.STREAM_MUSIC, onResume.streamType);

        tap(main, R.id.rl_tab0);
        // Hiding the tab makes a new request; since each request is a new record, a reference
        // comparison detects it.
        idleUntil(() -> audio.getLastAudioFocusRequest() != onResume);
        ShadowAudioManager.AudioFocusRequest onHide = audio.getLastAudioFocusRequest();
        tap(main, R.id.rl_tab1);
        idleUntil(() -> audio.getLastAudioFocusRequest() != onHide);
        // Showing the tab again asks with a different listener from the one used on resume.
        assertNotSame(onResume.listener, audio.getLastAudioFocusRequest().listener);
    }
}
