package app.audio;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers a stored result on the UI thread. Kind 0 (a speech request ended unplayed) and kind 1
 * (playback ended) answer null; kinds 2 and 3 answer with an error.
 */
public final class CallbackTask implements Runnable {
    public final MethodChannel.Result result;
    public final int kind;

    public CallbackTask(MethodChannel.Result result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                this.result.error("tts_error", "TextToSpeech produced no audio.", null);
                return;
            case 3:
                this.result.error("microphone_start_cancelled", "Microphone start was cancelled.", null);
                return;
            default:
                this.result.success(null);
                return;
        }
    }
}
