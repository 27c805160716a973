package com.telsanex.android.tools.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that moves a view of each page against the scroll, at half its speed.
 */
public abstract class PagerParallaxTransformer implements ViewPager.PageTransformer {

    private static final float PARALLAX_RATIO = 0.5f;

    /**
     * The view of the page to move, or null to leave the page as it is.
     */
    public abstract View getParallaxedView(View page);

    @Override
    public void transformPage(View page, float position) {
        View view = getParallaxedView(page);
        if (view != null && position > -1 && position < 1) {
            view.setTranslationX(-position * page.getWidth() * PARALLAX_RATIO);
        }
    }
}
