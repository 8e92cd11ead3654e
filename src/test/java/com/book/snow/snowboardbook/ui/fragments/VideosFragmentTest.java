/*
 * Robolectric tests that drive the videos tab of MainActivity from start to finish. Each test
 * calls openVideosTab to store categories and open the tab. It then acts through clicks, touch
 * streams and drag events sent to the window's decor view, and checks both the views and the Room
 * tables read back through rows. The main field is set by openVideosTab and every helper reads it,
 * so that call must come first in each test. Database work runs on a separate thread that is
 * joined at once. Loads and writes finish asynchronously, so waits go through AppHost.runUntil
 * with a condition on the shown views.
 */
package com.book.snow.snowboardbook.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Video;
import com.book.snow.snowboardbook.domain.VideoCategory;
import com.book.snow.snowboardbook.host.AppHost;
import com.book.snow.snowboardbook.repositories.TscTsbDatabase;
import com.book.snow.snowboardbook.ui.activities.MainActivity;
import com.book.snow.snowboardbook.ui.activities.VideoPlayerActivity;
import com.thebluealliance.spectrum.internal.ColorItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest {

    /** The default title of a new video: the date and time, digits only. */
    private static final String DATE_TITLE = "\\d{6,8}_\\d{3,6}";

    /**
     * Each test gets a fresh folder for its video files, which JUnit removes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The activity of the current test; it stays null until openVideosTab starts the app.
     */
    private MainActivity main;

    @Test
    public void mediaAccessIsAskedThenCategoriesShow() throws Exception {
        // Without the grant, the fragment asks for READ_EXTERNAL_STORAGE when it opens and shows
        // its no-access button instead of the scroll view.
        View root = openVideosTab(false, "Jumps");
        assertTrue(root.findViewById(R.id.fragments_videos_no_media_access_button).isShown());
        assertEquals(View.GONE, root.findViewById(R.id.fragment_videos_scroll_view).getVisibility());
        // No category can be added before the list is there.
        assertFalse(root.findViewById(R.id.fragments_videos_fab_category).isShown());

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // The grant goes into the shadow application before the callback, so the fragment's
        // permission check inside onRequestPermissionsResult sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The one stored category appearing as a header shows that the load ran after the grant.
        AppHost.runUntil(() -> categories().getChildCount() == 1, 5000);

        assertEquals(View.GONE, root.findViewById(R.id.fragments_videos_no_media_access_container).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_videos_scroll_view).getVisibility());
        assertEquals(Arrays.asList("Jumps"), categoryTitles());
        assertEquals(View.GONE, root.findViewById(R.id.fragments_videos_no_category_text_view).getVisibility());
        assertTrue(root.findViewById(R.id.fragments_videos_fab_category).isShown());
    }

    @Test
    public void accessDeniedThenGrantedInTheSystemSettingsShowsTheCategoriesOnAutoriser() throws Exception {
        View root = openVideosTab(false, "Jumps");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // A denial keeps the no-access state. The grant below is made outside the permission
        // callback, so only the button's click can pick it up.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(root.findViewById(R.id.fragments_videos_no_media_access_button).isShown());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        root.findViewById(R.id.fragments_videos_no_media_access_button).performClick();
        AppHost.runUntil(() -> categories().getChildCount() == 1, 5000);

        assertEquals(View.GONE, root.findViewById(R.id.fragments_videos_no_media_access_container).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_videos_scroll_view).getVisibility());
        assertEquals(Arrays.asList("Jumps"), categoryTitles());
        assertTrue(root.findViewById(R.id.fragments_videos_fab_category).isShown());
    }

    @Test
    public void categoryIsAddedEditedAndFolded() throws Exception {
        // With no names the list starts empty, which brings up the no-category text.
        View root = openVideosTab(true);
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragments_videos_no_category_text_view).getVisibility());

        root.findViewById(R.id.fragments_videos_fab_category).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        TextView name = dialog.findViewById(R.id.add_video_category_alert_dialog_category_title);
        // The positive button stays disabled while the title is empty or only blanks, as the
        // checks on each side of setText("  ") show.
        assertFalse(ok.isEnabled());
        name.setText("  ");
        assertFalse(ok.isEnabled());
        name.setText("Jumps");
        // colour() finds palette items in layout order; item 2 sets the header's text colour to
        // 0xFF9C27B0, that is red 156, green 39, blue 176.
        colour(dialog.findViewById(R.id.add_video_category_alert_dialog_palette), 2).performClick();
        ok.performClick();
        AppHost.runUntil(() -> categories().getChildCount() == 1, 5000);
        TextView title = categories().getChildAt(0).findViewById(R.id.recycler_view_header_title);
        assertEquals("Jumps", title.getText().toString());
        assertEquals(0xFF9C27B0, title.getCurrentTextColor());
        assertEquals(View.GONE, root.findViewById(R.id.fragments_videos_no_category_text_view).getVisibility());

        // An edit left with Annuler changes nothing, in the header or in the dialog opened again.
        title.performClick();
        settle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.add_video_category_alert_dialog_category_title)).setText("Cancelled name");
        colour(dialog.findViewById(R.id.add_video_category_alert_dialog_palette), 4).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        title.performClick();
        settle();
        assertEquals("Jumps", title.getText().toString());
        assertEquals(0xFF9C27B0, title.getCurrentTextColor());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        name = dialog.findViewById(R.id.add_video_category_alert_dialog_category_title);
        assertEquals("Jumps", name.getText().toString());
        name.setText("Big jumps");
        colour(dialog.findViewById(R.id.add_video_category_alert_dialog_palette), 4).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename reaches the header asynchronously, so the wait keys on the title text.
        AppHost.runUntil(() -> title.getText().toString().equals("Big jumps"), 5000);
        // Item 4 is 0xFF2196F3 and is stored as its channels: 0x21 = 33, 0x96 = 150, 0xF3 = 243,
        // hence the row "Big jumps 33 150 243".
        assertEquals(0xFF2196F3, title.getCurrentTextColor());
        assertEquals(Arrays.asList("Big jumps 33 150 243"), rows("SELECT name, red, green, blue FROM video_category"));

        // The fold button needs a video list to hide, so one card is stored first.
        storeVideos(1, "A");
        View fold = categories().getChildAt(0).findViewById(R.id.recycler_view_header_fold_button);
        fold.performClick();
        assertEquals(View.GONE, videos(0).getVisibility());
        fold.performClick();
        assertEquals(View.VISIBLE, videos(0).getVisibility());
    }

    @Test
    public void dragModeMovesCategoriesAndStoresTheirPositions() throws Exception {
        openVideosTab(true, "Jumps", "Turns", "Rails");
        View jumps = categories().getChildAt(0);
        // The drag button on a header toggles drag mode for the whole list, and a custom toast
        // announces it.
        jumps.findViewById(R.id.recycler_view_header_category_drag).performClick();
        assertTrue(ShadowToast.showedCustomToast(main.getString(R.string.mode_drag_active), R.id.text));

        // A finger on Jumps' title drags it down below the two others.
        float[] at = at(jumps.findViewById(R.id.recycler_view_header_title), 0.5f, 0.5f);
        // The touch stream goes to the decor view so that it passes through the same dispatch as a
        // finger, including the scroll view's interception.
        View decor = main.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Ten moves of a quarter header height each carry the finger two and a half headers down,
        // past Turns and Rails. The 20 ms of looper time between moves lets the layout after each
        // swap run.
        for (int step = 1; step <= 10; step++) {
            at[1] += jumps.getHeight() / 4f;
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at[0], at[1], 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
        settle();
        assertEquals(Arrays.asList("Turns", "Rails", "Jumps"), categoryTitles());
        // Stored pos_cat counts from 0 in the new order (Turns 0, Rails 1, Jumps 2), read back by
        // id, which is insertion order.
        assertEquals(Arrays.asList("Jumps 2", "Turns 0", "Rails 1"), rows("SELECT name, pos_cat FROM video_category ORDER BY id"));

        ViewGroup dragged = categories();
        dragged.getChildAt(0).findViewById(R.id.recycler_view_header_category_drag).performClick();
        // Leaving drag mode rebuilds the list into a new layout object, so the wait checks
        // identity against the old one as well as the count.
        AppHost.runUntil(() -> categories() != dragged && categories().getChildCount() == 3, 5000);
        assertTrue(ShadowToast.showedCustomToast(main.getString(R.string.mode_drag_desactive), R.id.text));
        assertEquals(Arrays.asList("Turns", "Rails", "Jumps"), categoryTitles());
        // Header titles take clicks again once drag mode ends.
        assertTrue(categories().getChildAt(0).findViewById(R.id.recycler_view_header_title).isClickable());
    }

    @Test
    public void categoryDroppedOnTheBinIsDeletedWithItsVideos() throws Exception {
        View root = openVideosTab(true, "Jumps", "Turns");
        // Category id 1 is Jumps, and its two videos must go with it.
        storeVideos(1, "A", "B");
        View jumps = categories().getChildAt(0);
        jumps.findViewById(R.id.recycler_view_header_category_drag).performClick();

        // In drag mode, a long press on the title starts a system drag whose local state is the
        // header view itself.
        Object dragged = longPress(jumps.findViewById(R.id.recycler_view_header_title));
        assertSame(jumps, dragged);
        // Dropping on the delete button opens a framework AlertDialog, not the support one, which
        // asks for confirmation.
        dragTo(dragged, at(root.findViewById(R.id.fragments_videos_fab_delete), 0.5f, 0.5f));
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.videos_fragment_video_confirm_video_category_deletion), shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppHost.runUntil(() -> categories().getChildCount() == 1, 5000);
        assertEquals(Arrays.asList("Turns"), categoryTitles());
        assertEquals(Arrays.asList("Turns"), rows("SELECT name FROM video_category"));
        // The video table is empty afterwards, so the videos of the deleted category were removed
        // with it.
        assertEquals(Collections.emptyList(), rows("SELECT title FROM video"));
    }

    @Test
    public void pickedVideoIsImportedIntoItsCategory() throws Exception {
        openVideosTab(true, "Jumps");
        View importButton = categories().getChildAt(0).findViewById(R.id.recycler_view_header_import_video_button);
        // The durations are 1000 ms and 125000 ms; the second, 125 s, shows as 2:05 on its card.
        File first = videoFile("first.mp4", 1000);
        File second = videoFile("second.mp4", 125000);

        // Cancel stores nothing.
        AlertDialog dialog = pick(importButton, first);
        // The import dialog proposes a title of two digit groups joined by an underscore, as
        // DATE_TITLE matches.
        assertTrue(((TextView) dialog.findViewById(R.id.import_video_alert_dialog_video_title)).getText().toString().matches(DATE_TITLE));
        dialog.findViewById(R.id.alert_dialog_cancel_import).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.emptyList(), rows("SELECT title FROM video"));

        // "Edit" opens the picker again; the file picked there is imported under the typed title.
        dialog = pick(importButton, first);
        // The edit button starts the picker again; the dialog it yields replaces the first one and
        // carries the second file.
        dialog = pick(dialog.findViewById(R.id.alert_dialog_edit_import), second);
        ((TextView) dialog.findViewById(R.id.import_video_alert_dialog_video_title)).setText("First jump");
        dialog.findViewById(R.id.alert_dialog_valid_import).performClick();
        AppHost.runUntil(() -> cardTitles(0).equals(Arrays.asList("First jump")), 5000);
        assertEquals(Arrays.asList("First jump"), cardTitles(0));
        assertEquals("2:05", ((TextView) card(0, 0).findViewById(R.id.video_card_item_duration)).getText().toString());
        // The row holds the typed title, category 1, position 1 and the second file's URI.
        assertEquals(Arrays.asList("First jump 1 1 " + Uri.fromFile(second)),
                rows("SELECT title, id_category, position_in_category, video_path FROM video"));
    }

    @Test
    public void recordedVideoIsNamedAndStoredInTheCategoryItWasStartedFrom() throws Exception {
        openVideosTab(true, "Jumps", "Turns");
        // Registers an activity that answers ACTION_VIDEO_CAPTURE, so the package manager can
        // resolve the intent the camera button sends.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Record";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);

        // This is the camera button of the second header, Turns, whose id is 2.
        categories().getChildAt(1).findViewById(R.id.recycler_view_header_camera_button).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // 3725000 ms is 3725 s, or one hour, two minutes and five seconds, which shows as 1:02:05.
        File recorded = videoFile("recorded.mp4", 3725000);
        // The result comes back through the shadow as if the capture app had returned the recorded
        // file's URI.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.edt_comment);
        assertTrue(name.getText().toString().matches(DATE_TITLE));
        name.setText("Carve");
        dialog.findViewById(R.id.buttonSubmit).performClick();

        AppHost.runUntil(() -> cardTitles(1).equals(Arrays.asList("Carve")), 5000);
        assertEquals(Arrays.asList("Carve"), cardTitles(1));
        assertEquals("1:02:05", ((TextView) card(1, 0).findViewById(R.id.video_card_item_duration)).getText().toString());
        // Positions count from 1, as the card drags reckon them.
        assertEquals(Arrays.asList("Carve 2 1"), rows("SELECT title, id_category, position_in_category FROM video"));
    }

    @Test
    public void tappedCardPlaysItsVideoOrRemovesItWhenItsFileIsGone() throws Exception {
        openVideosTab(true, "Jumps");
        // Category 1 is the first header, and the returned file is the one its card plays.
        File file = storeVideos(1, "A").get(0);
        card(0, 0).performClick();
        // The tap starts VideoPlayerActivity, whose extra holds the file path rather than its URI.
        VideoPlayerActivity player = AppHost.follow(main, VideoPlayerActivity.class, 1000);
        assertEquals(file.getPath(), player.getIntent().getStringExtra(VideoPlayerActivity.VIDEO_PLAYER_EXTRA));

        // Once the file is gone from disk, a tap shows the removed-by-user toast, starts nothing,
        // and deletes both the card and its row.
        assertTrue(file.delete());
        card(0, 0).performClick();
        assertEquals(main.getString(R.string.videos_fragment_removed_by_user), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        AppHost.runUntil(() -> cardTitles(0).isEmpty(), 5000);
        assertEquals(Collections.emptyList(), rows("SELECT title FROM video"));
    }

    @Test
    public void cardOfAFileThePlayerCannotOpenShowsNoDuration() throws Exception {
        openVideosTab(true, "Jumps");
        // This empty file has no media info registered, so the player gives no duration and the
        // card shows 0:00.
        File file = folder.newFile("broken.mp4");
        // The video is inserted directly, not through storeVideos, which registers a duration for
        // each file it makes.
        inBackground(() -> TscTsbDatabase.getTscTsbDatabase(main).videoDao().insertVideo(new Video("Broken", 1, Uri.fromFile(file).toString(), 1)));
        AppHost.runUntil(() -> card(0, 0) != null, 5000);
        assertEquals("0:00", ((TextView) card(0, 0).findViewById(R.id.video_card_item_duration)).getText().toString());
    }

    @Test
    public void videoIsRenamed() throws Exception {
        openVideosTab(true, "Jumps");
        storeVideos(1, "A");
        // Tapping the card's title text, not the card, opens the rename dialog filled with the
        // current title.
        card(0, 0).findViewById(R.id.video_card_item_text).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.edt_comment);
        assertEquals("A", name.getText().toString());
        name.setText("Backflip");
        dialog.findViewById(R.id.buttonSubmit).performClick();
        AppHost.runUntil(() -> cardTitles(0).equals(Arrays.asList("Backflip")), 5000);
        assertEquals(Arrays.asList("Backflip"), rows("SELECT title FROM video"));
    }

    @Test
    public void draggedCardsMoveBetweenAndWithinCategoriesOrGoToTheBin() throws Exception {
        View root = openVideosTab(true, "Jumps", "Turns");
        // Jumps gets A, B and C at positions 1 to 3; Turns gets D at 1.
        storeVideos(1, "A", "B", "C");
        storeVideos(2, "D");

        // A onto D's right half (its top, on screen): after D in Turns.
        dragTo(longPress(card(0, 0)), at(card(1, 0), 0.9f, 0.1f));
        AppHost.runUntil(() -> cardTitles(1).equals(Arrays.asList("D", "A")), 5000);
        assertEquals(Arrays.asList("B", "C"), cardTitles(0));
        assertEquals(Arrays.asList("D", "A"), cardTitles(1));
        // Moving A out renumbers Jumps from 1 (B 1, C 2) and puts A after D, at position 2 of
        // category 2.
        assertEquals(Arrays.asList("A 2 2", "B 1 1", "C 1 2", "D 2 1"), rows("SELECT title, id_category, position_in_category FROM video ORDER BY id_video"));

        // B onto C's right half (the part on screen): after C, in the same category.
        dragTo(longPress(card(0, 0)), at(card(0, 1), 0.6f, 0.5f));
        AppHost.runUntil(() -> cardTitles(0).equals(Arrays.asList("C", "B")), 5000);
        // Rows are ordered by title, not position: B now holds 2 and C holds 1.
        assertEquals(Arrays.asList("B 1 2", "C 1 1"), rows("SELECT title, id_category, position_in_category FROM video WHERE id_category = 1 ORDER BY title"));

        // After the move C is the first card; dropped on the delete button it goes without any
        // confirmation dialog, unlike a category.
        dragTo(longPress(card(0, 0)), at(root.findViewById(R.id.fragments_videos_fab_delete), 0.5f, 0.5f));
        AppHost.runUntil(() -> cardTitles(0).equals(Arrays.asList("B")), 5000);
        assertEquals(Arrays.asList("B"), cardTitles(0));
        assertEquals(Arrays.asList("A", "B", "D"), rows("SELECT title FROM video ORDER BY title"));
    }

    @Test
    public void listScrollsOnlyWhenADraggedCardNearsAnEdge() throws Exception {
        // Ten categories make the list taller than the scroll view, so there is room to scroll.
        openVideosTab(true, "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8", "C9", "C10");
        storeVideos(1, "A");
        Object card = longPress(card(0, 0));
        // Only start, location and end events are sent, never a drop, so no card moves and only
        // the scrolling is checked.
        event(DragEvent.ACTION_DRAG_STARTED, card, new float[2]);
        ScrollView scrollView = fragment().getView().findViewById(R.id.fragment_videos_scroll_view);
        // Scrolling to 600 leaves room in both directions; the value stays at 600 when the point
        // is a tenth below the top.
        scrollView.scrollTo(0, 600);

        event(DragEvent.ACTION_DRAG_LOCATION, card, at(scrollView, 0.1f, 0.5f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll applies any scroll still in progress before the position is read.
        scrollView.computeScroll();
        assertEquals(600, scrollView.getScrollY());

        event(DragEvent.ACTION_DRAG_LOCATION, card, at(scrollView, 0.1f, 0.97f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scrollView.computeScroll();
        // A point 97% of the way down counts as near the bottom edge, and the list moves 30 px,
        // from 600 to 630.
        assertEquals(630, scrollView.getScrollY());
        event(DragEvent.ACTION_DRAG_ENDED, card, new float[2]);
    }

    /**
     * Starts the app with these categories stored, grants the media access if asked, and taps the
     * videos tab.
     */
    private View openVideosTab(boolean grant, String... names) throws Exception {
        // Starts the app with a billing service that owns nothing and sells nothing, as
        // BillingServiceStandIn answers.
        main = AppHost.startApp(new BillingServiceStandIn(), false);
        inBackground(() -> {
            for (int i = 0; i < names.length; i++) {
                // Every category is stored red (255, 0, 0) with pos_cat equal to its index, so the
                // order of the names is the display order.
                VideoCategory category = new VideoCategory(names[i], 255, 0, 0);
                category.setPositionCategory(i);
                TscTsbDatabase.getTscTsbDatabase(main).videosCategoryDao().insertCategory(category);
            }
        });
        // The grant comes before the tab opens, so the fragment finds access and loads at once.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // The pager slides to the tab; its last frame puts the page on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewPager) main.findViewById(R.id.activity_main_view_pager)).computeScroll();
        // Without the grant only the view is awaited, since the list stays hidden; with it, the
        // wait is for one header per stored name.
        AppHost.runUntil(() -> fragment() != null && fragment().getView() != null
                && (!grant || categories().getChildCount() == names.length), 5000);
        settle();
        return fragment().getView();
    }

    /** Stores videos (files with a duration) in the category, and waits for their cards. */
    private List<File> storeVideos(long categoryId, String... titles) throws Exception {
        List<File> files = new ArrayList<>();
        for (String title : titles) {
            files.add(videoFile(title + ".mp4", 1000));
        }
        inBackground(() -> {
            for (int i = 0; i < titles.length; i++) {
                // Positions start at i + 1, matching the 1-based positions the app writes.
                Video video = new Video(titles[i], categoryId, Uri.fromFile(files.get(i)).toString(), i + 1);
                TscTsbDatabase.getTscTsbDatabase(main).videoDao().insertVideo(video);
            }
        });
        // Category ids follow insertion order from 1, so id 1 is header 0 and id 2 is header 1.
        int category = (int) categoryId - 1;
        // A positive width means the first card has been laid out, which at() needs to compute
        // drag points.
        AppHost.runUntil(() -> cardTitles(category).size() == titles.length && card(category, 0) != null && card(category, 0).getWidth() > 0, 5000);
        settle();
        return files;
    }

    /** A video file; the media player reads its duration from Robolectric's media info. */
    private File videoFile(String name, int durationMillis) throws Exception {
        File file = folder.newFile(name);
        // Media info is registered per data source, so the player reports this duration for the
        // file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(file.getPath())), new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
        return file;
    }

    /** Clicks the button that opens the document picker, picks the file and returns the import dialog. */
    private AlertDialog pick(View button, File file) {
        button.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The picker must be the document picker, filtered to video MIME types.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Holds a finger on the view until its long press, then lifts it; returns the local state of
     * the drag the app started (null when none).
     */
    private Object longPress(View view) {
        View decor = main.getWindow().getDecorView();
        // Reflection reaches ViewRootImpl's mLocalDragState, the local state of the last started
        // drag. Clearing it first makes a press that starts no drag return null instead of an
        // earlier drag's state.
        Object viewRoot = ReflectionHelpers.callInstanceMethod(decor, "getViewRootImpl");
        ReflectionHelpers.setField(viewRoot, "mLocalDragState", null);
        float[] at = at(view, 0.5f, 0.5f);
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Idling 100 ms past the long-press timeout lets the long-press callback fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // CANCEL ends the gesture without the release counting as a click.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, at[0], at[1], 0));
        return ReflectionHelpers.getField(viewRoot, "mLocalDragState");
    }

    /** The events of a drag that is dropped at the point, as the window sends them. */
    private void dragTo(Object localState, float[] at) {
        // The start and end events carry (0, 0); only the location and drop events carry the
        // target point.
        event(DragEvent.ACTION_DRAG_STARTED, localState, new float[2]);
        event(DragEvent.ACTION_DRAG_LOCATION, localState, at);
        event(DragEvent.ACTION_DROP, localState, at);
        event(DragEvent.ACTION_DRAG_ENDED, localState, new float[2]);
        // The drop's effects, such as dialogs and database writes, run after dispatch, so the
        // looper gets time before any check.
        settle();
    }

    /**
     * Builds the event with Robolectric's DragEventBuilder and dispatches it from the decor view,
     * so it reaches the views under the point as window dispatch would.
     */
    private void event(int action, Object localState, float[] at) {
        main.getWindow().getDecorView().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                .setLocalState(localState).setX(at[0]).setY(at[1]).build());
    }

    /** The window point at these fractions of the view's width and height. */
    private static float[] at(View view, float x, float y) {
        // Coordinates are taken in the window, as the decor view dispatches them; for example, a
        // 200×100 view at (10, 50) with fractions 0.5, 0.5 gives (110, 100).
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new float[] {location[0] + view.getWidth() * x, location[1] + view.getHeight() * y};
    }

    /**
     * Returns the index-th spectrum ColorItem under the palette, found depth-first in child order;
     * an index past the count throws.
     */
    private static View colour(View view, int index) {
        List<View> items = new ArrayList<>();
        collectColours(view, items);
        return items.get(index);
    }

    /**
     * A ColorItem is collected without searching its own children.
     */
    private static void collectColours(View view, List<View> items) {
        if (view instanceof ColorItem) {
            items.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectColours(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    /**
     * The fragment is looked up on each call, so this follows whichever VideosFragment the manager
     * holds; it returns null while none is attached.
     */
    private VideosFragment fragment() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideosFragment) {
                return (VideosFragment) fragment;
            }
        }
        return null;
    }

    private ViewGroup categories() {
        // The layout holds one header per category; leaving drag mode replaces it with a new
        // object, so it is fetched again on every call.
        return fragment().getView().findViewById(R.id.fragment_videos_linear_layout);
    }

    private List<String> categoryTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < categories().getChildCount(); i++) {
            titles.add(((TextView) categories().getChildAt(i).findViewById(R.id.recycler_view_header_title)).getText().toString());
        }
        return titles;
    }

    private RecyclerView videos(int category) {
        return categories().getChildAt(category).findViewById(R.id.recycler_view_container_recycler_view);
    }

    private View card(int category, int position) {
        // Returns null while no holder is laid out at that position.
        RecyclerView.ViewHolder holder = videos(category).findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The titles of the cards shown in the category, in their order. */
    private List<String> cardTitles(int category) {
        List<String> titles = new ArrayList<>();
        // The count comes from the adapter, so cards not yet laid out appear as null entries,
        // which keeps a wait on the titles from passing early.
        for (int i = 0; i < videos(category).getAdapter().getItemCount(); i++) {
            View card = card(category, i);
            titles.add(card == null ? null : ((TextView) card.findViewById(R.id.video_card_item_text)).getText().toString());
        }
        return titles;
    }

    /** Each row of the query, its columns joined by spaces. */
    private List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        inBackground(() -> {
            // getString turns numeric columns into decimal text, so an id_category of 1 becomes
            // "1".
            try (Cursor cursor = TscTsbDatabase.getTscTsbDatabase(main).query(sql, null)) {
                while (cursor.moveToNext()) {
                    StringBuilder row = new StringBuilder(cursor.getString(0));
                    for (int i = 1; i < cursor.getColumnCount(); i++) {
                        row.append(' ').append(cursor.getString(i));
                    }
                    rows.add(row.toString());
                }
            }
        });
        return rows;
    }

    /** Room refuses the main thread. */
    private static void inBackground(Runnable work) throws InterruptedException {
        // join blocks until the work ends, so results the lambda wrote are visible when this
        // returns.
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    private static void settle() {
        // The condition never holds, so the main looper gets the full 500 ms to run queued tasks.
        AppHost.runUntil(() -> false, 500);
    }
}
