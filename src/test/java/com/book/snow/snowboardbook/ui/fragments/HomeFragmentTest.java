/*
 * Checks the home screen's gallery pager with Robolectric: how many pages it has, which page it
 * starts on, and how it advances as simulated time passes. Each test first writes the values it
 * needs into the "MyPref" preferences, then starts the app through AppHost. It then reads the
 * ViewPager viewPagerAccueil and moves the paused main looper's clock forward with idle. The last
 * test starts the app twice: the first start leaves the gallery folder that the publicity copies
 * are made from, and the second activity reads that folder again.
 */
package com.book.snow.snowboardbook.ui.fragments;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.android.vending.billing.BillingServiceStandIn;
import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.host.AppHost;
import com.book.snow.snowboardbook.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void galleryStartsMidListAndAdvancesEveryTenThousandLessSpeedMs() throws Exception {
        // A speed of 9000 should give a step of 10000 - 9000 = 1000 ms, which the idle calls below
        // check from both sides.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putInt("speed_pref", 9000).commit();
        MainActivity main = AppHost.startApp(new BillingServiceStandIn(), false);
        ViewPager gallery = main.findViewById(R.id.viewPagerAccueil);

        // The three pictures of the gallery zip, a hundred times over, one a page.
        assertEquals(300, gallery.getAdapter().getCount());
        // The names go into a sorted set, so the 300 paths collapse to their distinct file names,
        // whatever their order.
        TreeSet<String> names = new TreeSet<>();
        for (String path : HomeFragment.imagesPath) {
            names.add(new File(path).getName());
        }
        assertEquals(new TreeSet<>(Arrays.asList("accueil1.jpg", "accueil2.jpg", "accueil3.jpg")), names);
        // Mid-list: the start page is 50 lists in (150), shown for a whole step.
        int start = gallery.getCurrentItem();
        // 150 is 50 lists of 3 pictures, so page 150 shows the first picture of a list.
        assertEquals(150, start);
        // Timing starts only once the visible page's picture has loaded, so the steps below are
        // counted from a shown page.
        assertTrue(AppHost.runUntil(() -> shownPicture(main) != null, 10000));

        // 900 ms is short of the 1000 ms step, so the page must not have moved yet.
        idle(900);
        assertEquals(start, gallery.getCurrentItem());
        // 200 more makes 1100 ms, past one step, so the pager has moved exactly one page.
        idle(200);
        assertEquals(start + 1, gallery.getCurrentItem());
        // Two neighbouring pages hold different pictures, so a move actually changes what is
        // shown.
        assertNotEquals(HomeFragment.imagesPath.get(start), HomeFragment.imagesPath.get(start + 1));
        // The total is now 2100 ms, which is past two steps.
        idle(1000);
        assertEquals(start + 2, gallery.getCurrentItem());
    }

    @Test
    public void fixedGalleryStays() throws Exception {
        // With the gallery fixed, 30 seconds of simulated time must leave the page unchanged.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putBoolean("pref_image_fige", true).commit();
        MainActivity main = AppHost.startApp(new BillingServiceStandIn(), false);
        ViewPager gallery = main.findViewById(R.id.viewPagerAccueil);
        int start = gallery.getCurrentItem();
        idle(30000);
        assertEquals(start, gallery.getCurrentItem());
    }

    @Test
    public void fixedGalleryShowsTheStoredPicture() throws Exception {
        // The stored image_id 2 is added to the mid-list start: 150 + 2 = 152.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putBoolean("pref_image_fige", true).putInt("image_id", 2).commit();
        MainActivity main = AppHost.startApp(new BillingServiceStandIn(), false);
        assertEquals(152, ((ViewPager) main.findViewById(R.id.viewPagerAccueil)).getCurrentItem());
    }

    @Test
    public void galleryShowsThePublicitiesFirstAndStartsMidList() throws Exception {
        // This first start is needed only so that the gallery folder, holding accueil1.jpg, exists
        // for the copies below.
        AppHost.startApp(new BillingServiceStandIn(), false);
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "S_Accueil/ImagesAccueil");
        for (String name : new String[] {"pub1.jpg", "pub2.jpg", "pub3.jpg"}) {
            Files.copy(new File(folder, "accueil1.jpg").toPath(), new File(folder, name).toPath());
        }
        // A fresh activity is built, so its home fragment lists the folder again, now with the
        // three pub files in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager gallery = main.findViewById(R.id.viewPagerAccueil);

        // Three publicities, then the three pictures shuffled, a hundred times over; the start
        // page, 50 lists in, is the first publicity.
        assertEquals(600, gallery.getAdapter().getCount());
        assertEquals(300, gallery.getCurrentItem());
        assertEquals("pub1.jpg", new File(HomeFragment.imagesPath.get(300)).getName());
        assertEquals("pub3.jpg", new File(HomeFragment.imagesPath.get(302)).getName());
    }

    /** The picture on the gallery's visible page, once loaded. */
    private static Object shownPicture(MainActivity main) {
        // Looks through the activity's fragments for the home fragment, then through its child
        // pages for the one marked visible to the user. The result is null while no such page
        // exists or while its ImageView has no drawable yet.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    if (page != null && page.getUserVisibleHint()) {
                        return ((ImageView) page.getView()).getDrawable();
                    }
                }
            }
        }
        return null;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
