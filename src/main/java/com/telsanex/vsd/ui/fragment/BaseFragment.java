/*
 * Base fragment that keeps its root view in contentView. It uses the superclass's view if one is
 * returned and otherwise inflates getLayoutId() without attaching it. It then calls the
 * afterSetContentView hook, so subclasses can bind views before the root is handed back.
 */
package com.telsanex.vsd.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected View contentView;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);

        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
        }
        afterSetContentView();
        return contentView;
    }

    /**
     * Returns null before onCreateView has run, instead of throwing.
     */
    public View findViewById(final int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    protected void afterSetContentView() {
    }
}
