/*
 * Animates a view's layout height from the height it had when the animation was built to a target
 * height.
 */
package com.telsanex.android.tools.ui.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height from its current height to a target height.
 */
public class ResizeAnimation extends Animation {

    private final View view;
    private final int startHeight;
    private final int targetHeight;

    public ResizeAnimation(View view, int targetHeight) {
        this.view = view;
        // The start height is read here, so the view should already be laid out; before layout
        // getHeight returns 0 and the view grows from zero.
        this.startHeight = view.getHeight();
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The height is blended linearly and truncated. With a start of 100, a target of 300 and a
        // time of 0.25, it is 150.
        view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
