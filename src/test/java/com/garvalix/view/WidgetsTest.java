/*
 * Tests the app's custom views. It covers the home banner's auto-scroll and taps, the home tab row
 * driving the main pager, the pull-to-refresh container's state reports and header height, the
 * two-row tab view's click reports, and AdjustSizeScroll's height cap. The home test goes through
 * AppStart. The others build each view alone, on a bare activity or the application context, and
 * feed it touches or measure specs.
 */
package com.garvalix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardevo.atlasandroid.AppStart;
import com.gardevo.atlasandroid.R;
import com.news.live.widgets.PullRefreshContainerView;
import com.news.live.widgets.TwoLayeredTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Activity home() {
        Activity main = AppStart.startApp();
        // Waits until issueSubscribe exists, so the home content is in place before the test looks
        // for the banner and tabs.
        AppStart.runUntil(() -> main.findViewById(R.id.issueSubscribe) != null);
        return main;
    }

    private static ViewGroup row(ViewGroup tabView, int row) {
        // Each row of a tab view is a container whose first child holds that row's tabs; row 0 is
        // the top row.
        return (ViewGroup) ((ViewGroup) tabView.getChildAt(row)).getChildAt(0);
    }

    private static void settle(ViewPager pager) {
        // The pager animates its scroll, so twenty rounds of waiting and computeScroll let it
        // settle on the target page.
        for (int i = 0; i < 20; i++) {
            AppStart.run(100);
            pager.computeScroll();
        }
    }

    @Test
    public void homeTabsFollowClicksAndBannerKeepsScrolling() {
        Activity main = home();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.issueHeader)).getChildAt(0);
        int page = banner.getCurrentItem();
        AppStart.run(4000);
        // Four seconds move the banner on by exactly one page.
        assertEquals(page + 1, banner.getCurrentItem());
        List<Integer> taps = new ArrayList<>();
        ((BannerViewNew) banner).setOnItemClickListener(taps::add);
        ((BannerViewNew) banner).setAdapter();
        AppStart.run(100);
        View shown = banner.getChildAt(0);
        shown.performClick();
        assertEquals(Arrays.asList(shown.getId()), taps);

        ViewGroup tabs = row((ViewGroup) main.findViewById(R.id.issue_tab_view), 0);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        tabs.getChildAt(3).performClick();
        settle(pager);
        assertEquals(3, pager.getCurrentItem());
        // Moving to page 3 takes the banner out of the window, and only the selected tab turns
        // white while the rest are gray.
        assertFalse(banner.isAttachedToWindow());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals(i == 3 ? Color.WHITE : Color.GRAY, ((TextView) tabs.getChildAt(i)).getCurrentTextColor());
        }
        tabs.getChildAt(0).performClick();
        settle(pager);
        assertEquals(0, pager.getCurrentItem());
        page = banner.getCurrentItem();
        AppStart.run(4000);
        // Back on page 0 the banner is attached again and must resume auto-scrolling.
        assertEquals(page + 1, banner.getCurrentItem());
    }

    private static void touch(View view, int action, float y) {
        // Each event is made at x 50 and time 0, with only the action and y changing.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
    }

    @Test
    public void pullReportsIdleReadyAndRefreshing() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshContainerView pull = new PullRefreshContainerView(screen, null);
        TextView header = new TextView(screen);
        pull.setRefreshHeader(header);
        pull.getList().setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        screen.setContentView(pull);
        AppStart.run(100);
        List<Integer> states = new ArrayList<>();
        pull.setOnChangeStateListener((container, state) -> states.add(state));
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 40);
        touch(pull, MotionEvent.ACTION_MOVE, 300);
        touch(pull, MotionEvent.ACTION_MOVE, 60);
        // First gesture: pulled to 300, then let back to 60 before release. Per the expected list
        // this reports ready (2), then idle (1), and no refresh starts, so the header stays at 0.
        touch(pull, MotionEvent.ACTION_UP, 60);
        assertEquals(0, header.getLayoutParams().height);
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 40);
        touch(pull, MotionEvent.ACTION_MOVE, 300);
        // Second gesture: released while still at 300, so the state goes ready (2) then refreshing
        // (3), and the header holds 60 until completeRefresh reports 1 and shrinks it to 0.
        touch(pull, MotionEvent.ACTION_UP, 300);
        assertEquals(Arrays.asList(2, 1, 2, 3), states);
        assertEquals(60, header.getLayoutParams().height);
        pull.completeRefresh();
        assertEquals(Arrays.asList(2, 1, 2, 3, 1), states);
        assertEquals(0, header.getLayoutParams().height);
    }

    @Test
    public void twoLayeredTabsReportChildOrMinusOne() {
        TwoLayeredTabView tabView = new TwoLayeredTabView(context, null);
        SparseArray<String[]> children = new SparseArray<>();
        children.put(0, new String[0]);
        children.put(1, new String[]{"b1", "b2"});
        // Tab A has no children and tab B has two, so only B opens the second row.
        tabView.setTabs(new String[]{"A", "B"}, children);
        List<String> clicks = new ArrayList<>();
        tabView.setOnTabClickListener((main, child) -> clicks.add(main + "/" + child));
        assertEquals(View.GONE, tabView.getChildAt(1).getVisibility());
        row(tabView, 0).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, tabView.getChildAt(1).getVisibility());
        row(tabView, 1).getChildAt(1).performClick();
        row(tabView, 0).getChildAt(0).performClick();
        // Clicking B reports its first child (1/0), clicking b2 reports 1/1, and clicking A with
        // no children reports -1 and hides the row again.
        assertEquals(Arrays.asList("1/0", "1/1", "0/-1"), clicks);
        assertEquals(View.GONE, tabView.getChildAt(1).getVisibility());
    }

    @Test
    public void adjustSizeScrollNeverPassesMaxHeight() {
        AdjustSizeScroll scroll = new AdjustSizeScroll(context, null);
        View content = new View(context);
        scroll.addView(content);
        scroll.setMaxHeight(300);
        int width = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        content.setMinimumHeight(1000);
        scroll.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, scroll.getMeasuredHeight());
        // With max height 300, content of 1000 measures 300 both unbounded and under an 800 limit.
        scroll.measure(width, View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(300, scroll.getMeasuredHeight());
        content.setMinimumHeight(120);
        scroll.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Content below the cap keeps its own height, 120.
        assertEquals(120, scroll.getMeasuredHeight());
    }
}
