package app.audio;

import com.welvotra.welvotra_app.MainActivity;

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
        T2.h_2 routeState = this.activity.routeState;
        // Dropped while no channel is joined, like capture status.
        if (routeState != null) {
            routeState.a("audioDevicesChanged", null, null);
        }
    }
}
