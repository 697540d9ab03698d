/*
 * refresh must run before any shine shows. It measures the text, builds a gradient of text colour,
 * shine colour and text colour, and puts it on the paint. After that, setShinePosition only slides
 * that gradient with a matrix, and until then it does nothing.
 */
package com.zenvavio.workspace.ui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "slide to unlock" text. A band of the shine colour, as wide as the text, moves across it;
 * TextAnimator sets where it is.
 */
public class UnlockView extends TextView {
    private int shineColor;
    private LinearGradient shine;
    private final Matrix shineMatrix = new Matrix();
    private float shineWidth;

    public UnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShineColor(int color) {
        this.shineColor = color;
    }

    /**
     * Rebuilds the shine after the text, its colour or its size changed.
     */
    public void refresh() {
        // At least 1, so the gradient never has zero width, as with empty text.
        this.shineWidth = Math.max(getPaint().measureText(getText().toString()), 1.0F);
        int textColor = getCurrentTextColor();
        // The gradient spans -shineWidth..0 and clamps, so outside that span the text keeps its
        // own colour.
        this.shine = new LinearGradient(-this.shineWidth, 0, 0, 0,
                new int[] { textColor, this.shineColor, textColor }, null, Shader.TileMode.CLAMP);
        getPaint().setShader(this.shine);
        setShinePosition(0.0F);
    }

    /**
     * @param position 0, the band left of the text, .. 1, the band right of it
     */
    public void setShinePosition(float position) {
        if (this.shine == null)
            return;
        // The left edge of centred text: a 300 px view with 100 px of text gives 100.
        int textLeft = (getWidth() - (int) this.shineWidth) / 2;
        // Position 0 puts the band just left of the text, and 1 moves it two widths, past the
        // right end. With textLeft 100 and width 100, position 0.5 shifts by 200, so the band
        // spans 100..200, exactly over the text.
        this.shineMatrix.setTranslate(textLeft + 2 * this.shineWidth * position, 0);
        this.shine.setLocalMatrix(this.shineMatrix);
        invalidate();
    }
}
