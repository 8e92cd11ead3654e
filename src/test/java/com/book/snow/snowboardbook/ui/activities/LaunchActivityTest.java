package com.book.snow.snowboardbook.ui.activities;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void startsWithProgressBarStatusAndRetryButton() throws Exception {
        AppHost.newProcess();
        AppHost.serve();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        ProgressBar progressBar = activity.findViewById(R.id.activity_loading_progress_bar);
        TextView status = activity.findViewById(R.id.activity_loading_status);
        ImageButton retry = activity.findViewById(R.id.activity_loading_retry_button);
        assertTrue(progressBar.isShown());
        assertNotNull(status);
        assertNotNull(retry);
    }
}
