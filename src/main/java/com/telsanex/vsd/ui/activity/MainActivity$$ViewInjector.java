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
    // Parent bindings come first, so base-class views are set before these.
    super.inject(finder, target, source);

    View view;
    view = finder.a(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) ButterKnife.Finder.a(view);
    view = finder.a(source, R.id.pager, "field 'viewPager'");
    target.viewPager = (HackyViewPager) ButterKnife.Finder.a(view);
    view = finder.a(source, R.id.splash_view, "field 'splashView'");
    target.splashView = (ImageView) ButterKnife.Finder.a(view);
    view = finder.a(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) ButterKnife.Finder.a(view);
    view = finder.a(source, R.id.tuto_container, "field 'tutoContainer'");
    target.tutoContainer = (FrameLayout) ButterKnife.Finder.a(view);
    view = finder.a(source, R.id.tuto_title, "field 'tutoTitle'");
    target.tutoTitle = (TextView) ButterKnife.Finder.a(view);
    view = finder.a(source, R.id.tuto_text, "field 'tutoText'");
    target.tutoText = (TextView) ButterKnife.Finder.a(view);
    view = finder.a(source, R.id.tuto_view, "field 'tutoImage'");
    target.tutoImage = (ImageView) ButterKnife.Finder.a(view);
    view = finder.a(source, R.id.list_fragment, "field 'listFragment'");
    target.listFragment = (LinearLayout) ButterKnife.Finder.a(view);
  }

  /**
   * Clears every field bound in inject so the activity keeps no references to its views. The
   * parent's fields are cleared first.
   */
  @Override public void reset(T target) {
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
