/*
 * Robolectric test of the custom links file kept by LocalDataService. It saves three links into
 * 9.txt and deletes through the service, checking the raw file content after each deletion. It
 * then reads the links back.
 */
package com.book.snow.snowboardbook.services.content;

import android.app.Application;

import com.book.snow.snowboardbook.domain.Link;
import com.book.snow.snowboardbook.host.AppHost;
import com.book.snow.snowboardbook.services.AppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalDataServiceTest {

    @Test
    public void customLinksFileRemovesOnlyTheWholeFirstMatchingEntry() throws Exception {
        AppHost.newProcess();
        Application application = RuntimeEnvironment.getApplication();
        AppService.initialize(application);
        LocalDataService service = new LocalDataService();
        // Checks that the test starts with no links for this file name.
        assertTrue(service.getCustomLinks("9.txt").isEmpty());

        service.saveLink("9.txt", "x", "a");
        service.saveLink("9.txt", "b", "y");
        service.saveLink("9.txt", "x", "a");
        // "a$b$" is found across two entries, which is no entry.
        service.deleteLink(new Link("a", "b", true), "9.txt");
        File file = new File(application.getFilesDir(), "9.txt");
        assertEquals("x$a$b$y$x$a$", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // With "x$a$" stored twice, only the first entry is removed and the later one stays at the
        // end.
        service.deleteLink(new Link("x", "a", true), "9.txt");
        assertEquals("b$y$x$a$", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        List<String> links = new ArrayList<>();
        for (Link link : service.getCustomLinks("9.txt")) {
            links.add(link.getName() + " " + link.getUrl());
        }
        // Links come back in file order as name and url pairs.
        assertEquals("[b y, x a]", links.toString());
    }
}
