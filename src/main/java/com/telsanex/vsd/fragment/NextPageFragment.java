/*
 * Shows the fixed next-page layout, with no arguments and no state.
 */
package com.telsanex.vsd.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsanex.vsd.R;

public class NextPageFragment extends Fragment {
    public static NextPageFragment create() {
        // No arguments are set here, so getArguments() returns null for this fragment.
        NextPageFragment frag = new NextPageFragment();
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_next, null);
    }
}
