package app.audio;

import android.media.MediaPlayer;

import com.welvotra.welvotra_app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;

    public PlaybackCompletionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        MainActivity activity = this.activity;
        MethodChannel.Result result = activity.playbackResult;
        // Clearing before posting means a later completion or error cannot reply to the same
        // callback twice.
        activity.playbackResult = null;
        if (result != null) {
            activity.runOnUiThread(new CallbackTask(result, 1));
        }
        // Playback stops whether or not a callback was waiting.
        activity.stopPlayback(false);
    }
}
