/*
 * Switches between this RecyclerView and a separate empty view based on how many real items the
 * adapter holds. setAdapter moves a private data observer from the old adapter to the new one, and
 * that observer reruns checkIfEmpty after full changes, insertions and removals. setEmptyView also
 * runs the check, so the two setters can be called in either order.
 */
package com.telsanex.android.tools.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * {@link RecyclerView} display an empty view when the list is empty
 */
public class EmptyRecyclerView extends RecyclerView {

    protected View emptyView;

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    /**
     * Does nothing until both an empty view and an adapter are set. Header and footer rows are not
     * counted: a header adapter reporting 3 items with both present yields 1, and one holding only
     * its header and footer yields 0 and shows the empty view.
     */
    void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            int count = getAdapter().getItemCount();
            if(getAdapter() instanceof RecyclerViewHeaderAdapter) {
                RecyclerViewHeaderAdapter adapter = (RecyclerViewHeaderAdapter) getAdapter();
                count = count - (adapter.hasHeader() ? 1 : 0) - (adapter.hasFooter() ? 1 : 0);
            }
            final boolean emptyViewVisible = count == 0;
            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
            // The list itself is hidden while empty, so exactly one of the two views is visible.
            setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        // Unregistering first keeps a replaced adapter from changing visibility later.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    public View getEmptyView() {
        return emptyView;
    }
}
