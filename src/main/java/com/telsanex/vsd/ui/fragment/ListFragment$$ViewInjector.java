/*
 * Binds ListFragment's recycler view, progress bar, error text and swipe-refresh container by
 * resource id, each one required and reported by field name when missing. reset sets all four back
 * to null, which the fragment's request callbacks test for before touching them.
 */
package com.telsanex.vsd.ui.fragment;

import butterknife.ButterKnife;

import com.telsanex.vsd.R;

public class ListFragment$$ViewInjector<T extends ListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.list, "field 'mRecyclerView'"), R.id.list, "field 'mRecyclerView'");
    target.progress = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'progress'"), R.id.progress, "field 'progress'");
    target.tvError = finder.castView(finder.findRequiredView(source, R.id.tv_error, "field 'tvError'"), R.id.tv_error, "field 'tvError'");
    target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'"), R.id.swipe_container, "field 'swipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.mRecyclerView = null;
    target.progress = null;
    target.tvError = null;
    target.swipeRefreshLayout = null;
  }
}
