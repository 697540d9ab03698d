/*
 * One float, slideOffset, is the source of truth: every change goes through setSlideOffset, which
 * clamps it, moves the panel by translationY and reports it to the SlideListener. Touches reach
 * track from both onInterceptTouchEvent and onTouchEvent, and these share the down position, the
 * offset at the down and the dragging flag across one gesture. Layout only re-applies the current
 * offset, so the panel keeps its place across relayouts.
 */
package com.zenvavio.workspace.controlcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The control centre. The last child is the panel, laid out at the bottom; the others are the
 * page. Closed, only the panel's top edge (peekHeight) shows. Dragging that edge moves the panel
 * with the finger; released past half way it opens, else it closes. While it is open, a tap on the
 * page outside it goes to the background click listener.
 */
public class ControlLayout extends FrameLayout {
    /**
     * 24 dp in pixels; at density 3 that is 72 px.
     */
    private final int peekHeight;
    private final int touchSlop;
    private float slideOffset;
    private SlideListener slideListener;
    private OnClickListener backgroundClickListener;
    private float downY;
    private float downOffset;
    private boolean downOnPanel;
    private boolean dragging;

    public ControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.peekHeight = (int) (24 * getResources().getDisplayMetrics().density);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The panel is whichever child was added last; a view added after it would become the panel.
     */
    private View panel() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * How far the panel travels between closed and open, in pixels.
     */
    private int slideRange() {
        // At least 1, so the drag in track never divides by zero, for example before the panel has
        // a height. A 400 px panel with a 72 px peek travels 328 px.
        return Math.max(panel().getHeight() - this.peekHeight, 1);
    }

    private void placePanel() {
        // Offset 0 moves the panel down by the full range, leaving only peekHeight in view; offset
        // 1 leaves it where layout put it. With a range of 328 and an offset of 0.5, it sits 164
        // px down.
        panel().setTranslationY((1.0F - this.slideOffset) * slideRange());
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The range depends on the panel's height, known only after layout, so the translation is
        // worked out again here.
        placePanel();
    }

    /**
     * @return 0 closed .. 1 open
     */
    public float getSlideOffset() {
        return this.slideOffset;
    }

    private void setSlideOffset(float offset) {
        // Clamped to 0..1, so a drag past either end stops the panel there.
        this.slideOffset = Math.max(0.0F, Math.min(1.0F, offset));
        placePanel();
        if (this.slideListener != null)
            this.slideListener.onSlide(this.slideOffset);
    }

    /**
     * Opens (EXPANDED) or closes (COLLAPSED) the panel.
     */
    public void setSlideState(SlideState state) {
        // The listener gets onSlide with the new offset before onSlideStateChanged.
        setSlideOffset(state == SlideState.EXPANDED ? 1.0F : 0.0F);
        if (this.slideListener != null)
            this.slideListener.onSlideStateChanged(state);
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    public void setOnBackgroundClickListener(OnClickListener listener) {
        this.backgroundClickListener = listener;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once this returns true, the children get a cancel and the rest of the gesture comes to
        // onTouchEvent.
        return track(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Always consumes, so the layout keeps getting the moves and the up of any gesture that
        // reaches it.
        return true;
    }

    /**
     * Follows one gesture. Returns true while this layout takes the gesture from its children: a
     * drag of the panel, or a touch on the page while the panel is open.
     */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downY = event.getY();
                this.downOffset = this.slideOffset;
                // getY includes the panel's translation, so this tests the panel where it is
                // drawn, which is only the peek strip when it is closed.
                this.downOnPanel = this.downY >= panel().getY();
                this.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a touch that began on the panel can drag, and only after it moves more than
                // touchSlop up or down.
                if (!this.dragging && this.downOnPanel && Math.abs(event.getY() - this.downY) > this.touchSlop) {
                    this.dragging = true;
                    // Keeps the parents from taking the gesture once the drag has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (this.slideListener != null)
                        this.slideListener.onSlideStateChanged(SlideState.DRAGGING);
                }
                if (this.dragging)
                    setSlideOffset(this.downOffset + (this.downY - event.getY()) / slideRange());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.dragging) {
                    this.dragging = false;
                    // Settles by position alone, not by speed: 0.6 opens, and exactly 0.5 closes.
                    setSlideState(this.slideOffset > 0.5F ? SlideState.EXPANDED : SlideState.COLLAPSED);
                    return true;
                }
                // A cancel never counts as a tap, and a tap on the page counts only while the
                // panel is at least partly open.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && !this.downOnPanel
                        && this.slideOffset > 0.0F && this.backgroundClickListener != null)
                    this.backgroundClickListener.onClick(this);
                break;
        }
        // While the panel is open at all, every touch on the page is taken, so the page's own
        // children never get it.
        return this.dragging || (!this.downOnPanel && this.slideOffset > 0.0F);
    }

    public enum SlideState {
        EXPANDED, COLLAPSED, DRAGGING
    }

    public interface SlideListener {
        void onSlide(float offset);

        void onSlideStateChanged(SlideState state);
    }
}
