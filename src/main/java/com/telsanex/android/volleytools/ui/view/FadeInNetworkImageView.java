/*
 * A NetworkImageView that, whenever a non-null bitmap is set, makes itself transparent and then
 * fades back to full opacity over 250 ms.
 */
package com.telsanex.android.volleytools.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image view that fades each new bitmap in
 */
public class FadeInNetworkImageView extends NetworkImageView {

    private static final int FADE_IN_TIME_MS = 250;

    public FadeInNetworkImageView(Context context) {
        super(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap, as when the image is cleared, skips the fade and leaves alpha untouched.
        if (bm != null) {
            // Alpha goes to 0 first, so every new bitmap starts invisible even after an earlier
            // fade has finished.
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_IN_TIME_MS);
        }
    }
}
