package app.audio;

import android.media.AudioTrack;
import android.media.ToneGenerator;

/**
 * Posted with a delay so a sound finishes before its player is released: kind 2 releases an
 * AudioTrack, kind 3 a ToneGenerator.
 */
public final class DelayedRelease implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedRelease(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                ((AudioTrack) this.target).release();
                return;
            default:
                ((ToneGenerator) this.target).release();
                return;
        }
    }
}
