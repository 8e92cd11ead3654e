/*
 * Serves as the first screen: it initializes the application service, asks the view model to
 * refresh the app content and shows progress as a percentage. When the refresh completes, it
 * records in shared preferences that a download has succeeded and opens MainActivity. When it
 * fails, that stored flag decides the outcome: with a past success it proceeds anyway; without one
 * it shows an error and a retry button that restarts the refresh. isRefreshing and
 * isLaunchingNextActivity keep late callbacks and repeated completions from acting twice.
 */
package com.book.snow.snowboardbook.ui.activities;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.services.AppService;
import com.book.snow.snowboardbook.services.network.NetworkingService;
import com.book.snow.snowboardbook.viewmodel.LaunchActivityViewModel;

public class LaunchActivity extends AppCompatActivity implements NetworkingService.DownloadServiceRefreshDataInterface
{
    //region Instance Properties

    private LaunchActivityViewModel launchActivityViewModel;
    private ProgressBar loadingProgressBar;
    private TextView statusTextView;
    private ImageButton retryButton;
    /**
     * True between startRefreshing and the completion or failure callback; it gates progress
     * updates and cancellation on destroy.
     */
    private boolean isRefreshing = false;
    /**
     * Makes the launch happen at most once even if completion is reported more than once.
     */
    private boolean isLaunchingNextActivity = false;

    //endregion

    //region Overriden / Generated / Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_layout);

        // We want to call this here because this is the most early activity.
        AppService.initialize(getApplicationContext());
        this.launchActivityViewModel = ViewModelProviders.of(this).get(LaunchActivityViewModel.class);
        this.loadingProgressBar = findViewById(R.id.activity_loading_progress_bar);
        this.statusTextView = findViewById(R.id.activity_loading_status);
        this.retryButton = findViewById(R.id.activity_loading_retry_button);
        this.retryButton.setOnClickListener(this::retryButtonPressed);
        this.startRefreshing();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Background work is cancelled only while a refresh is still running.
        if(this.isRefreshing)
        {
            this.launchActivityViewModel.cancelAllBackgroundTasks();
        }
    }

    //endregion
    //region Private Methods

    private void startRefreshing()
    {
        this.isRefreshing = true;
        // Clears the earlier error state (red text and retry button) before retrying.
        this.statusTextView.setVisibility(View.INVISIBLE);
        this.statusTextView.setText("");
        this.statusTextView.setTextColor(getResources().getColor(R.color.grey));
        this.retryButton.setVisibility(View.INVISIBLE);
        this.loadingProgressBar.setVisibility(View.VISIBLE);
        // The activity is passed both as context and as the callback that receives progress,
        // failure and completion.
        this.launchActivityViewModel.refreshAppContent(this, this);
    }

    //endregion
    //region Click Listeners

    private void retryButtonPressed(View view)
    {
        this.startRefreshing();
    }

    //endregion
    //region Overridden from DownloadServiceRefreshDataInterface

    private void launchNextActivity()
    {
        if(!this.isLaunchingNextActivity)
        {
            this.isLaunchingNextActivity = true;
            this.isRefreshing = false;

            // Store the data download state to be sure it happened at least once before
            SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
            editor.putBoolean("download", true);
            editor.apply();

            this.loadingProgressBar.setVisibility(View.INVISIBLE);
            // start Home Screen activity
            Intent startMainActivityIntent = new Intent(LaunchActivity.this, MainActivity.class);
            startActivity(startMainActivityIntent);
            // Finishing removes this screen from the back stack.
            LaunchActivity.this.finish();
        }
    }

    private void errorOnRefreshing()
    {
        this.isRefreshing = false;

        // If the app has been successfully opened once before (containing all needed data), we use it even if there's a network error
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        Boolean isSuccessfullyDownloaded = sharedPreferences.getBoolean("download", false);

        // A stored success skips the error screen and opens MainActivity with the content already
        // on the device.
        if(isSuccessfullyDownloaded)
        {
            this.launchNextActivity();
        }
        // Otherwise, the user generally can't display anything, so we show the error view
        else
        {
            this.loadingProgressBar.setVisibility(View.INVISIBLE);
            this.statusTextView.setTextColor(Color.RED);
            this.statusTextView.setVisibility(View.VISIBLE);
            this.statusTextView.setText(R.string.activity_loading_error_download);
            this.retryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshAppContentFailed(String errorString)
    {
        this.errorOnRefreshing();
    }

    @Override
    public void refreshAppContentInProgress(int progress)
    {
        // Progress that arrives after a failure or completion is ignored; for example 42 is shown
        // as "42%".
        if(this.isRefreshing)
        {
            this.statusTextView.setText(String.valueOf(progress) + "%");
            this.statusTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshAppContentCompleted()
    {
        this.launchNextActivity();
    }

    //endregion
}
