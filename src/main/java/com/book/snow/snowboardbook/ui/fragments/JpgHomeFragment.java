package com.book.snow.snowboardbook.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * One page of the home gallery: the picture at its position in {@link HomeFragment#imagesPath}.
 */
public class JpgHomeFragment extends Fragment {

    public static JpgHomeFragment newInstance(int position) {
        JpgHomeFragment fragment = new JpgHomeFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        Glide.with(this).load(new File(HomeFragment.imagesPath.get(getArguments().getInt("position")))).into(imageView);
        return imageView;
    }

    /** The page that becomes visible records its position, where the gallery's slideshow goes on. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            HomeFragment.currentImage = getArguments().getInt("position");
        }
    }
}
