package com.telsanex.android.tools.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * UI helpers: fades and unit conversion
 */
public class UiUtils {

    private static final int FADE_DURATION_MS = 500;

    /**
     * Fades a view in or out. A view faded out is then gone, so it no longer takes touches.
     */
    public static void animateAlphaFloat(final View view, final boolean show) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(show ? 1f : 0f).setDuration(FADE_DURATION_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fades a drawable in or out.
     */
    public static void animateAlpha(Drawable drawable, boolean show) {
        ObjectAnimator.ofInt(drawable, "alpha", show ? 255 : 0).setDuration(FADE_DURATION_MS).start();
    }

    /**
     * Converts dp to pixels for the context's screen.
     */
    public static float getPixels(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
