package app.audio;

import com.welvotra.welvotra_app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Tells the Dart side that the audio devices changed, through the microphone channel.
 */
public final class ActivityRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public ActivityRunnable(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MethodChannel channel = this.activity.microphoneChannel;
        // Dropped while no channel is joined, like capture status.
        if (channel != null) {
            channel.invokeMethod("audioDevicesChanged", null, null);
        }
    }
}
