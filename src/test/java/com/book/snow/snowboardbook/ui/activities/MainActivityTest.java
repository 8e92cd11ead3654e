/*
 * Robolectric tests of MainActivity once AppHost.startApp has reached it. The first test checks
 * that the tab bar and the view pager follow each other, using tab selection and simulated swipes.
 * The second checks that the pager's background follows the wallpaper selected in the database.
 * swipe sends a whole touch gesture with the clock advancing between events, and frames advances
 * the main looper in 16 ms steps and draws the window each step. Without that drawing, scrolls and
 * animations would not move on. Wallpaper writes go through offMain.
 */
package com.book.snow.snowboardbook.ui.activities;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Wallpaper;
import com.book.snow.snowboardbook.host.AppHost;
import com.book.snow.snowboardbook.repositories.TscTsbDatabase;
import com.book.snow.snowboardbook.services.content.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fiveTabsWithIconsStayInStepWithThePager() throws Exception {
        MainActivity main = AppHost.startApp(new BillingServiceStandIn(), false);
        TabLayout tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.activity_main_view_pager);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        // Selecting a tab starts a smooth scroll, which only completes while frames idle the
        // looper and draw, so the current item is checked afterwards.
        tabs.getTabAt(2).select();
        frames(pager, 1000);
        assertEquals(2, pager.getCurrentItem());

        // Going from 80 % to 20 % of the width drags the content left, to the next page (3); the
        // selected tab must follow. The reverse swipe returns both to 2.
        swipe(pager, 0.8f, 0.2f);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, tabs.getSelectedTabPosition());
        swipe(pager, 0.2f, 0.8f);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    public void selectedWallpaperIsThePagersBackgroundAndBlankClearsIt() throws Exception {
        MainActivity main = AppHost.startApp(new BillingServiceStandIn(), false);
        ViewPager pager = main.findViewById(R.id.activity_main_view_pager);
        assertNull(pager.getBackground());

        WallpaperService wallpapers = new WallpaperService(main);
        String fond;
        // Picks any stored wallpaper other than the blank one; at least one such row must exist,
        // or getString throws.
        try (Cursor cursor = TscTsbDatabase.getTscTsbDatabase(main).getOpenHelper().getReadableDatabase()
                .query("SELECT path_image FROM wallpaper WHERE path_image != 'BLANK'")) {
            cursor.moveToFirst();
            fond = cursor.getString(0);
        }
        // The blank wallpaper is selected at first; then a zip wallpaper, then the blank one again.
        offMain(() -> wallpapers.updateWallpapers(new Wallpaper(Wallpaper.BLANK, false), new Wallpaper(fond, true)));
        assertTrue(AppHost.runUntil(() -> pager.getBackground() != null, 10000));
        offMain(() -> wallpapers.updateWallpapers(new Wallpaper(Wallpaper.BLANK, true), new Wallpaper(fond, false)));
        assertTrue(AppHost.runUntil(() -> pager.getBackground() == null, 10000));
    }

    /** Room refuses the main thread, so the database is written from another. */
    private static void offMain(Runnable write) throws InterruptedException {
        // join makes the write finish before the test polls; an exception thrown in the thread is
        // not rethrown here.
        Thread thread = new Thread(write);
        thread.start();
        thread.join();
    }

    /** A finger's swipe across the pager, from and to these fractions of its width. */
    private static void swipe(ViewPager pager, float from, float to) {
        // Every event of one gesture carries the same down time, as MotionEvent requires.
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() * from, y, 0));
        // Ten moves, each at from + (to - from) * i / 10 of the width. For a 320 px pager going
        // from 0.8 to 0.2, move 1 is at 0.74 * 320 = 236.8 px. Idling 10 ms before each move
        // advances uptimeMillis, so the events carry rising times.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            float x = pager.getWidth() * (from + (to - from) * i / 10);
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pager.getWidth() * to, y, 0));
        // Lets the pager settle on its new page before the caller checks it.
        frames(pager, 1000);
    }

    /** Lets the clock run for ms, drawing a frame every 16 ms as the screen would. */
    private static void frames(View view, long ms) {
        // The view must already be laid out with a non-zero size, since createBitmap rejects zero
        // sizes.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Rounds up to whole 16 ms steps: 1000 ms gives 63 frames, so 1008 ms of clock time.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.getRootView().draw(canvas);
        }
    }
}
