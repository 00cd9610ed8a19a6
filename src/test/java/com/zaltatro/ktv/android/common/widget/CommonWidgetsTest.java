/*
 * Exercises the shared widgets, each placed inside one 400x800 frame in a bare activity: the empty
 * and error views, a header that scrolls away ahead of its list, a wheel picker, a card stack, a
 * load-more list, an expandable text, a praise animation and a follow button. Each test adds its
 * view through show, which idles the main looper so layout has run. drag sends slow vertical
 * gestures on an event clock shared by the whole test, and awaitStatus polls until a result coming
 * back from another thread reaches the button.
 */
package com.zaltatro.ktv.android.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.anim.AnimationUtil;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.wheelView.AbstractWheelTextAdapter;
import com.zaltatro.ktv.android.common.widget.wheelView.OnWheelChangedListener;
import com.zaltatro.ktv.android.common.widget.wheelView.OnWheelScrollListener;
import com.zaltatro.ktv.android.common.widget.wheelView.WheelView;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonWidgetsTest {

    private Activity activity;
    private FrameLayout root;
    /**
     * Event clock for drag; setUp starts it at the current uptime and it only grows, so later
     * gestures never go back in time.
     */
    private long time;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root, new ViewGroup.LayoutParams(400, 800));
        time = SystemClock.uptimeMillis();
    }

    /**
     * Adds the view at a fixed size, then idles so it has been measured and laid out before any
     * check.
     */
    private void show(View view, int width, int height) {
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        idle(0);
    }

    /**
     * idleFor moves the main looper's clock forward by millis and runs the tasks that fall due;
     * the idle after it runs whatever those tasks queued for the new time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a drag from y0 to y1 in steps, then rests a second before lifting, so nothing flings. */
    private void drag(View view, float y0, float y1) {
        long down = time;
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            time += 50;
            view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        time += 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, 100, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    @Test
    public void emptyViewShowsOneStateAndRetriesFromTheErrorArea() {
        KtvEmptyView view = new KtvEmptyView(activity);
        show(view, 400, 400);
        final List<Integer> clicked = new ArrayList<Integer>();
        view.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        });
        // A fresh empty view is expected to stay hidden until one of its states is shown.
        assertEquals(View.GONE, view.getVisibility());

        view.setEmptyMessage("暂无充值记录");
        view.showEmpty();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(KtvEmptyView.TYPE_EMPTY, view.getEmptyType());
        assertTrue(view.getEmptyView().isShown());

        // Showing the error replaces the empty state, so only one state is visible at a time.
        view.showError();
        View retry = view.findViewById(R.id.ktv_emptylayout_view_error_wrap);
        assertTrue(retry.isShown());
        assertTrue(!view.getEmptyView().isShown());
        retry.performClick();
        // The listener set on the view is expected to be wired to the error wrapper and to receive
        // that wrapper's id.
        assertEquals(Arrays.asList(R.id.ktv_emptylayout_view_error_wrap), clicked);

        view.hideAllView();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void emptyLayoutShowsOnlyWhileTheListIsEmpty() {
        ListView list = new ListView(activity);
        show(list, 400, 800);
        List<String> rows = new ArrayList<String>();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        // EmptyLayout is given the list it covers. The test expects it to hide the list while a
        // state shows, and to place its own views inside root, where they are found by id.
        EmptyLayout empty = new EmptyLayout(activity, list);
        final List<Integer> clicked = new ArrayList<Integer>();
        empty.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        });
        empty.showError();
        idle(0);
        View error = root.findViewById(R.id.ktv_error_view);
        assertTrue(error.isShown());
        assertEquals(View.GONE, list.getVisibility());
        error.performClick();
        empty.showEmpty();
        root.findViewById(R.id.ktv_empty_view).performClick();
        assertEquals(Arrays.asList(R.id.ktv_error_view, R.id.ktv_empty_view), clicked);

        // Adding a row notifies the adapter; after idling, the list is expected to be visible
        // again and the empty layout hidden.
        adapter.add("row");
        idle(0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(!empty.isShown());
    }

    @Test
    public void headerScrollsAwayFirstAndComesBackOnlyWhenTheListIsAtItsTop() {
        // The list reports that it can scroll up only while listScrolled is set, so the test
        // decides whether the list is away from its top.
        final boolean[] listScrolled = {false};
        View list = new View(activity) {
            @Override
            public boolean canScrollVertically(int direction) {
                return direction < 0 && listScrolled[0];
            }
        };
        KtvScrollableLayout layout = new KtvScrollableLayout(activity);
        layout.addView(new View(activity), new LinearLayout.LayoutParams(400, 100));
        layout.addView(list, new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.getHelper().setCurrentScrollableContainer(list);
        show(layout, 400, 800);

        // Dragging up 300 px scrolls the 100 px header away first, so scrollY stops at 100. The
        // list is expected to be the full 800 px tall, filling the frame once the header is gone.
        drag(layout, 600, 300);
        assertEquals(100, layout.getScrollY());
        assertEquals(800, list.getHeight());

        listScrolled[0] = true;
        // While the list is away from its top, a downward drag is expected to go to the list and
        // leave the header hidden.
        drag(layout, 300, 600);
        assertEquals(100, layout.getScrollY());

        listScrolled[0] = false;
        // Only once the list reports that it is at its top does the same drag bring the header
        // back, to scrollY 0.
        drag(layout, 300, 600);
        assertEquals(0, layout.getScrollY());
    }

    @Test
    public void wheelRestsOnTheItemNearestTheMiddleAfterADrag() {
        WheelView wheel = new WheelView(activity);
        final List<String> items = Arrays.asList("10", "20", "30", "50", "100", "200", "500");
        wheel.setViewAdapter(new AbstractWheelTextAdapter(activity, 0, 0) {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return items.get(index);
            }
        });
        wheel.setVisibleItems(3);
        final List<String> events = new ArrayList<String>();
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finished " + w.getCurrentItem());
            }
        });
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        show(wheel, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With three visible items and a wrapped height, the test takes one item as a third of the
        // wheel's height.
        int itemHeight = wheel.getHeight() / 3;
        assertTrue(itemHeight > 0);

        // Drags up from the bottom edge by 2.4 item heights, and the 2 s idle lets the wheel
        // settle. The nearest whole item to 2.4 is 2, and the change listener fires once per item
        // crossed, first 0>1 and then 1>2.
        drag(wheel, wheel.getHeight() - 1, wheel.getHeight() - 1 - 2.4f * itemHeight);
        idle(2000);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(Arrays.asList("started", "0>1", "1>2", "finished 2"), events);

        // An index past the end, 9 with only 7 items, is expected to clamp to the last index, 6.
        wheel.setCurrentItem(9);
        assertEquals(6, wheel.getCurrentItem());
    }

    @Test
    public void swipeStackDropsItsTopCardAndRaisesTheNext() {
        final List<String> items = new ArrayList<String>(Arrays.asList("a", "b", "c"));
        SwipeFlingAdapterView stack = new SwipeFlingAdapterView(activity);
        final List<Object> events = new ArrayList<Object>();
        stack.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                events.add("remove");
                items.remove(0);
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                events.add("left " + dataObject);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                events.add("right " + dataObject);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
            }
        });
        stack.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        show(stack, 400, 600);
        assertEquals(3, stack.getChildCount());
        assertEquals("a", ((TextView) stack.getSelectedView()).getText().toString());

        stack.setIsOnLayout(false);
        // selectLeft throws the top card to the left. After the 1 s idle the listener is expected
        // to have removed the item first and then reported the card's item, leaving two children
        // with "b" on top.
        stack.getTopCardListener().selectLeft();
        idle(1000);
        assertEquals(Arrays.<Object>asList("remove", "left a"), events);
        assertEquals(2, stack.getChildCount());
        assertEquals("b", ((TextView) stack.getSelectedView()).getText().toString());

        // With no adapter the stack is expected to have no top card to return.
        stack.setAdapter(null);
        assertNull(stack.getSelectedView());
    }

    @Test
    public void listLoadsMoreAtItsEndUntilFinishedAndRefreshesOnRequest() {
        KtvPullToRefreshListView list = new KtvPullToRefreshListView(activity);
        // Pull-down is turned off so the drags only scroll the list; load more is turned on
        // separately.
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        list.setLoadMoreEnable(true);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 40; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        final List<String> calls = new ArrayList<String>();
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        show(list, 400, 300);
        drag(list, 290, 10);
        // With 40 rows in a 300 px list, one 280 px drag is expected not to reach the end, so no
        // load is asked for yet.
        assertTrue(calls.isEmpty());
        for (int i = 0; i < 12; i++) {
            drag(list, 290, 10);
        }
        // The further drags reach the end and stay there, yet the load-more request is expected
        // only once, not once per drag.
        assertEquals(Arrays.asList("up"), calls);

        list.loadFinish(true);
        drag(list, 290, 10);
        // After loadFinish(true), reaching the end is expected to ask for nothing more.
        assertEquals(Arrays.asList("up"), calls);
        list.onRefreshing();
        // onRefreshing is expected to call the pull-down callback directly, even though pull-down
        // is off.
        assertEquals(Arrays.asList("up", "down"), calls);
    }

    @Test
    public void praiseIconShrinksTowardsItsCentre() {
        View icon = new View(activity);
        show(icon, 100, 100);
        // Steps the animation that showPraiseAnim set on the icon by hand: it is sized to the
        // 100x100 view in its 400x800 parent, started at time 0 and sampled at 700. The centre
        // (50, 50) is expected to map back to (50, 50), so the shrink pivots on the icon's centre.
        AnimationUtil.showPraiseAnim(icon);
        Animation shrink = icon.getAnimation();
        shrink.initialize(100, 100, 400, 800);
        Transformation t = new Transformation();
        shrink.getTransformation(0, t);
        shrink.getTransformation(700, t);
        float[] centre = {50, 50};
        t.getMatrix().mapPoints(centre);
        assertEquals(50f, centre[0], 0.01f);
        assertEquals(50f, centre[1], 0.01f);
    }

    @Test
    public void expandableTextCollapsesToItsMaxLinesAndExpandsOnClick() {
        // Collapses the text to two lines, with no expand animation, so maxLines changes as soon
        // as the text is clicked.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ktv_maxShowLines, "2")
                .addAttribute(R.attr.ktv_expandAnimation, "false")
                .build();
        KtvExpandableTextView text = new KtvExpandableTextView(activity, attrs);
        text.setText("line 1\nline 2\nline 3\nline 4\nline 5\nline 6");
        show(text, 300, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The text has six lines: collapsed it shows 2, a click expands it to all 6, and a second
        // click collapses it back to 2.
        assertEquals(6, text.getRealLines());
        assertEquals(2, text.getMaxLines());
        text.performClick();
        assertTrue(text.isExpanded());
        assertEquals(6, text.getMaxLines());
        text.performClick();
        assertEquals(2, text.getMaxLines());
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each time so a
     * result posted back to it gets handled. It then asserts the status, which fails the test if
     * the status never arrived.
     */
    private static void awaitStatus(NoSkinFollowButton button, int status) throws InterruptedException {
        for (int i = 0; i < 500 && button.getFollowStatus() != status; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(status, button.getFollowStatus());
    }

    @Test
    public void followButtonFollowsAndUnfollowsThroughTheServer() throws Exception {
        KtvServer server = KtvServer.start();
        // Empties the server's store so the first row of the follows table is the follow this test
        // makes.
        server.store.reset();
        // The follow is expected to be sent as player 10001; the finally block clears this
        // property and signs out, so later tests start signed out.
        System.setProperty("ktv.player.id", "10001");
        try {
            NoSkinFollowButton button = new NoSkinFollowButton(activity);
            button.setUserId(20002);
            // From status 0 a click is expected to follow: status 1, the followed label, and a row
            // with userId 10001 and targetId 20002.
            button.setFollowStatus(0);
            button.onClickHandler();
            awaitStatus(button, 1);
            JsonObject follow = server.store.table("follows").get(0);
            assertEquals(10001, follow.get("userId").getAsInt());
            assertEquals(20002, follow.get("targetId").getAsInt());
            assertEquals(activity.getString(R.string.ktv_follow_button_followed), button.getText().toString());

            // A second click on a followed button unfollows, which is expected to remove the row.
            button.onClickHandler();
            awaitStatus(button, 0);
            assertTrue(server.store.table("follows").isEmpty());
        } finally {
            System.clearProperty("ktv.player.id");
            AccountService.signOut();
        }
    }
}
