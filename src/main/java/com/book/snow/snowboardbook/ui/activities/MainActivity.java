/*
 * Hosts five pages in a swipeable pager with a bottom tab bar, and paints the pager's background
 * from the wallpaper held by the activity's ViewModel. onCreate builds one fragment per page and
 * hands them to the inner adapter, whose positions 0 to 4 line up with the icon array and the tab
 * indexes. Two listeners keep pager and tabs in step: a page change moves the selected tab, and a
 * tab selection moves the page. Each observed wallpaper either clears the background or starts an
 * image load that sets it when ready, and every resume checks for crash logs.
 */
package com.book.snow.snowboardbook.ui.activities;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.ui.customlayouts.TabLayoutViewPager;
import com.book.snow.snowboardbook.ui.fragments.ConfigSnowFragment;
import com.book.snow.snowboardbook.ui.fragments.CoursesFragment;
import com.book.snow.snowboardbook.ui.fragments.HomeFragment;
import com.book.snow.snowboardbook.ui.fragments.SettingsFragment;
import com.book.snow.snowboardbook.ui.fragments.VideosFragment;
import com.book.snow.snowboardbook.viewmodel.MainActivityViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import net.hockeyapp.android.CrashManager;

/**
 * Main Activity class that show the Fragments (Screens) that are swiped left and right when doing tabbing.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Screen size and density for other code to read; it is null until the first onCreate fills
     * it, and it is replaced each time the activity is created again.
     */
    public static DisplayMetrics metrics;

    // ----- Final Objects -----
    final private int[] tabIcons = new int[]{
            R.drawable.tab_icon_home,
            R.drawable.tab_icon_category,
            R.drawable.tab_icon_snowboard,
            R.drawable.tab_icon_camera,
            R.drawable.tab_icon_param,
    };

    // ----- Model Objects -----
    private MainActivityViewModel mainActivityViewModel;

    // ----- UI Controls -----
    private TabLayout tabLayout;
    private TabLayoutViewPager viewPager;
    private SectionsPagerAdapter sectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Filled before the layout is inflated, so the pages created below can already read the
        // static metrics; getMetrics writes into the object passed to it.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        setContentView(R.layout.activity_main);

        // Get the ViewModel
        mainActivityViewModel = ViewModelProviders.of(this).get(MainActivityViewModel.class);

        // Create Fragments to populate the Pager
        sectionsPagerAdapter = new SectionsPagerAdapter(
                getSupportFragmentManager(),
                new HomeFragment(),
                new CoursesFragment(),
                new ConfigSnowFragment(),
                new VideosFragment(),
                new SettingsFragment()
        );

        viewPager = findViewById(R.id.activity_main_view_pager);
        viewPager.setSwipeable(true);
        viewPager.setAdapter(sectionsPagerAdapter);

        tabLayout = findViewById(R.id.tabs);
        // A swipe updates the selected tab, and the tab listener below moves the pager when a tab
        // is tapped, so both stay at the same index.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab index equals page index, so the tab position is used directly as the pager
                // item.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tabs are not generated from the pager, so the layout's TabLayout must already hold at
        // least five tabs for setupTabIcons to find one at each index.
        setupTabIcons();

        // Observe Wallpaper: "BLANK" clears the background, otherwise the image is loaded as the background.
        mainActivityViewModel.getWallpaper().observe(this, wallpaper -> {
                    // LiveData delivers only while the activity is started and drops this observer
                    // when it is destroyed, so the lambda sees the current wallpaper on each start
                    // and every later change.
                    if (wallpaper.getPathImage().equals("BLANK")) {
                        viewPager.setBackground(null);
                    } else {
                        // Glide decodes off the main thread and calls onResourceReady back on it,
                        // so the previous background stays until the new image is ready.
                        Glide.with(viewPager.getContext())
                                .load(wallpaper.getPathImage())
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        viewPager.setBackground(resource);
                                    }
                                });
                    }
                }
        );

        // Remove the shadow above the bottom nav bar from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View shadow = findViewById(R.id.activity_main_shadow);
            shadow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only at first launch, so crash logs are checked each time the
        // screen comes back to the foreground.
        checkForCrashes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass, which passes the result on to the fragment that started
        // the request.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Setup the tabs icons for the bottom navigation bar.
     */
    private void setupTabIcons() {
        // Icon i goes to tab i, in the same order as getItem returns pages: HomeFragment,
        // CoursesFragment, ConfigSnowFragment, VideosFragment, SettingsFragment.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);
    }

    /**
     * Register the crash manager to check for crash logs from previous sessions.
     */
    private void checkForCrashes() {
        CrashManager.register(this);
    }

    /**
     * Fragment pager adapter class
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The five pages, fixed at construction; getItem returns these same instances rather than
         * creating new ones.
         */
        private final HomeFragment homeFragment;
        private final CoursesFragment coursesFragment;
        private final ConfigSnowFragment configSnowFragment;
        private final VideosFragment videosFragment;
        private final SettingsFragment settingsFragment;


        SectionsPagerAdapter(FragmentManager fm, HomeFragment homeFragment, CoursesFragment coursesFragment,
                             ConfigSnowFragment configSnowFragment, VideosFragment videosFragment,
                             SettingsFragment settingsFragment) {

            // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
            // for a position, and afterwards attaches or detaches that fragment instead of asking
            // again.
            super(fm);
            this.homeFragment = homeFragment;
            this.coursesFragment = coursesFragment;
            this.configSnowFragment = configSnowFragment;
            this.videosFragment = videosFragment;
            this.settingsFragment = settingsFragment;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return homeFragment;
                case 1:
                    return coursesFragment;
                case 2:
                    return configSnowFragment;
                case 3:
                    return videosFragment;
                case 4:
                    return settingsFragment;
                // Not reached while getCount returns 5, since the pager asks only for positions 0
                // to 4; that count must also match the five tabs and icons.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 5;
        }
    }
}
