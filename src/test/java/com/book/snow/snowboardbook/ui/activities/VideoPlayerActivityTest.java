/*
 * Drives VideoPlayerActivity, opened with a video path extra, through Robolectric's
 * ShadowVideoView. It checks the player state and the controls shown after play, a tap that
 * pauses, a resume at the same position, completion, restart and return, the last of which
 * finishes the activity.
 */
package com.book.snow.snowboardbook.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.book.snow.snowboardbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void playsPausesResumesAndEnds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.VIDEO_PLAYER_EXTRA, "/storage/videos/jump.mp4");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView videoView = player.findViewById(R.id.activity_video_player_video_view);
        ShadowVideoView video = shadowOf(videoView);
        View play = player.findViewById(R.id.activity_video_player_play_button);
        View pause = player.findViewById(R.id.activity_video_player_pause_button);
        View restart = player.findViewById(R.id.activity_video_player_restart_button);
        View back = player.findViewById(R.id.activity_video_player_return_button);
        View frame = player.findViewById(R.id.activity_video_player_video_frame);

        // Play hands the extra's path to the VideoView, starts it and hides the play button.
        play.performClick();
        assertEquals("/storage/videos/jump.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, play.getVisibility());

        // 1.5 s into the video, a tap on the frame pauses it.
        videoView.seekTo(1500);
        // Tapping the frame while playing pauses and shows both the pause and return controls.
        frame.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());

        // The pause button resumes playback from the saved 1500 ms, and both controls hide again.
        pause.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(1500, videoView.getCurrentPosition());
        assertEquals(View.GONE, pause.getVisibility());
        assertEquals(View.GONE, back.getVisibility());

        // At the end a tap on the frame does nothing; restart plays again and return leaves.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, restart.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        // After the end, the frame tap must not bring back the pause control.
        frame.performClick();
        assertEquals(View.GONE, pause.getVisibility());
        restart.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, restart.getVisibility());
        // A second completion shows the return control again before it is tapped.
        video.getOnCompletionListener().onCompletion(null);
        back.performClick();
        assertTrue(player.isFinishing());
    }
}
