package com.book.snow.snowboardbook.ui.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.host.AppHost;
import com.book.snow.snowboardbook.repositories.TscTsbDatabase;
import com.book.snow.snowboardbook.services.content.PreferencesService;
import com.book.snow.snowboardbook.ui.activities.MainActivity;
import com.book.snow.snowboardbook.ui.adapters.WallpapersListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void wallpapersListMarksTheSelectedOneAndSelectingMovesTheBackground() throws Exception {
        MainActivity main = openSettings(new BillingServiceStandIn());
        RecyclerView list = main.findViewById(R.id.fragment_settings_wallpapers);
        // The blank wallpaper, then the three of the zip, each card showing its picture.
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 1
                && picture(list.getChildAt(0)) != null && picture(list.getChildAt(1)) != null, 10000));
        assertEquals("BLANK", ((WallpapersListAdapter) list.getAdapter()).getWallpaper(0).getPathImage());
        assertTrue(list.getChildAt(0).getHeight() > 0);
        // A selected card's background is color_primary; at the start the blank wallpaper (index
        // 0) is the selected one.
        int selected = main.getResources().getColor(R.color.color_primary);
        assertEquals(selected, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertTrue(((ColorDrawable) list.getChildAt(1).getBackground()).getColor() != selected);

        list.getChildAt(1).performClick();
        // The click is applied asynchronously, so the test waits until the selected row in the
        // database is no longer the blank one.
        assertTrue(AppHost.runUntil(() -> !"BLANK".equals(query(main, "SELECT path_image FROM wallpaper WHERE is_selected = 1")), 10000));
        // Exactly one row is selected, so selecting a wallpaper also clears the previous
        // selection.
        assertEquals("1", query(main, "SELECT count(*) FROM wallpaper WHERE is_selected = 1"));
        ViewPager pager = main.findViewById(R.id.activity_main_view_pager);
        // The main pager gets a background once the chosen wallpaper is applied.
        assertTrue(AppHost.runUntil(() -> pager.getBackground() != null, 10000));
        // A condition that is never true makes runUntil a plain 200 wait, giving the list time to
        // redraw its card colours.
        AppHost.runUntil(() -> false, 200);
        assertEquals(selected, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertTrue(((ColorDrawable) list.getChildAt(0).getBackground()).getColor() != selected);
    }

    @Test
    public void galleryOrientationAndSpeedAreStoredAndFollowed() throws Exception {
        MainActivity main = openSettings(new BillingServiceStandIn());
        SeekBar speed = main.findViewById(R.id.fragment_settings_speed_gallery_seek_bar);
        TextView speedText = main.findViewById(R.id.fragment_settings_speed_gallery_text_view);
        assertTrue(((RadioButton) main.findViewById(R.id.fragment_setting_radio_button_horizontal_animation)).isChecked());
        assertEquals("X1", speedText.getText().toString());
        // Progress 9500 should read "X100", while the default reads "X1", and the raw 9500 is what
        // gets stored.
        speed.setProgress(9500);
        assertEquals("X100", speedText.getText().toString());
        assertEquals(9500, PreferencesService.getHomeGallerySpeed());

        // Choosing vertical is stored at once; the home tab is then shown to see the gallery
        // follow it.
        main.findViewById(R.id.fragment_setting_radio_button_vertical_animation).performClick();
        assertFalse(PreferencesService.isGalleryAnimationHorizontal());
        selectTab(main, 0);
        ViewPager gallery = main.findViewById(R.id.viewPagerAccueil);
        int page = gallery.getCurrentItem();
        // With speed 9500 the step should be 10000 - 9500 = 500 ms, so 550 ms moves the gallery
        // exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        assertEquals(page + 1, gallery.getCurrentItem());
        settle(main);
        // The vertical transition shows up as a page with a non-zero Y translation once the scroll
        // has been drawn to its end.
        assertTrue(nextPageComesFromBelow(gallery));

        selectTab(main, 4);
        main.findViewById(R.id.fragment_setting_radio_button_horizontal_animation).performClick();
        assertTrue(PreferencesService.isGalleryAnimationHorizontal());
        selectTab(main, 0);
        // The gallery is looked up again after returning to the home tab rather than reusing the
        // earlier reference.
        ViewPager newGallery = main.findViewById(R.id.viewPagerAccueil);
        assertFalse(nextPageComesFromBelow(newGallery));
    }

    @Test
    public void buyAllAndRestoreWithTheUnpaidStandInChangeNothing() throws Exception {
        // Records every product id for which a buy intent is requested.
        ArrayList<String> asked = new ArrayList<>();
        MainActivity main = openSettings(new BillingServiceStandIn() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                asked.add(sku);
                return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
            }
        });
        Button buyAll = main.findViewById(R.id.fragment_settings_buy_all_button);
        buyAll.performClick();
        main.findViewById(R.id.fragment_settings_restore_button).performClick();
        // A fixed wait of 500, since nothing in the app is expected to change.
        AppHost.runUntil(() -> false, 500);
        // Buy all asks for "all" only once, and restore does not go through getBuyIntent at all.
        assertEquals(Arrays.asList("all"), asked);
        assertTrue(buyAll.isEnabled());
        assertEquals(View.VISIBLE, buyAll.getVisibility());
        assertNull(shadowOf(main).getLastIntentSenderRequest());
        assertEquals("2", query(main, "SELECT count(*) FROM course WHERE price != 'free'"));
        // Nothing owned, so nothing is said to be restored.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void paidBuyAllMakesEveryCourseFree() throws Exception {
        MainActivity main = openSettings(new BillingServiceStandIn() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                // Response code 0 with a PendingIntent under BUY_INTENT is what makes the app
                // launch the purchase screen through an intent sender.
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return bundle;
            }
        });
        Button buyAll = main.findViewById(R.id.fragment_settings_buy_all_button);
        buyAll.performClick();
        // The button stays disabled while a purchase is under way.
        assertFalse(buyAll.isEnabled());
        // Play's purchase screen answers OK, and the phone hands its result back to the activity.
        shadowOf(main).callOnActivityResult(shadowOf(main).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, new Intent());
        assertTrue(AppHost.runUntil(() -> "0".equals(query(main, "SELECT count(*) FROM course WHERE price != 'free'")), 10000));
        // After success the button is hidden and enabled again, and a dialog confirms the unlock.
        assertEquals(View.GONE, buyAll.getVisibility());
        assertTrue(buyAll.isEnabled());
        assertEquals("Tous les cours sont débloqués", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void restoringOwnedPurchasesMakesThoseCoursesFree() throws Exception {
        ArrayList<String> owned = new ArrayList<>(Arrays.asList("cours2"));
        MainActivity main = openSettings(new BillingServiceStandIn() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Bundle bundle = super.getPurchases(apiVersion, packageName, type, continuationToken);
                // Reporting "cours2" as owned should free course id 2 only, leaving 1 of the 2
                // paid courses.
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", owned);
                return bundle;
            }
        });
        View restore = main.findViewById(R.id.fragment_settings_restore_button);
        restore.performClick();
        assertTrue(AppHost.runUntil(() -> "free".equals(query(main, "SELECT price FROM course WHERE id = 2")), 10000));
        assertEquals("1", query(main, "SELECT count(*) FROM course WHERE price != 'free'"));
        assertEquals(main.getString(R.string.settings_fragment_restore_confirm_dialog),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Owning "all" then frees every course on the next restore.
        owned.set(0, "all");
        restore.performClick();
        assertTrue(AppHost.runUntil(() -> "0".equals(query(main, "SELECT count(*) FROM course WHERE price != 'free'")), 10000));
    }

    @Test
    public void thanksCreditsAndBuyTextsComeFromTheMatrix() throws Exception {
        // All three texts are compared word for word with the French strings the app is expected
        // to show.
        MainActivity main = openSettings(new BillingServiceStandIn());
        assertEquals("Merci aux moniteurs et aux riders qui ont prêté leur savoir-faire.",
                ((TextView) main.findViewById(R.id.fragment_settings_thanks_text_view)).getText().toString());
        assertEquals("Textes, photos et slides : contenu de démonstration créé pour le serveur de test.",
                ((TextView) main.findViewById(R.id.fragment_settings_credits_text_view)).getText().toString());
        assertEquals("Achetez tous les cours en une fois, ou restaurez les achats déjà faits avec ce compte.",
                ((TextView) main.findViewById(R.id.fragment_settings_restore_buy_all_text_view)).getText().toString());
    }

    /**
     * Null while the card's picture has not loaded.
     */
    private static Object picture(View card) {
        return ((ImageView) card.findViewById(R.id.wallpaper_card_item_background)).getDrawable();
    }

    /**
     * Any page translated along Y means the vertical transition is in effect; with the horizontal
     * one no page is expected to be.
     */
    private static boolean nextPageComesFromBelow(ViewPager gallery) {
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getChildAt(i).getTranslationY() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tab index 4 is the settings tab.
     */
    private static MainActivity openSettings(BillingServiceStandIn billing) throws Exception {
        MainActivity main = AppHost.startApp(billing, false);
        selectTab(main, 4);
        return main;
    }

    private static void selectTab(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Settling after the tab change lets the tab pager's scroll finish before views of the new
        // tab are looked up.
        settle(main);
    }

    /** Draws frames, as the screen would, until the pagers' scrolls have ended. */
    private static void settle(MainActivity main) {
        // The canvas is as large as the decor view, so the window must already be laid out with a
        // non-zero size or the bitmap cannot be made.
        View root = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 frames of 50 ms each give 1000 ms of simulated time. Each draw lets the pagers
        // compute their next scroll position, which idling alone would not do.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
    }

    private static String query(Context context, String sql) {
        // The cursor is closed by the try block; the result is the first column of the first row
        // as a string, or null if the query returns no rows.
        try (Cursor cursor = TscTsbDatabase.getTscTsbDatabase(context).getOpenHelper().getReadableDatabase().query(sql)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
