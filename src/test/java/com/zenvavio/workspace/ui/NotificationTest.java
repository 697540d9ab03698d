/*
 * Covers the notification list on the lock screen, which is fed by the NotificationService
 * listener. Each test starts the service and either posts through the base helper before launch,
 * or posts after launch by calling onNotificationPosted directly. list idles 20 ms before
 * returning the ListView, so pending adapter updates are laid out before rows are read by child
 * index.
 */
package com.zenvavio.workspace.ui;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavio.workspace.controlcenter.ControlLayout;
import com.zenvavio.workspace.keypad.os9.lock.R;
import com.zenvavio.workspace.noti.NotificationService;

import org.junit.Test;

/**
 * Notifications on the lock screen: listed, updated, opened.
 */
public class NotificationTest extends LockTestBase {
    private ListView list() {
        // Without this looper time, rows could be read before the adapter's refresh has been laid
        // out.
        idle(20);
        return view(R.id.notify_listview);
    }

    private String rowText(int row, int id) {
        // row is an index among the child views laid out, not an adapter position, and the list is
        // fetched again through list() on each call.
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * The time text must be non-empty, and the icon comes from the drawable the base helper set
     * for the package.
     */
    @Test
    public void activeNotificationsAreListedWithIconTitleTextAndTime() {
        startNotificationService();
        notification("com.example.chat", 1, "Ann", "hello");
        launch();
        assertEquals(1, list().getCount());
        assertEquals("Ann", rowText(0, R.id.name));
        assertEquals("hello", rowText(0, R.id.msg));
        assertFalse(rowText(0, R.id.when).isEmpty());
        assertNotNull(((ImageView) list().getChildAt(0).findViewById(R.id.imageView)).getDrawable());
    }

    /**
     * A second post with the same package and id replaces its row's text and keeps the count at 1;
     * a different package and id adds a second row.
     */
    @Test
    public void postedNotificationIsAddedAndNewTextUpdatesItsRow() {
        NotificationService service = startNotificationService();
        launch();
        assertEquals(0, list().getCount());
        service.onNotificationPosted(notification("com.example.chat", 1, "Ann", "hello"));
        assertEquals(1, list().getCount());
        service.onNotificationPosted(notification("com.example.chat", 1, "Ann", "see you"));
        assertEquals(1, list().getCount());
        assertEquals("see you", rowText(0, R.id.msg));
        service.onNotificationPosted(notification("com.example.mail", 7, "Bob", "report"));
        assertEquals(2, list().getCount());
    }

    /**
     * Sends a down, two moves and an up at the first row's window position plus 10 pixels, 20 ms
     * apart, through the decor view so the whole window's touch handling runs. Going from 10 to
     * 400, for example, the moves pass x 205 and then 400.
     */
    private void swipeRow(ListView list, float from, float to) {
        int[] at = new int[2];
        list.getChildAt(0).getLocationInWindow(at);
        View window = this.activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        float[] xs = { from, (from + to) / 2, to, to };
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, actions[i], at[0] + xs[i], at[1] + 10, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(0);
    }

    /**
     * With item clicks disabled, a click starts nothing; once enabled, it sends the content intent
     * open.com.example.chat and finishes the lock. A rightward swipe of the row does the same
     * without moving the pager off page 1.
     */
    @Test
    public void tapOrRightSwipeOpensTheNotificationAndDismisses() {
        startNotificationService();
        notification("com.example.chat", 1, "Ann", "hello");
        launch();
        NotifyListView list = (NotifyListView) list();
        list.setItemClickEnabled(false);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(0);
        assertNull(startedAction());
        list.setItemClickEnabled(true);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(0);
        assertEquals("open.com.example.chat", startedAction());
        assertTrue(this.activity.isFinishing());

        launch();
        swipeRow(list(), 10, list().getWidth() * 0.8F);
        assertEquals(1, this.lock.viewPager.getCurrentItem());
        assertEquals("open.com.example.chat", startedAction());
        assertTrue(this.activity.isFinishing());
    }

    /**
     * With one listed notification, the blurred overlay reaches alpha 1 after 100 ms, and opening
     * then closing the panel leaves it at 1.
     */
    @Test
    public void listedNotificationShowsTheBlurredOverlayFullyAndKeepsIt() {
        startNotificationService();
        notification("com.example.chat", 1, "Ann", "hello");
        launch();
        idle(100);
        assertEquals(1.0F, view(R.id.iv_image).getAlpha(), 0.0F);
        ControlLayout layout = view(R.id.sliding_layout);
        layout.setSlideState(ControlLayout.SlideState.EXPANDED);
        layout.setSlideState(ControlLayout.SlideState.COLLAPSED);
        assertEquals(1.0F, view(R.id.iv_image).getAlpha(), 0.0F);
    }
}
