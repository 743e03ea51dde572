package app.audio;

import com.welvotra.welvotra_app.MainActivity;

import java.io.File;

import io.flutter.plugin.common.MethodChannel;

/**
 * Plays the synthesized speech file on the requested route, on the UI thread.
 */
public final class PlayAudioRunnable implements Runnable {
    public final MainActivity activity;
    public final File file;
    public final String route;
    public final MethodChannel.Result result;
    public final int kind;

    public PlayAudioRunnable(MainActivity activity, File file, String route, MethodChannel.Result result, int kind) {
        this.activity = activity;
        this.file = file;
        this.route = route;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.activity.playAudioFile(this.file, this.route, this.result);
    }
}
