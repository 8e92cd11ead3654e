/*
 * Selects the third tab of a started MainActivity and lets 20 frames of 50 ms run, drawing the
 * decor view each time so the pager's scroll animation can finish. It then finds the
 * ConfigSnowFragment's view in the fragment manager and checks that the view is shown and that the
 * pager has scrolled exactly to its left edge.
 */
package com.book.snow.snowboardbook.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.host.AppHost;
import com.book.snow.snowboardbook.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigSnowFragmentTest {

    @Test
    public void configSnowTabShowsItsPage() throws Exception {
        MainActivity main = AppHost.startApp(new BillingServiceStandIn(), false);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        View root = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty steps of 50 ms give the scroll one second of clock time, with a draw after each
        // step.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
        ViewPager pager = main.findViewById(R.id.activity_main_view_pager);
        View page = null;
        // Keeps the view of the last ConfigSnowFragment found; if there is none, page stays null
        // and the assertion below throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfigSnowFragment) {
                page = fragment.getView();
            }
        }
        assertTrue(page.isShown());
        // On screen: the pager has scrolled to its page.
        assertEquals(page.getLeft(), pager.getScrollX());
    }
}
