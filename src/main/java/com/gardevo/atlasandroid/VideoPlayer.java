package com.gardevo.atlasandroid;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Full-screen player for a video handed over by a WebView: plays the "path" extra from the
 * "duration" position (milliseconds) and closes when the video ends.
 */
public class VideoPlayer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, after which requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_player);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        // Starts at the given millisecond position, 0 when the extra is absent.
        videoView.seekTo(getIntent().getIntExtra("duration", 0));
        videoView.start();
    }
}
