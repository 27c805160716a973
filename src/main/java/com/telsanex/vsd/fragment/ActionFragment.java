/*
 * Shows one of two fixed layouts, picked by a flag passed to the factory. The factory stores the
 * flag in the fragment's arguments, and onCreateView reads it back before inflating. A fragment
 * made with the bare constructor has no arguments, so getArguments() returns null and onCreateView
 * fails.
 */
package com.telsanex.vsd.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsanex.vsd.R;

public class ActionFragment extends Fragment {
    /**
     * Copy of the argument flag, refreshed on each onCreateView; false before the first call.
     */
    private boolean share;

    public static ActionFragment create(boolean share) {
        ActionFragment frag = new ActionFragment();
        // Kept in the arguments, so a fragment that the framework recreates keeps its layout.
        Bundle args = new Bundle();
        args.putBoolean("share", share);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        share = getArguments().getBoolean("share");
        // For example, create(true) shows fragment_share and create(false) shows
        // fragment_openphone.
        return inflater.inflate(share ? R.layout.fragment_share : R.layout.fragment_openphone, null);
    }
}
