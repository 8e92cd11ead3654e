package com.book.snow.snowboardbook.ui.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.book.snow.snowboardbook.R;

/**
 * Plays the path passed in VIDEO_PLAYER_EXTRA. A tap on the overlay frame toggles pause, and
 * buttons appear at pause and end.
 */
public class VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener {

    public static final String VIDEO_PLAYER_EXTRA = "com.book.snow.snowboardbook.ui.activities.VideoPlayer";

    // ----- Class Objects -----
    private boolean finished;
    /**
     * Playback position in milliseconds, saved at pause and used to seek back on resume.
     */
    private int stopPosition;

    // ----- UI Controls -----
    private VideoView videoView;
    private FrameLayout videoFrameLayout;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton restartButton;
    private ImageButton returnButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_player);

        // Setup Listener for video stopped event.
        videoView = findViewById(R.id.activity_video_player_video_view);
        videoView.setOnCompletionListener(this);
        videoFrameLayout = findViewById(R.id.activity_video_player_video_frame);

        // Add onClick Listeners on buttons.
        playButton = findViewById(R.id.activity_video_player_play_button);
        pauseButton = findViewById(R.id.activity_video_player_pause_button);
        restartButton = findViewById(R.id.activity_video_player_restart_button);
        returnButton = findViewById(R.id.activity_video_player_return_button);
        playButton.setOnClickListener(view -> playButtonOnClicked());
        videoFrameLayout.setOnClickListener(view -> videoFrameLayoutOnClicked());
        pauseButton.setOnClickListener(view -> pauseButtonOnClicked());
        restartButton.setOnClickListener(view -> restartButtonOnClicked());
        returnButton.setOnClickListener(view -> returnButtonOnClicked());
    }

    /**
     * Called when the video ends: marks it finished and shows the return and restart buttons.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Once true, taps on the frame are ignored until restart or play clears it.
        finished = true;
        returnButton.setVisibility(View.VISIBLE);
        restartButton.setVisibility(View.VISIBLE);
    }

    /***
     * Play onClick Listener. Cause video to start.
     */
    private void playButtonOnClicked() {
        // The path is read on each press, so the intent must carry VIDEO_PLAYER_EXTRA.
        String videoPath = getIntent().getExtras().getString(VIDEO_PLAYER_EXTRA);
        videoView.setVideoPath(videoPath);
        finished = false;
        videoView.start();
        playButton.setVisibility(View.GONE);
    }

    /***
     * Return onClick Listener. Finish the VideoPlayerActivity.
     */
    private void returnButtonOnClicked() {
        finish();
    }

    /***
     * Pause onClick Listener. Resumes the video from the position where it was paused.
     */
    private void pauseButtonOnClicked() {
        // This button resumes playback. It mirrors the resume branch of videoFrameLayoutOnClicked.
        videoView.seekTo(stopPosition);
        videoView.start();
        pauseButton.setVisibility(View.GONE);
        returnButton.setVisibility(View.GONE);
    }

    /***
     * Restart button Listener.
     */
    private void restartButtonOnClicked() {
        restartButton.setVisibility(View.GONE);
        returnButton.setVisibility(View.GONE);
        finished = false;
        // After completion, start() plays the video again from the beginning.
        videoView.start();
    }

    /**
     * Click listener for the Frame that covers the Video View. Handles the resume and pause of the video.
     */
    private void videoFrameLayoutOnClicked() {
        if (!finished) {
            if (videoView.isPlaying()) {
                // Saved before pause() so the resume branch can seek back to this exact spot.
                stopPosition = videoView.getCurrentPosition();
                videoView.pause();
                pauseButton.setVisibility(View.VISIBLE);
                returnButton.setVisibility(View.VISIBLE);
            } else {
                videoView.seekTo(stopPosition);
                videoView.start();
                pauseButton.setVisibility(View.GONE);
                returnButton.setVisibility(View.GONE);
            }
        }
    }
}
