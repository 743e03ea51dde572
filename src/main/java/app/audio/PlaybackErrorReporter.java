package app.audio;

public final class PlaybackErrorReporter implements Runnable {
    public final int kind;
    public final S2.j callback;
    public final String message;

    public PlaybackErrorReporter(S2.j callback, String message, int kind) {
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
                S2.j methodResult = this.callback;
                methodResult.a("audio_playback_failed", this.message, null);
                return;
            }
            default: {
                S2.j methodResult2 = this.callback;
                methodResult2.a("tts_error", this.message, null);
                return;
            }
        }
    }
}
