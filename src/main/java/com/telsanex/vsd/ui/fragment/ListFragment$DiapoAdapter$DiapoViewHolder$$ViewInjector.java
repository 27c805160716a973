/*
 * Binds one list row for a DiapoViewHolder: the network image, the title and date texts, and the
 * clickable container, looked up inside the row view the holder's constructor passes in. Each view
 * is required, so a row layout missing any of these ids fails at bind time with the field name.
 * reset clears all four fields.
 */
package com.telsanex.vsd.ui.fragment;

import butterknife.ButterKnife;

import com.telsanex.vsd.R;

public class ListFragment$DiapoAdapter$DiapoViewHolder$$ViewInjector<T extends ListFragment.DiapoAdapter.DiapoViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.itemImage = finder.castView(finder.findRequiredView(source, R.id.list_image, "field 'itemImage'"), R.id.list_image, "field 'itemImage'");
    target.itemTitle = finder.castView(finder.findRequiredView(source, R.id.list_title, "field 'itemTitle'"), R.id.list_title, "field 'itemTitle'");
    target.itemDate = finder.castView(finder.findRequiredView(source, R.id.list_date, "field 'itemDate'"), R.id.list_date, "field 'itemDate'");
    target.itemContainer = finder.castView(finder.findRequiredView(source, R.id.list_container, "field 'itemContainer'"), R.id.list_container, "field 'itemContainer'");
  }

  @Override public void reset(T target) {
    target.itemImage = null;
    target.itemTitle = null;
    target.itemDate = null;
    target.itemContainer = null;
  }
}
