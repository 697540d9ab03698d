/*
 * isSelected is the only record of the state; no field holds it. A setSelected call from elsewhere
 * changes what a click flips from, but not the colour.
 */
package com.zenvavio.workspace.controlcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button that is on or off. The state is kept as the view's selected state and shown in
 * two colours. A click flips it, tells the ToggleListener, then any plain OnClickListener.
 */
public class ToggleImageButton extends ImageButton {
    private static final int COLOR_ON = 0xFF1E88E5;
    private static final int COLOR_OFF = 0xFF616161;
    private ToggleListener toggleListener;

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts off, so the off colour shows before anyone sets a state.
        setChecked(false);
    }

    /**
     * Shows the state and tells nobody.
     */
    public void setChecked(boolean checked) {
        setSelected(checked);
        setBackgroundColor(checked ? COLOR_ON : COLOR_OFF);
    }

    public void setOnToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    public boolean performClick() {
        // The state flips before the listener runs, so isSelected already gives the new value.
        setChecked(!isSelected());
        if (this.toggleListener != null)
            this.toggleListener.onToggle(this, isSelected());
        // super.performClick then calls any plain OnClickListener, after the toggle listener.
        return super.performClick();
    }

    public interface ToggleListener {
        void onToggle(ToggleImageButton button, boolean checked);
    }
}
