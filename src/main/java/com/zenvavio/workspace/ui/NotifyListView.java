/*
 * Follows one gesture at a time with two values: the x of the down and the row under it. A down on
 * a row asks the parents not to intercept. An up far enough to the right calls the
 * OnNotifyClickListener with that row instead of letting the list treat the gesture as a tap.
 */
package com.zenvavio.workspace.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The notification list. A tap reaches the OnItemClickListener only while item clicks are
 * enabled; a swipe to the right across a row opens it through the OnNotifyClickListener.
 */
public class NotifyListView extends ListView {
    /**
     * False by default, so taps on rows do nothing until it is enabled.
     */
    private boolean itemClickEnabled;
    private OnNotifyClickListener notifyClickListener;
    private float downX;
    private int downPosition = INVALID_POSITION;

    public NotifyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickEnabled(boolean enabled) {
        this.itemClickEnabled = enabled;
    }

    public void setOnNotifyClickListener(OnNotifyClickListener listener) {
        this.notifyClickListener = listener;
    }

    public boolean performItemClick(View view, int position, long id) {
        // When disabled, it returns false without calling super, so no item click listener runs.
        return this.itemClickEnabled && super.performItemClick(view, position, id);
    }

    /**
     * A touch that starts on a row keeps the pager from taking the gesture, so the row can be
     * swiped. A swipe is a move to the right of more than a third of the list's width.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                // INVALID_POSITION when the down falls outside every row.
                this.downPosition = pointToPosition((int) event.getX(), (int) event.getY());
                if (this.downPosition != INVALID_POSITION)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                if (this.downPosition != INVALID_POSITION && this.notifyClickListener != null
                        && event.getX() - this.downX > getWidth() / 3) {
                    // The up becomes a cancel before the list sees it, so the list drops its
                    // pressed state and does not also treat the gesture as a tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(event);
                    // The position is the row under the down, even if the finger ended over
                    // another row.
                    this.notifyClickListener.onNotifyClick(this.downPosition);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface OnNotifyClickListener {
        void onNotifyClick(int position);
    }
}
