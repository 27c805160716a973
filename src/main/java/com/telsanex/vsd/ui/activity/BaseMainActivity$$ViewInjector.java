/*
 * Binds a BaseMainActivity's progress bar and toolbar by resource id, failing with the quoted
 * field name when either view is missing. reset clears both fields again.
 */
package com.telsanex.vsd.ui.activity;

import butterknife.ButterKnife;

import com.telsanex.vsd.R;

public class BaseMainActivity$$ViewInjector<T extends BaseMainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.progress = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'progress'"), R.id.progress, "field 'progress'");
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    target.progress = null;
    target.toolbar = null;
  }
}
