/*
 * Binds the layout views that MainActivityBk uses to its package-private fields, and clears them
 * again. It extends the base activity's injector, so the base class's views are handled first in
 * both steps. ButterKnife calls inject with a finder and a source to look up each id, and calls
 * reset to drop the references.
 */
package com.telsanex.vsd.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telsanex.android.tools.ui.view.HackyViewPager;
import com.telsanex.vsd.R;

public class MainActivityBk$$ViewInjector<T extends MainActivityBk> extends BaseMainActivity$$ViewInjector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Calling the parent first binds the base activity's fields before this subclass assigns
        // its own.
        super.inject(finder, target, source);
        // findRequiredView fails when the id is not in the layout, and puts the quoted field name
        // in its message. The intermediate (View) cast lets the result be cast to each widget
        // type.
        target.progress = ((ProgressBar) (View) finder.findRequiredView(source, R.id.progress, "field 'progress'"));
        target.viewPager = ((HackyViewPager) (View) finder.findRequiredView(source, R.id.pager, "field 'viewPager'"));
        target.splashView = ((ImageView) (View) finder.findRequiredView(source, R.id.splash_view, "field 'splashView'"));
        target.toolbar = ((Toolbar) (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"));
        target.tutoContainer = ((FrameLayout) (View) finder.findRequiredView(source, R.id.tuto_container, "field 'tutoContainer'"));
        target.tutoTitle = ((TextView) (View) finder.findRequiredView(source, R.id.tuto_title, "field 'tutoTitle'"));
        target.tutoText = ((TextView) (View) finder.findRequiredView(source, R.id.tuto_text, "field 'tutoText'"));
        target.tutoImage = ((ImageView) (View) finder.findRequiredView(source, R.id.tuto_view, "field 'tutoImage'"));
        target.listFragment = ((LinearLayout) (View) finder.findRequiredView(source, R.id.list_fragment, "field 'listFragment'"));
    }

    @Override
    public void reset(T target) {
        // Any field that inject assigns also needs a null here, so that the activity stops holding
        // its views after reset.
        super.reset(target);
        target.progress = null;
        target.viewPager = null;
        target.splashView = null;
        target.toolbar = null;
        target.tutoContainer = null;
        target.tutoTitle = null;
        target.tutoText = null;
        target.tutoImage = null;
        target.listFragment = null;
    }
}
