/*
 * Tests of the courses tab of MainActivity: category rows and their course cards, downloading a
 * free course, failures, the paid purchase flow and the long-press summary pop-up. The public
 * static helpers find the tab, a category by its header title, a card by its adapter position and
 * a card's text, and read a stored course off the main thread. Purchases run through
 * BillingServiceStandIn or a subclass from paidBilling, and buy sends the activity result back by
 * hand. serveBookInParts replaces AppHost's server on the same port with one that sends course
 * books in halves the test releases; tests that stop or replace serving call AppHost.serve again.
 */
package com.book.snow.snowboardbook.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.host.AppHost;
import com.book.snow.snowboardbook.repositories.TscTsbDatabase;
import com.book.snow.snowboardbook.ui.activities.CourseDetailsActivity;
import com.book.snow.snowboardbook.ui.activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoursesFragmentTest {

    @Test
    public void listsEachCategoryWithItsCourseCards() throws Exception {
        View tab = coursesTab(AppHost.startApp(new BillingServiceStandIn(), false));

        // Rows are found by their header text, so the layout order of the categories does not
        // matter.
        View firstSteps = category(tab, "Débuter");
        View freestyle = category(tab, "Freestyle");
        assertEquals(Color.rgb(41, 128, 185), ((TextView) firstSteps.findViewById(R.id.recycler_view_header_title)).getCurrentTextColor());
        assertEquals(Color.rgb(211, 84, 0), ((TextView) freestyle.findViewById(R.id.recycler_view_header_title)).getCurrentTextColor());
        View free = card(tab, "Débuter", 0);
        assertEquals("Les premières glisses", text(free, R.id.category_card_item_text));
        assertEquals("Gratuit", text(free, R.id.category_card_item_download_progress_textview));
        assertEquals(View.VISIBLE, free.findViewById(R.id.category_card_item_image_not_downloaded).getVisibility());
        // The card image loads asynchronously; the wait's result is ignored and the assertion
        // below gives the failure.
        AppHost.runUntil(() -> ((ImageView) free.findViewById(R.id.category_card_item_image)).getDrawable() != null, 5000);
        assertNotNull(((ImageView) free.findViewById(R.id.category_card_item_image)).getDrawable());
        assertEquals("Virages coupés", text(card(tab, "Débuter", 1), R.id.category_card_item_text));
        assertEquals("1,99 €", text(card(tab, "Débuter", 1), R.id.category_card_item_download_progress_textview));
        assertEquals("2,99 €", text(card(tab, "Freestyle", 0), R.id.category_card_item_download_progress_textview));
        // Two cards are wider than the 320 px screen, one is not.
        assertEquals(View.VISIBLE, firstSteps.findViewById(R.id.floatingActionButton2).getVisibility());
        assertEquals(View.GONE, firstSteps.findViewById(R.id.floatingActionButton1).getVisibility());
        assertEquals(View.GONE, freestyle.findViewById(R.id.floatingActionButton2).getVisibility());
    }

    @Test
    public void tappingFreeCourseDownloadsItShowingProgress() throws Exception {
        View tab = coursesTab(AppHost.startApp(new BillingServiceStandIn(), false));
        // Starts with no permits: each release lets the server send one more half of the book.
        Semaphore bookParts = new Semaphore(0);
        HttpServer server = serveBookInParts(bookParts);
        try {
            View free = card(tab, "Débuter", 0);
            free.performClick();
            // The first pattern also accepts 0 %. After one half is released, the second needs a
            // first digit of 1 to 9, so the progress must be above zero. After the second half,
            // the download completes and the not-downloaded mark hides.
            assertTrue(AppHost.runUntil(() -> text(free, R.id.category_card_item_download_progress_textview).matches("\\d+ %"), 5000));
            bookParts.release();
            assertTrue(AppHost.runUntil(() -> text(free, R.id.category_card_item_download_progress_textview).matches("[1-9]\\d* %"), 5000));
            bookParts.release();
            assertTrue(AppHost.runUntil(() -> free.findViewById(R.id.category_card_item_image_not_downloaded).getVisibility() == View.GONE, 5000));
        } finally {
            // Two spare permits keep a handler that is still waiting from blocking for its 10 s.
            // stop(0) closes the server at once, and serve gives the port back to AppHost.
            bookParts.release(2);
            server.stop(0);
            AppHost.serve();
        }
        // The card is looked up again, since the RecyclerView may have rebound a new holder after
        // the download.
        View free = card(tab, "Débuter", 0);
        assertEquals(View.GONE, free.findViewById(R.id.category_card_item_download_progress_textview).getVisibility());
        Course course = find(1);
        assertTrue(course.isDownloaded() && course.isBought() && !course.isDownloading());
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "S_Chapitres/fr/C1");
        // The book and images such as 02B.jpg and 03anim/03.jpg are on disk, while no C1_coach.zip
        // remains.
        assertTrue(new File(folder, "C1_livre.pdf").exists());
        assertTrue(new File(folder, "02B.jpg").exists() && new File(folder, "03anim/03.jpg").exists());
        assertFalse(new File(folder, "C1_coach.zip").exists());
    }

    @Test
    public void failedDownloadShowsToastAndLaterDownloadsStillFinish() throws Exception {
        // paidBilling with a list that is never read: this test only needs a purchase to be
        // possible later. Serving is stopped so the free download fails.
        MainActivity main = AppHost.startApp(paidBilling(new ArrayList<>()), false);
        View tab = coursesTab(main);
        AppHost.stopServing();
        try {
            card(tab, "Débuter", 0).performClick();
            String failed = RuntimeEnvironment.getApplication().getString(R.string.courses_fragment_download_failed);
            assertTrue(AppHost.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            AppHost.serve();
        }
        // Waits up to 2 s for the failure to be stored, then checks the card and the row are back
        // to not downloaded.
        AppHost.runUntil(() -> !find(1).isDownloading(), 2000);
        assertEquals("Gratuit", text(card(tab, "Débuter", 0), R.id.category_card_item_download_progress_textview));
        assertFalse(find(1).isDownloaded());

        // The failed files are no longer awaited by the next download.
        buy(main, card(tab, "Débuter", 1));
        // The paid course then downloads within 5 s.
        assertTrue(AppHost.runUntil(() -> find(2).isDownloaded(), 5000));
    }

    @Test
    public void paidCourseDownloadsOnlyOncePaid() throws Exception {
        // The stand-in answers unpaid: no buy intent, nothing is downloaded.
        MainActivity main = AppHost.startApp(new BillingServiceStandIn(), false);
        View tab = coursesTab(main);
        card(tab, "Débuter", 1).performClick();
        // A condition that is never true just lets 500 ms of looper and background work run.
        AppHost.runUntil(() -> false, 500);
        // No intent sender request means no purchase screen was started.
        assertNull(shadowOf(main).getLastIntentSenderRequest());
        assertEquals("1,99 €", text(card(tab, "Débuter", 1), R.id.category_card_item_download_progress_textview));
        assertFalse(find(2).isDownloading() || find(2).isDownloaded());
        // The refused purchase leaves the tab free for the next download.
        card(tab, "Débuter", 0).performClick();
        assertTrue(AppHost.runUntil(() -> find(1).isDownloaded(), 5000));

        List<String> skus = new ArrayList<>();
        // A second app start with billing that returns a buy intent and records each requested
        // sku.
        MainActivity paidMain = AppHost.startApp(paidBilling(skus), false);
        View paidTab = coursesTab(paidMain);
        buy(paidMain, card(paidTab, "Débuter", 1));
        // Exactly one purchase request, for this course's sku.
        assertEquals("[cours2]", skus.toString());
        assertTrue(AppHost.runUntil(() -> card(paidTab, "Débuter", 1).findViewById(R.id.category_card_item_image_not_downloaded).getVisibility() == View.GONE, 5000));
        assertTrue(find(2).isDownloaded() && find(2).isBought());
    }

    @Test
    public void longPressShowsSummaryPopUpThatOpensDownloadedCourse() throws Exception {
        MainActivity main = AppHost.startApp(new BillingServiceStandIn(), false);
        View tab = coursesTab(main);
        card(tab, "Débuter", 1).performLongClick();
        Dialog popUp = ShadowDialog.getLatestDialog();
        // The pop-up shows the course title and the start of its description, and its image loads
        // asynchronously.
        assertEquals("Virages coupés", text(popUp.getWindow().getDecorView(), R.id.pop_up_titre_cour));
        assertTrue(text(popUp.getWindow().getDecorView(), R.id.pop_up_description_cour).startsWith("Enchaîner les virages"));
        AppHost.runUntil(() -> ((ImageView) popUp.findViewById(R.id.pop_up_image)).getDrawable() != null, 5000);
        assertNotNull(((ImageView) popUp.findViewById(R.id.pop_up_image)).getDrawable());
        // Not downloaded: tapping only closes the pop-up.
        popUp.findViewById(R.id.pop_up_activity_container).performClick();
        assertFalse(popUp.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        View free = card(tab, "Débuter", 0);
        // Downloads course 1 first, so that its pop-up, when tapped, opens the details screen for
        // id 1.
        free.performClick();
        AppHost.runUntil(() -> free.findViewById(R.id.category_card_item_image_not_downloaded).getVisibility() == View.GONE, 5000);
        card(tab, "Débuter", 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_activity_container).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getLongExtra(CourseDetailsActivity.COURSE_ID_EXTRA, 0));
    }

    /** Selects the courses tab and waits for its categories; returns the tab's view. */
    public static View coursesTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.activity_main_view_pager)).setCurrentItem(1);
        // A one-element array lets the lambda store the view it finds.
        View[] tab = new View[1];
        AppHost.runUntil(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CoursesFragment && fragment.getView() != null) {
                    tab[0] = fragment.getView();
                }
            }
            // Ready once the fragment's view exists and both categories have been added as rows.
            // The 5 s wait's result is not checked, so a missing tab only shows later as a null
            // view.
            return tab[0] != null && ((ViewGroup) tab[0].findViewById(R.id.fragment_category_linear_layout)).getChildCount() == 2;
        }, 5000);
        // A further 300 ms lets the rows bind their cards before callers look up positions.
        AppHost.runUntil(() -> false, 300);
        return tab[0];
    }

    public static View category(View tab, String title) {
        ViewGroup rows = tab.findViewById(R.id.fragment_category_linear_layout);
        // Returns the first row whose header title equals the given title; if none matches, it
        // throws an AssertionError naming it.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(text(rows.getChildAt(i), R.id.recycler_view_header_title))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no category " + title);
    }

    public static View card(View tab, String category, int position) {
        RecyclerView list = category(tab, category).findViewById(R.id.recycler_view_container_recycler_view);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only cards already on screen can be fetched.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        // The id must name a TextView inside parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The course as stored (Room refuses the main thread). */
    public static Course find(long id) {
        try {
            // Room refuses the main thread, so the query runs on a separate thread and get() waits
            // for it. Any failure is rethrown as an AssertionError.
            return Executors.newSingleThreadExecutor().submit(() -> TscTsbDatabase.getTscTsbDatabase(RuntimeEnvironment.getApplication()).courseDao().find(id)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Billing made "paid" by test code: a buy intent for every sku asked for. */
    private static BillingServiceStandIn paidBilling(List<String> skus) {
        // Only getBuyIntent is overridden; every other billing call keeps BillingServiceStandIn's
        // answers.
        return new BillingServiceStandIn() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                skus.add(sku);
                Bundle bundle = new Bundle();
                // The bundle's only entry is a PendingIntent under BUY_INTENT, which is what makes
                // the app start a purchase screen.
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return bundle;
            }
        };
    }

    /** Taps a paid card and returns RESULT_OK for the purchase, as Play would. */
    private static void buy(MainActivity main, View card) {
        // The tap must lead to a purchase request; otherwise request is null and the next line
        // throws.
        card.performClick();
        ShadowActivity.IntentSenderRequest request = shadowOf(main).getLastIntentSenderRequest();
        // RESULT_OK with an empty Intent is sent back under the request code the app used, which
        // completes the purchase on the app's side.
        shadowOf(main).callOnActivityResult(request.requestCode, Activity.RESULT_OK, new Intent());
    }

    /**
     * Serves the content on the app's server port in place of AppHost's server, sending each half
     * of a course book only once the test releases it.
     */
    private static HttpServer serveBookInParts(Semaphore parts) throws Exception {
        // The system property must hold the app's server URL; its port is reused so the app's
        // requests reach this server.
        URI url = URI.create(System.getProperty("snowboardbook.server"));
        AppHost.stopServing();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext("/", exchange -> {
            // Each request path is mapped onto the stub content folder; a missing file throws
            // inside the handler.
            byte[] body = Files.readAllBytes(new File("stubs/content/Data" + exchange.getRequestURI().getPath()).toPath());
            boolean book = exchange.getRequestURI().getPath().endsWith("_livre.pdf");
            // The full length is declared up front, so a book handler that gives up leaves the
            // response short.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int part = 0; part < 2; part++) {
                    // Only books wait: each half needs a permit, waited for up to 10 s. Other
                    // files send both halves at once.
                    if (book && !parts.tryAcquire(10, TimeUnit.SECONDS)) {
                        return;
                    }
                    // The first half is length/2 bytes and the second the rest: a 1001-byte file
                    // goes out as 500 bytes, then 501 bytes from offset 500.
                    out.write(body, part * (body.length / 2), part == 0 ? body.length / 2 : body.length - body.length / 2);
                    out.flush();
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // A cached pool keeps a book request that is waiting for a permit from holding up other
        // requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }
}
