/*
 * Displays a title string inside a fixed layout. The factory stores the title in the fragment's
 * arguments, and onCreateView only inflates the layout. onViewCreated, which the framework calls
 * after onCreateView, reads the arguments back and writes the title into the tv_title text view.
 */
package com.telsanex.vsd.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsanex.vsd.R;

public class TitleFragment extends Fragment {
    public static TitleFragment create(String title) {
        TitleFragment frag = new TitleFragment();
        Bundle args = new Bundle();
        // A null title is stored as given, and the text view shows empty text for it.
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_title, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must have been set by create, or getArguments() returns null here.
        Bundle args = getArguments();
        view.setTag(args.getString("id"));
        ((TextView) view.findViewById(R.id.tv_title)).setText(args.getString("title"));
    }
}
