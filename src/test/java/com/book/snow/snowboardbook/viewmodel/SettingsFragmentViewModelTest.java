/*
 * Checks that the settings view model falls back to "Texte indisponible" for the thanks text when
 * no plist is saved, and for both thanks and credits when the saved plist has empty thanks and no
 * credits key. AppHost.newProcess and AppService.initialize run before the view model is built on
 * the Robolectric application.
 */
package com.book.snow.snowboardbook.viewmodel;

import com.book.snow.snowboardbook.host.AppHost;
import com.book.snow.snowboardbook.services.AppService;
import com.book.snow.snowboardbook.services.content.LocalDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentViewModelTest {

    @Test
    public void missingOrEmptyMatrixTextsGiveTheNotAvailableText() throws Exception {
        AppHost.newProcess();
        AppService.initialize(RuntimeEnvironment.getApplication());
        SettingsFragmentViewModel viewModel = new SettingsFragmentViewModel(RuntimeEnvironment.getApplication());
        // No matrix saved yet.
        assertEquals("Texte indisponible", viewModel.getThanksText());

        // A matrix without credits and with empty thanks.
        new LocalDataService().savePlist("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>thanks</key><string></string></dict></plist>");
        assertEquals("Texte indisponible", viewModel.getThanksText());
        assertEquals("Texte indisponible", viewModel.getCreditsText());
    }
}
