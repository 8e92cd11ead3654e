/*
 * Shows the snowboard configuration screen by inflating its layout, with no further logic.
 */
package com.book.snow.snowboardbook.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.book.snow.snowboardbook.R;

public class ConfigSnowFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_config_snow, container, false);
        // Not attached to the container, because the fragment manager adds the view itself.
        return view;
    }
}
