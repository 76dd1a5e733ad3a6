/*
 * Plays the raw splash video and opens MainActivity when it finishes, or at once if the setup
 * throws. jump checks isFinishing, so a late completion callback cannot start MainActivity a
 * second time.
 */
package ir.lormevel.manasek;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class Tizer extends Activity {

    VideoView vidHolder;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tizer);
        try {
            vidHolder = (VideoView) findViewById(R.id.vdoSplash);
            Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash);
            vidHolder.setVideoURI(videoUri);

            // Places the video surface above the window so that it is visible over the layout.
            vidHolder.setZOrderOnTop(true);
            vidHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer player) {
                    jump();
                }
            });
            vidHolder.start();
        } catch (Exception e) {
            jump();
        }
    }

    private void jump() {
        if (isFinishing()) return;
        startActivity(new Intent(Tizer.this, MainActivity.class));
        finish();
    }
}
