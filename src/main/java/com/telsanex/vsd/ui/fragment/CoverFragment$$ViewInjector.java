/*
 * Binds a CoverFragment's progress bar, cover image and date text, plus two three-element lists.
 * titles holds title1 to title3, and titlesContainer holds their container layouts in the same
 * order, so index i of one pairs with index i of the other. Every view is required and reported by
 * field name when missing; reset nulls all five fields.
 */
package com.telsanex.vsd.ui.fragment;

import butterknife.ButterKnife;

import com.telsanex.vsd.R;

public class CoverFragment$$ViewInjector<T extends CoverFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.progress = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'progress'"), R.id.progress, "field 'progress'");
    target.coverImg = finder.castView(finder.findRequiredView(source, R.id.cover_img, "field 'coverImg'"), R.id.cover_img, "field 'coverImg'");
    target.coverDate = finder.castView(finder.findRequiredView(source, R.id.tv_date, "field 'coverDate'"), R.id.tv_date, "field 'coverDate'");
    // The order in these lists is the index that CoverFragment.updateTitles writes to.
    target.titles = ButterKnife.Finder.listOf(
        finder.<com.telsanex.android.tools.ui.view.TypeFaceTextView>findRequiredView(source, R.id.title1, "field 'titles'"),
        finder.<com.telsanex.android.tools.ui.view.TypeFaceTextView>findRequiredView(source, R.id.title2, "field 'titles'"),
        finder.<com.telsanex.android.tools.ui.view.TypeFaceTextView>findRequiredView(source, R.id.title3, "field 'titles'")
      );
    target.titlesContainer = ButterKnife.Finder.listOf(
        finder.<android.widget.LinearLayout>findRequiredView(source, R.id.container_title1, "field 'titlesContainer'"),
        finder.<android.widget.LinearLayout>findRequiredView(source, R.id.container_title2, "field 'titlesContainer'"),
        finder.<android.widget.LinearLayout>findRequiredView(source, R.id.container_title3, "field 'titlesContainer'")
      );
  }

  @Override public void reset(T target) {
    target.progress = null;
    target.coverImg = null;
    target.coverDate = null;
    target.titles = null;
    target.titlesContainer = null;
  }
}
