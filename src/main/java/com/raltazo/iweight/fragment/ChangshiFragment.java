/*
 * Shows the static weight-knowledge page. onCreateView only inflates the fragment_changshi layout
 * without attaching it, and the fragment keeps no state or logic of its own.
 */
package com.raltazo.iweight.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltazo.iweight.R;

/**
 * 体重百科：体重常识
 */
public class ChangshiFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_changshi, container, false);
    }
}
