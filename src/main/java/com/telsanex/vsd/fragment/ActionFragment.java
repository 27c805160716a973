package com.telsanex.vsd.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsanex.vsd.R;

public class ActionFragment extends Fragment {
    private boolean share;

    /**
     * Builds the fragment; share true selects the share layout, false the open-phone layout.
     */
    public static ActionFragment create(boolean share) {
        ActionFragment frag = new ActionFragment();
        frag.share = share;
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(share ? R.layout.fragment_share : R.layout.fragment_openphone, null);
    }
}
