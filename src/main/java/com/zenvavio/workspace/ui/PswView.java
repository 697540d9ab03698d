/*
 * onFinishInflate reads the passcode length, fills psw_keypad with digit buttons and a delete
 * button that all report to onClick, and draws the dots. Typed digits collect in a StringBuilder
 * and show as filled and hollow circles, one for each passcode digit. The open flags, set through
 * the setters, choose which LockView action a right code runs: the first flag set, in the order
 * notification, camera, alarm, calculator, wins, and with none set the lock is dismissed.
 */
package com.zenvavio.workspace.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavio.workspace.controlcenter.SettingsPrefs;
import com.zenvavio.workspace.keypad.os9.lock.R;
import com.zenvavio.workspace.util.DeviceUtils;

/**
 * The passcode page. When as many digits as the passcode has are typed, the right code runs what
 * waited for it on the LockView, or dismisses the lock; a wrong one is cleared.
 */
public class PswView extends LinearLayout implements View.OnClickListener {
    private LockView lockView;
    private final StringBuilder typed = new StringBuilder();
    /**
     * The number of characters in the saved passcode; the dot count and the moment of checking
     * both go by it.
     */
    private int passwordLength;
    private TextView titleView;
    private TextView dotsView;
    private Button deleteButton;
    private boolean openNotification;
    private boolean openCamera;
    private boolean openAlarm;
    private boolean openCalculator;

    public PswView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.passwordLength = DeviceUtils.getPasswordType(getContext());
        this.titleView = (TextView) findViewById(R.id.psw_title);
        this.dotsView = (TextView) findViewById(R.id.psw_dots);
        LinearLayout keypad = (LinearLayout) findViewById(R.id.psw_keypad);
        // Four rows, the last holding only 0; each row is a centred horizontal LinearLayout.
        for (String row : new String[] { "123", "456", "789", "0" }) {
            LinearLayout line = new LinearLayout(getContext());
            line.setGravity(Gravity.CENTER);
            for (char digit : row.toCharArray()) {
                line.addView(keyButton(String.valueOf(digit)));
            }
            keypad.addView(line);
        }
        // Delete goes into the keypad below the rows, not inside one of them.
        this.deleteButton = keyButton(getContext().getString(R.string.psw_delete));
        keypad.addView(this.deleteButton);
        showDots();
    }

    private Button keyButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < this.passwordLength; i++) {
            // A filled circle for each typed digit and a hollow one for each still to type: with a
            // 4 digit code and 2 typed, two filled then two hollow.
            dots.append(i < this.typed.length() ? '\u25CF' : '\u25CB');
        }
        this.dotsView.setText(dots);
    }

    public void onClick(View view) {
        if (view == this.deleteButton) {
            // Delete on an empty entry changes nothing.
            if (this.typed.length() > 0)
                this.typed.setLength(this.typed.length() - 1);
        } else {
            // Each digit button's text is its digit, so the text is what gets typed.
            this.typed.append(((Button) view).getText());
        }
        showDots();
        // With no passcode saved the length is 0, so any key, even delete, runs the check at once.
        if (this.typed.length() >= this.passwordLength)
            checkPassword();
    }

    private void checkPassword() {
        // Compares the typed text with key_password as saved.
        boolean right = this.typed.toString().equals(SettingsPrefs.getString(getContext(), "key_password", ""));
        // The entry is cleared whether the code was right or wrong, so the next try starts empty.
        this.typed.setLength(0);
        showDots();
        if (!right) {
            // A wrong code only changes the title; reset puts it back.
            this.titleView.setText(R.string.psw_wrong);
        } else if (this.lockView != null) {
            if (this.openNotification)
                this.lockView.launchNotification();
            else if (this.openCamera)
                this.lockView.openCamera();
            else if (this.openAlarm)
                this.lockView.openAlarm();
            else if (this.openCalculator)
                this.lockView.openCalculator();
            else
                this.lockView.dismissLock();
        }
    }

    public void setLockView(LockView lockView) {
        this.lockView = lockView;
    }

    /**
     * Clears the digits typed.
     */
    public void reset() {
        // Also puts the title back after a wrong code.
        this.typed.setLength(0);
        this.titleView.setText(R.string.psw_enter);
        showDots();
    }

    public void setOpenNotification(boolean open) {
        this.openNotification = open;
    }

    public void setOpenCamera(boolean open) {
        this.openCamera = open;
    }

    public void setOpenAlarm(boolean open) {
        this.openAlarm = open;
    }

    public void setOpenCalculator(boolean open) {
        this.openCalculator = open;
    }
}
