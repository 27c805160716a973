/*
 * Binds the views of a MainActivity layout to its fields by resource id and clears them again.
 * inject runs the parent injector first, then asks the finder for each required view and casts it
 * to the field's type. Butter Knife's findRequiredView throws when an id is absent, and the string
 * names the field in that error. reset runs the parent reset, then sets the same nine fields back
 * to null.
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

public class MainActivity$$ViewInjector<T extends com.telsanex.vsd.ui.activity.MainActivity> extends com.telsanex.vsd.ui.activity.BaseMainActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent's views are bound first, so a view missing there fails before any field here is
    // set.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = (HackyViewPager) view;
    view = finder.findRequiredView(source, R.id.splash_view, "field 'splashView'");
    target.splashView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.tuto_container, "field 'tutoContainer'");
    target.tutoContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.tuto_title, "field 'tutoTitle'");
    target.tutoTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tuto_text, "field 'tutoText'");
    target.tutoText = (TextView) view;
    view = finder.findRequiredView(source, R.id.tuto_view, "field 'tutoImage'");
    target.tutoImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.list_fragment, "field 'listFragment'");
    // A cast fails at once if the layout holds a view of another type under this id.
    target.listFragment = (LinearLayout) view;
  }

  @Override public void reset(T target) {
    // Clearing these fields drops every view reference this class set, so none outlive the layout.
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
