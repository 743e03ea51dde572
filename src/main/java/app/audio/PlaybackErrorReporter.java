package app.audio;

import io.flutter.plugin.common.MethodChannel;

public final class PlaybackErrorReporter implements Runnable {
    public final int kind;
    public final MethodChannel.Result callback;
    public final String message;

    public PlaybackErrorReporter(MethodChannel.Result callback, String message, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        // kind 0 reports a playback failure; any other kind reports tts_error with the same
        // message.
        switch (this.kind) {
            case 0: {
                this.callback.error("audio_playback_failed", this.message, null);
                return;
            }
            default: {
                this.callback.error("tts_error", this.message, null);
                return;
            }
        }
    }
}
