package app.audio;

import methodresult.MethodResult;

public final class PlaybackErrorReporter implements Runnable {
    public final int kind;
    public final MethodResult callback;
    public final String message;

    public PlaybackErrorReporter(MethodResult callback, String message, int kind) {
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
                MethodResult methodResult = this.callback;
                methodResult.error("audio_playback_failed", this.message, null);
                return;
            }
            default: {
                MethodResult methodResult2 = this.callback;
                methodResult2.error("tts_error", this.message, null);
                return;
            }
        }
    }
}
