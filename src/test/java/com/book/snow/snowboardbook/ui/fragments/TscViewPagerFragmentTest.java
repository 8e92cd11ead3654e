/*
 * Tests with Robolectric the course coach screen, TscViewPagerFragment, opened from a free
 * course's details through its coach button. The tests cover one page per slide with counters, the
 * bar shown by a tap, and the next and previous buttons that page while held. They also cover a
 * frame animation that changes picture every JpgFragment.vitesse ms, volume keys that change that
 * speed, and back keys that finish the screen. The FileImageDecoder shadow, applied to the whole
 * class, lets setImageURI decode slide files. The helpers find page views by their "position"
 * argument and read the picture given to an ImageView by reflection.
 */
package com.book.snow.snowboardbook.ui.fragments;

import android.graphics.ImageDecoder;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.host.AppHost;
import com.book.snow.snowboardbook.ui.activities.CourseDetailsActivity;
import com.book.snow.snowboardbook.ui.activities.CourseDetailsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.book.snow.snowboardbook.ui.fragments.CoursesFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TscViewPagerFragmentTest.FileImageDecoder.class)
public class TscViewPagerFragmentTest {

    /**
     * Robolectric's legacy ImageDecoder lacks SDK 35's file descriptor entry, which ImageView's
     * setImageURI takes for a file: this one reads the file as a stream.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Replaces the file-descriptor entry: the descriptor is wrapped in a stream and handed to
         * the stream-based decoder, so length and preferAnimation go unused.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, source);
        }
    }

    @Test
    public void coachShowsOnePagePerSlideAndPlaysTheAnimation() throws Exception {
        CourseDetailsActivity details = CourseDetailsActivityTest.open(CourseDetailsActivityTest.startWithFreeCourse());
        TscViewPagerFragment coach = openCoach(details);

        // 01, 02 with its twin 02B, the animation 03anim once, 04.
        assertEquals(4, coach.viewPager.getAdapter().getCount());
        View first = page(coach, 0);
        assertEquals("Les premières glisses", text(first, R.id.titreCours));
        assertEquals("1/4", text(first, R.id.numeroPageCours));
        // Only slides with a twin get an imageB view, so it is null on the first page and shows
        // 02B on the second.
        assertNull(first.findViewById(R.id.imageB));
        assertTrue(image(page(coach, 1).findViewById(R.id.imageB)).endsWith("/C1/02B.jpg"));

        // A tap shows the bar; holding next or previous moves one slide from the one shown.
        first.findViewById(R.id.image).performClick();
        assertTrue(first.findViewById(R.id.boutonSuivCours).isShown());
        // Each hold returns the view of the page now shown, since every slide is its own fragment;
        // the next hold must act on that view.
        View second = hold(coach, first, R.id.boutonSuivCours, 1, "2/4");
        View back = hold(coach, second, R.id.boutonPrecCours, 0, "1/4");
        hold(coach, back, R.id.boutonSuivCours, 1, "2/4");

        coach.viewPager.setCurrentItem(2);
        // Idling lets the pager make page 2 before it is looked up.
        ShadowLooper.idleMainLooper();
        View animation = page(coach, 2);
        assertEquals("3/4", text(animation, R.id.numeroPageCours));
        assertEquals(View.VISIBLE, animation.findViewById(R.id.playAnim).getVisibility());
        ImageView frame = animation.findViewById(R.id.image);
        // A tap on the picture starts the animation. Six ticks of vitesse ms each must show
        // exactly the three frame files, so it cycles among them.
        frame.performClick();
        Set<String> frames = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(JpgFragment.vitesse, TimeUnit.MILLISECONDS);
            frames.add(image(frame).replaceAll(".*/C1/", ""));
        }
        assertEquals(new HashSet<>(Arrays.asList("03anim/01.jpg", "03anim/02.jpg", "03anim/03.jpg")), frames);

        int speed = JpgFragment.vitesse;
        coach.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Volume up lowers vitesse by 10 and volume down raises it by 10, so the two presses
        // cancel out.
        assertEquals(speed - 10, JpgFragment.vitesse);
        coach.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(speed, JpgFragment.vitesse);

        // The back button on the bar finishes the screen; a second coach is opened to check that
        // the back key does the same.
        first.findViewById(R.id.boutonRetourCours).performClick();
        assertTrue(coach.isFinishing());
        TscViewPagerFragment again = openCoach(details);
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    @Test
    public void aCancelledHoldStopsPaging() throws Exception {
        TscViewPagerFragment coach = openCoach(CourseDetailsActivityTest.open(CourseDetailsActivityTest.startWithFreeCourse()));
        View first = page(coach, 0);
        first.findViewById(R.id.image).performClick();
        View next = first.findViewById(R.id.boutonSuivCours);
        // The press starts paging; the wait ends once the counter has left 1/4.
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(AppHost.runUntil(() -> !"1/4".equals(text(first, R.id.numeroPageCours)), 2000));

        // The pager takes the gesture over: the button gets a cancel, not a release.
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // 1200 more with no further move proves the cancel stopped the repeat; the pager is on
        // page 1 and the first page's counter reads 1/4 again.
        AppHost.runUntil(() -> false, 1200);
        assertEquals(1, coach.viewPager.getCurrentItem());
        assertEquals("1/4", text(first, R.id.numeroPageCours));
    }

    @Test
    public void theAnimationStopsWithItsPage() throws Exception {
        TscViewPagerFragment coach = openCoach(CourseDetailsActivityTest.open(CourseDetailsActivityTest.startWithFreeCourse()));
        ImageView frame = animation(coach);
        frame.performClick();
        // One tick, so the animation is known to be running before its page is left.
        ShadowLooper.idleMainLooper(JpgFragment.vitesse, TimeUnit.MILLISECONDS);

        // Two pages away, the animation's page is destroyed and its picture changes no more.
        coach.viewPager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        // The picture is read after the page change has settled, so any later change could only
        // come from a still running animation.
        String shown = image(frame);
        ShadowLooper.idleMainLooper(JpgFragment.vitesse, TimeUnit.MILLISECONDS);
        assertEquals(shown, image(frame));
    }

    @Test
    public void aKeyActsOncePerPressAndOtherKeysGoOn() throws Exception {
        TscViewPagerFragment coach = openCoach(CourseDetailsActivityTest.open(CourseDetailsActivityTest.startWithFreeCourse()));
        int speed = JpgFragment.vitesse;
        coach.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        coach.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        // A press with its release changes the speed by 10 once, not twice.
        assertEquals(speed + 10, JpgFragment.vitesse);
        // vitesse is static, so it is put back for any later test.
        JpgFragment.vitesse = speed;

        // A key the coach does not use goes on to the pager.
        coach.viewPager.requestFocus();
        coach.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper();
        assertEquals(1, coach.viewPager.getCurrentItem());
    }

    /** Moves the coach to the animation's page and returns its picture. */
    private static ImageView animation(TscViewPagerFragment coach) {
        // Idling lets the pager make page 2 before its view is looked up.
        coach.viewPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        return page(coach, 2).findViewById(R.id.image);
    }

    private static TscViewPagerFragment openCoach(CourseDetailsActivity details) {
        // AppHost.follow waits up to 3000 for the coach activity started by the click; the second
        // wait lasts until the coach has its pager and its first page has a view.
        details.findViewById(R.id.activity_course_details_tsc_button).performClick();
        TscViewPagerFragment coach = AppHost.follow(details, TscViewPagerFragment.class, 3000);
        AppHost.runUntil(() -> coach.viewPager != null && page(coach, 0) != null, 3000);
        return coach;
    }

    /**
     * Shows the page's bar if hidden, holds the button until the page's counter moves, lets go,
     * then checks the slide shown and its counter, and returns that page.
     */
    private static View hold(TscViewPagerFragment coach, View page, int button, int slide, String counter) {
        // The bar may be hidden on this page, and a tap on the picture shows it.
        if (!page.findViewById(button).isShown()) {
            page.findViewById(R.id.image).performClick();
        }
        String before = text(page, R.id.numeroPageCours);
        // The button is held from this press until the release below, and only the first change of
        // the counter is waited for.
        page.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(AppHost.runUntil(() -> !before.equals(text(page, R.id.numeroPageCours)), 2000));
        page.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(slide, coach.viewPager.getCurrentItem());
        // The adapter is asked for the fragment at slide to reach that page's view, which may
        // differ from the page the hold began on.
        View shown = ((Fragment) coach.viewPager.getAdapter().instantiateItem(coach.viewPager, slide)).getView();
        assertEquals(counter, text(shown, R.id.numeroPageCours));
        return shown;
    }

    /** The view of the page made for a position, or null while it is not made. */
    private static View page(TscViewPagerFragment coach, int position) {
        for (Fragment fragment : coach.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped; each page fragment is expected to carry a
            // "position" argument.
            if (fragment.getView() != null && fragment.getArguments().getInt("position") == position) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The picture an ImageView was given by setImageURI. */
    private static String image(ImageView view) throws ReflectiveOperationException {
        // ImageView keeps the URI given to setImageURI only in its private mUri field, so it is
        // read by reflection; a null means no URI was set, and the test fails.
        Field uri = ImageView.class.getDeclaredField("mUri");
        uri.setAccessible(true);
        assertNotNull(uri.get(view));
        return ((Uri) uri.get(view)).getPath();
    }
}
