/*
 * The state field starts at 0 and is not read from the system, so the owner must seed it with
 * setState from getRingerMode. Clicks then cycle the field and the ringer together, and each
 * change reaches the ThreeStateListener.
 */
package com.zenvavio.workspace.controlcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The ringer button up to API 23: silent (0), vibrate (1), ring (2). A click moves to the next
 * state and sets that ringer mode. The listener shows the state's icon.
 */
public class ThreeStateButton extends ImageButton {
    private int state;
    private ThreeStateListener stateListener;

    public ThreeStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        if (this.stateListener != null)
            this.stateListener.onStateChanged(state);
    }

    public void setOnStateChangeListener(ThreeStateListener listener) {
        this.stateListener = listener;
    }

    public boolean performClick() {
        // Wraps round, so 2 goes back to 0: silent, vibrate, ring, silent.
        int next = (this.state + 1) % 3;
        // When the change is blocked, only the shown state moves on; the ringer mode stays as it
        // was.
        if (!ControlCenterUtils.isRingerChangeBlocked(getContext()))
            ControlCenterUtils.setRingerMode(getContext(), next);
        setState(next);
        // The super call then runs any OnClickListener, after the state has changed.
        return super.performClick();
    }

    public interface ThreeStateListener {
        void onStateChanged(int state);
    }
}
