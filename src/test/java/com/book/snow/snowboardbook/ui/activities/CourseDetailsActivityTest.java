/*
 * Robolectric tests that drive CourseDetailsActivity from the app's start. startWithFreeCourse
 * downloads the free course from the courses tab, and open taps that course and follows the
 * activity it starts. The tests check the title, picture, description and default links. They
 * check adding, editing and deleting custom links against the file 1.txt. They check that the book
 * is decrypted into external files, handed to a viewer by content URI, and its path sent to
 * DeleteService, which removes it when the task goes. The last test checks that DecryptService
 * gives null for a file it can't decrypt.
 */
package com.book.snow.snowboardbook.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.host.AppHost;
import com.book.snow.snowboardbook.services.content.DecryptService;
import com.book.snow.snowboardbook.services.content.utils.DeleteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.book.snow.snowboardbook.ui.fragments.CoursesFragmentTest.card;
import static com.book.snow.snowboardbook.ui.fragments.CoursesFragmentTest.coursesTab;
import static com.book.snow.snowboardbook.ui.fragments.CoursesFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailsActivityTest {

    @Test
    public void showsTitleImageDescriptionAndDefaultLinks() throws Exception {
        // Each test starts its own app and downloads the course before opening the details.
        CourseDetailsActivity details = open(startWithFreeCourse());

        assertEquals("Les premières glisses", details.getSupportActionBar().getTitle().toString());
        assertEquals("Les premières glisses", text(details.getWindow().getDecorView(), R.id.activity_course_details_title));
        ImageView backdrop = details.findViewById(R.id.activity_course_details_backdrop);
        // The picture loads asynchronously, so the test waits up to 5 seconds for a drawable.
        assertTrue(AppHost.runUntil(() -> backdrop.getDrawable() != null, 5000));
        assertEquals("Chausser la planche, trouver son pied avant et glisser tout droit.\nPremiers arrêts en dérapage, côté talons puis côté orteils.\n",
                text(details.getWindow().getDecorView(), R.id.activity_course_details_description));
        ViewGroup links = details.findViewById(R.id.activity_course_details_default_links_container);
        assertEquals(2, links.getChildCount());
        assertEquals("École de glisse", text(links.getChildAt(0), R.id.link_item_layout_name));
        assertEquals("Choisir sa planche", text(links.getChildAt(1), R.id.link_item_layout_name));
        // Default links are grey with edit and delete hidden, unlike custom links.
        assertEquals(details.getResources().getColor(R.color.grey), ((TextView) links.getChildAt(1).findViewById(R.id.link_item_layout_name)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, links.getChildAt(1).findViewById(R.id.link_item_layout_edit_button).getVisibility());
        assertEquals(View.INVISIBLE, links.getChildAt(1).findViewById(R.id.link_item_layout_delete_button).getVisibility());

        // Tapping a default link starts ACTION_VIEW on its URL.
        links.getChildAt(1).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.example.org/materiel/planche", open.getDataString());
    }

    @Test
    public void customLinksAreAddedEditedDeletedAndKept() throws Exception {
        MainActivity main = startWithFreeCourse();
        CourseDetailsActivity details = open(main);
        ViewGroup links = details.findViewById(R.id.activity_course_details_custom_links_container);
        File file = new File(details.getFilesDir(), "1.txt");

        Dialog add = showLinkDialog(details.findViewById(R.id.activity_course_details_add_link_button));
        Button ok = ((android.support.v7.app.AlertDialog) add).getButton(AlertDialog.BUTTON_POSITIVE);
        // The positive button stays disabled until both name and url are filled; a name alone
        // keeps it off.
        assertFalse(ok.isEnabled());
        ((EditText) add.findViewById(R.id.add_link_alert_dialog_name)).setText("Mon club");
        assertFalse(ok.isEnabled());
        ((EditText) add.findViewById(R.id.add_link_alert_dialog_url)).setText("www.club.example");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // Runs the posted work so that the new row and the file write are done before the checks.
        ShadowLooper.idleMainLooper();
        addLink(details, "Forum", "https://forum.example");
        assertEquals("Mon club", text(links.getChildAt(0), R.id.link_item_layout_name));
        // Entries are stored as name$url$ in the order they were added.
        assertEquals("Mon club$www.club.example$Forum$https://forum.example$", read(file));

        // A link without a scheme opens with http://.
        links.getChildAt(0).performClick();
        assertEquals("http://www.club.example", shadowOf(details).getNextStartedActivity().getDataString());

        // The edit dialog opens prefilled with the link's current name.
        Dialog edit = showLinkDialog(links.getChildAt(0).findViewById(R.id.link_item_layout_edit_button));
        assertEquals("Mon club", ((EditText) edit.findViewById(R.id.add_link_alert_dialog_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.add_link_alert_dialog_name)).setText("Le club");
        ((android.support.v7.app.AlertDialog) edit).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Le club", text(links.getChildAt(0), R.id.link_item_layout_name));
        // Editing removes the old entry and appends the edited one, so the file order changes
        // while the edited link is still the first row shown.
        assertEquals("Forum$https://forum.example$Le club$www.club.example$", read(file));

        // Delete asks first; only the positive button removes the entry.
        links.getChildAt(1).findViewById(R.id.link_item_layout_delete_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Supprimer ce lien ?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The deleted row stays in the container but becomes GONE, while the file already holds
        // only the remaining entry.
        assertEquals(View.GONE, links.getChildAt(1).getVisibility());
        assertEquals("Le club$www.club.example$", read(file));

        // Finishing and reopening rebuilds the list from the file, so only the kept link comes
        // back.
        details.finish();
        CourseDetailsActivity reopened = open(main);
        ViewGroup kept = reopened.findViewById(R.id.activity_course_details_custom_links_container);
        assertEquals(1, kept.getChildCount());
        assertEquals("Le club", text(kept.getChildAt(0), R.id.link_item_layout_name));
    }

    @Test
    public void bookOpensDecryptedInViewerAndIsDeletedWithTheTask() throws Exception {
        CourseDetailsActivity details = open(startWithFreeCourse());
        // The decrypted book is written into this course folder next to the encrypted one.
        File folder = new File(details.getExternalFilesDir(null), "S_Chapitres/fr/C1");

        details.findViewById(R.id.activity_course_details_tsb_button).performClick();
        Intent[] viewer = new Intent[1];
        // Decryption runs in the background, so the test waits for the viewer intent; the one-slot
        // array lets the lambda store it.
        assertTrue(AppHost.runUntil(() -> (viewer[0] = shadowOf(details).getNextStartedActivity()) != null, 5000));
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/pdf", viewer[0].getType());
        assertEquals("content://com.fr.snowbard.thesnowcoach.android.provider/courses/S_Chapitres/fr/C1/C1_livreb.pdf", viewer[0].getDataString());
        // The viewer reads the file only through the read grant on the content URI.
        assertTrue((viewer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File decrypted = new File(folder, "C1_livreb.pdf");
        // The decrypted copy must begin with the PDF header.
        assertTrue(read(decrypted).startsWith("%PDF-"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.activity_course_details_tsb_button).getVisibility());

        // The path sent to DeleteService is the decrypted copy, not the encrypted book.
        Intent delete = startedService(DeleteService.class);
        assertEquals(decrypted.getPath(), delete.getStringExtra(Intent.EXTRA_TEXT));
        // Runs the service with that intent; the file must survive until the task is removed.
        ServiceController<DeleteService> service = Robolectric.buildService(DeleteService.class, delete).create().startCommand(0, 1);
        assertTrue(decrypted.exists());
        service.get().onTaskRemoved(new Intent());
        assertFalse(decrypted.exists());

        // With the book missing, only the toast shows.
        assertTrue(new File(folder, "C1_livre.pdf").delete());
        details.findViewById(R.id.activity_course_details_tsb_button).performClick();
        // Waits 300 ms with a condition that never holds, giving the background work time to fail.
        AppHost.runUntil(() -> false, 300);
        assertEquals(details.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        // No viewer starts when the encrypted book is missing.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aBookThatCannotBeDecryptedGivesNoFile() {
        List<File> given = new ArrayList<>();
        // The callback still runs once when the book can't be decrypted, and the value it gets is
        // checked to be null.
        new DecryptService(new File(RuntimeEnvironment.getApplication().getFilesDir(), "C1_livre.pdf").getPath(), given::add).execute();
        assertTrue(AppHost.runUntil(() -> !given.isEmpty(), 5000));
        assertNull(given.get(0));
    }

    /** From the app's start: downloads the free course on the courses tab. */
    public static MainActivity startWithFreeCourse() throws Exception {
        MainActivity main = AppHost.startApp(new BillingServiceStandIn(), false);
        View tab = coursesTab(main);
        // Tapping a card that isn't downloaded starts the download; the wait ends when its
        // not-downloaded marker is hidden.
        card(tab, "Débuter", 0).performClick();
        assertTrue(AppHost.runUntil(() -> card(tab, "Débuter", 0).findViewById(R.id.category_card_item_image_not_downloaded).getVisibility() == View.GONE, 5000));
        return main;
    }

    /** Taps the downloaded free course and starts the details it asks for. */
    public static CourseDetailsActivity open(MainActivity main) throws ReflectiveOperationException {
        // Tapping the downloaded card opens the details; follow waits up to 3 seconds for that
        // activity.
        card(coursesTab(main), "Débuter", 0).performClick();
        CourseDetailsActivity details = AppHost.follow(main, CourseDetailsActivity.class, 3000);
        // The title is filled after loading, so the wait ends once it isn't empty.
        AppHost.runUntil(() -> text(details.getWindow().getDecorView(), R.id.activity_course_details_title).length() > 0, 3000);
        return details;
    }

    private static Dialog showLinkDialog(View button) {
        button.performClick();
        // The dialog under test is the latest one shown by the click.
        return ShadowDialog.getLatestDialog();
    }

    private static void addLink(CourseDetailsActivity details, String name, String url) {
        Dialog add = showLinkDialog(details.findViewById(R.id.activity_course_details_add_link_button));
        ((EditText) add.findViewById(R.id.add_link_alert_dialog_name)).setText(name);
        ((EditText) add.findViewById(R.id.add_link_alert_dialog_url)).setText(url);
        ((android.support.v7.app.AlertDialog) add).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the add finish before the next step.
        ShadowLooper.idleMainLooper();
    }

    private static Intent startedService(Class<?> service) {
        Intent intent;
        // Drains the started services in order and returns the first one aimed at the given class;
        // any intents before it are discarded.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Fails the test when no started intent names the class.
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    private static String read(File file) throws Exception {
        // Reads the file as UTF-8 so that it compares with the stored text.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
