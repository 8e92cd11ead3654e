/*
 * Robolectric tests of how the launch screen refreshes its content, plus two narrower checks on
 * matrix parsing and wallpaper deletion. Each test starts the app through AppHost with serving on,
 * off, or pointed at an edited copy of the content. It then checks the loading views, the stored
 * rows, the course files written to external storage, or that MainActivity is reached. The helpers
 * count, text and execute send raw SQL straight through the TscTsbDatabase open helper, so
 * assertions read the stored rows themselves. Tests that stop serving or serve another folder
 * count on the @After hook to serve the default content again.
 */
package com.book.snow.snowboardbook.ui.activities;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Wallpaper;
import com.book.snow.snowboardbook.host.AppHost;
import com.book.snow.snowboardbook.repositories.TscTsbDatabase;
import com.book.snow.snowboardbook.repositories.WallpaperDao;
import com.book.snow.snowboardbook.services.content.PlistService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Holds the edited content copy for the version test; JUnit creates it before each test and
     * deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @After
    public void serveAgain() throws Exception {
        // Runs after every test, passing or failing, so the next test starts with the default
        // content served again, even if this one stopped serving or served its copied folder.
        AppHost.stopServing();
        AppHost.serve();
    }

    @Test
    public void startsWithProgressBarStatusAndRetryButton() throws Exception {
        AppHost.newProcess();
        AppHost.serve();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        ProgressBar progressBar = activity.findViewById(R.id.activity_loading_progress_bar);
        TextView status = activity.findViewById(R.id.activity_loading_status);
        ImageButton retry = activity.findViewById(R.id.activity_loading_retry_button);
        // isShown is true only if the bar and all its ancestors are visible and attached, so this
        // checks the loading screen is really on display right after setup.
        assertTrue(progressBar.isShown());
        assertNotNull(status);
        assertNotNull(retry);
    }

    @Test
    public void refreshFillsTheDatabaseWritesTheCourseFilesAndOpensMain() throws Exception {
        // A non-null MainActivity from startApp means the launch got through the refresh to the
        // main screen.
        assertNotNull(AppHost.startApp(new BillingServiceStandIn(), false));

        // These counts are those of the served content: two categories and three courses, which
        // matches the three courseRead calls in the matrix test below.
        assertEquals(2, count("course_category"));
        assertEquals(3, count("course"));
        // The blank wallpaper and the three of the zip.
        assertEquals(4, count("wallpaper"));
        // Course files go under the external files dir in S_Chapitres/fr/<course id>. Each is
        // checked with isFile, so a directory of that name fails too, and the name is the
        // assertion message.
        File c1 = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "S_Chapitres/fr/C1");
        for (String name : new String[] {"C1_icone.png", "C1_livre.png", "C1_coach.png", "C1_resume.txt", "C1_liens.txt"}) {
            assertTrue(name, new File(c1, name).isFile());
        }
    }

    @Test
    public void firstRunWithTheServerDownShowsTheErrorAndRetryWorks() throws Exception {
        AppHost.newProcess();
        // With serving stopped on a fresh process, the first download must fail. runUntil polls
        // the condition for up to 20000 ms, and its result is asserted.
        AppHost.stopServing();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ImageButton retry = activity.findViewById(R.id.activity_loading_retry_button);
        TextView status = activity.findViewById(R.id.activity_loading_status);

        assertTrue(AppHost.runUntil(() -> retry.getVisibility() == View.VISIBLE, 20000));
        assertEquals(activity.getString(R.string.activity_loading_error_download), status.getText().toString());
        assertEquals(Color.RED, status.getCurrentTextColor());

        // Serving must be back on before the click, so the retry's download succeeds; follow then
        // waits up to 60 s for MainActivity to be started from this activity.
        AppHost.serve();
        retry.performClick();
        assertNotNull(AppHost.follow(activity, MainActivity.class, 60000));
    }

    @Test
    public void afterOneGoodRunTheServerDownStillOpensMain() throws Exception {
        AppHost.startApp(new BillingServiceStandIn(), false);
        // No newProcess here: the content stored by the good run stays, and the test expects the
        // launch to reach MainActivity even though the download cannot happen.
        AppHost.stopServing();

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNotNull(AppHost.follow(activity, MainActivity.class, 20000));
    }

    @Test
    public void aNewContentVersionIsRefreshedAndKeepsTheSelectedWallpaper() throws Exception {
        AppHost.startApp(new BillingServiceStandIn(), false);
        // In SQLite the comparison gives 1 or 0, so this one statement selects only the row with
        // the greatest path_image and clears is_selected on every other row.
        execute("UPDATE wallpaper SET is_selected = (path_image = (SELECT max(path_image) FROM wallpaper))");
        String selected = text("SELECT path_image FROM wallpaper WHERE is_selected = 1");

        // The same content, one version up, with course C1 retitled and its summary's version raised.
        Path data = temporaryFolder.getRoot().toPath();
        // The walk's first entry is the root itself, which resolves onto the existing, still empty
        // temporary root, so without REPLACE_EXISTING that first copy would throw. Directories
        // come before their contents, so each is created before its files are copied.
        try (Stream<Path> files = Files.walk(Paths.get("stubs/content/Data"))) {
            // The cast lets the stream be looped with for-each, so an IOException from Files.copy
            // propagates instead of having to be caught inside a lambda.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(Paths.get("stubs/content/Data").relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path matrix = data.resolve("S_Matrice/fr/SnowCoachMatrix_V2.plist");
        // Each replace must match the plist text exactly, tabs and newlines included. If the
        // layout differs, nothing changes and the failure only shows later, at the title
        // assertion.
        String plist = new String(Files.readAllBytes(matrix), StandardCharsets.UTF_8)
                .replace("<key>numVersionFlipBoard</key>\n\t<string>1</string>", "<key>numVersionFlipBoard</key>\n\t<string>2</string>")
                .replace("Les premières glisses", "Glisses revues")
                .replace("C1_resume.txt</string>\n\t\t\t<key>numVersionFilename-txt</key>\n\t\t\t<string>1", "C1_resume.txt</string>\n\t\t\t<key>numVersionFilename-txt</key>\n\t\t\t<string>2");
        Files.write(matrix, plist.getBytes(StandardCharsets.UTF_8));
        AppHost.stopServing();
        AppHost.serve(data.toFile());

        // A new process over the same database: the launch must see version 2, rewrite course 1's
        // title, keep the chosen wallpaper and add no wallpaper rows, so the count stays at 4.
        AppHost.newProcess();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNotNull(AppHost.follow(activity, MainActivity.class, 60000));
        assertEquals("Glisses revues", text("SELECT title FROM course WHERE id = 1"));
        assertEquals(selected, text("SELECT path_image FROM wallpaper WHERE is_selected = 1"));
        assertEquals(4, count("wallpaper"));
    }

    @Test
    public void theMatrixGivesEachCourseItsPlaceInTheList() {
        List<Object> places = new ArrayList<>();
        // The proxy records only courseRead calls, joining their second and third arguments with a
        // slash. Returning null for every other call only works for callbacks whose return type is
        // not primitive.
        new PlistService().parseMatrix((PlistService.PlistParserInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlistService.PlistParserInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("courseRead")) {
                        places.add(args[1] + "/" + args[2]);
                    }
                    return null;
                }), new File("stubs/content/Data/S_Matrice/fr/SnowCoachMatrix_V2.plist"));
        // The three courses arrive in order, each with its place and the total of 3.
        assertEquals("[1/3, 2/3, 3/3]", places.toString());
    }

    @Test
    public void wallpapersOtherThanTheGivenPathsAreDeleted() throws Exception {
        AppHost.newProcess();
        // The DAO is used on a separate thread and joined, so both writes are done before the
        // query below reads the table.
        WallpaperDao wallpapers = TscTsbDatabase.getTscTsbDatabase(RuntimeEnvironment.getApplication()).wallpaperDao();
        Thread thread = new Thread(() -> {
            wallpapers.insertAll(Arrays.asList(new Wallpaper("/Fonds/a.jpg"), new Wallpaper("/Fonds/b.jpg"), new Wallpaper("/Fonds/c.jpg")));
            wallpapers.deleteAllExcept(new String[] {"/Fonds/a.jpg", "/Fonds/c.jpg"});
        });
        thread.start();
        thread.join();
        // Ordering in the subquery makes group_concat list the remaining paths alphabetically:
        // b.jpg is gone, and a.jpg and c.jpg stay.
        assertEquals("/Fonds/a.jpg /Fonds/c.jpg", text("SELECT group_concat(path_image, ' ') FROM (SELECT path_image FROM wallpaper ORDER BY path_image)"));
    }

    private static int count(String table) {
        // The table name is pasted into the SQL, so only fixed table names are passed.
        return Integer.parseInt(text("SELECT count(*) FROM " + table));
    }

    /**
     * Returns the first column of the first row as a string. The query must return a row: with
     * none, moveToFirst fails and getString throws. The cursor is closed by try-with-resources.
     */
    private static String text(String sql) {
        try (Cursor cursor = TscTsbDatabase.getTscTsbDatabase(RuntimeEnvironment.getApplication())
                .getOpenHelper().getReadableDatabase().query(sql)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private static void execute(String sql) {
        // Writes straight through the writable database, outside any DAO, so the app only sees the
        // change when it next reads the table.
        TscTsbDatabase.getTscTsbDatabase(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase().execSQL(sql);
    }
}
