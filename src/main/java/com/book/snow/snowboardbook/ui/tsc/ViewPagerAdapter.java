/*
 * Supplies the pager with one JpgFragment per page, created on demand from the position and the
 * hosting activity. The page count is read from TscViewPagerFragment.slidesSize, so that field
 * must be set before this adapter is attached.
 */
package com.book.snow.snowboardbook.ui.tsc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.book.snow.snowboardbook.ui.fragments.JpgFragment;
import com.book.snow.snowboardbook.ui.fragments.TscViewPagerFragment;

/**
 *  Adapter providing one JpgFragment per slide of the current course.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    //region properties
    private final TscViewPagerFragment vpa;
    //endregion

    //region constructor
    public ViewPagerAdapter(FragmentManager fm, TscViewPagerFragment vpa) {
        super(fm);
        this.vpa = vpa;
    }
    //endregion

    //region override
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call, and FragmentStatePagerAdapter decides when to save
        // or drop it.
        return JpgFragment.newInstance(position, this.vpa);
    }

    @Override
    public int getCount() {
        return TscViewPagerFragment.slidesSize;
    }

    @Override
    public String getPageTitle(int position) {
        // Pages have no titles.
        return null;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        // Treats the page object as a View and removes it from the collection cast to ViewPager.
        Log.d("DESTROY", "destroying view at position "+position);
        View v = (View) view;
        ((ViewPager) collection).removeView(v);
    }
    //endregion

}
