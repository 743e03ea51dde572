package app.audio;

import android.media.MediaPlayer;

import com.welvotra.welvotra_app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final MainActivity activity;

    public PlaybackErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        String message = "Audio playback failed: what=" + what + ", extra=" + extra + ".";
        MainActivity activity = this.activity;
        MethodChannel.Result result = activity.playbackResult;
        // Cleared first so the callback gets at most one reply, even if completion follows.
        activity.playbackResult = null;
        if (result != null) {
            activity.runOnUiThread(new PlaybackErrorReporter(result, message, 0));
        }
        activity.stopPlayback(false);
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
    }
}
