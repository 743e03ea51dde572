package app.audio;

import android.media.AudioRecord;

import com.welvotra.welvotra_app.MainActivity;

import java.util.Arrays;

/*
 * Reads microphone buffers off the UI thread and posts a copy of each
 * chunk read to the UI thread.
 */
public final class MicrophoneCaptureTask implements Runnable {
    public final int bufferSize;
    public final MainActivity activity;
    public final AudioRecord recorder;
    public final String route;

    public MicrophoneCaptureTask(int bufferSize, MainActivity activity, AudioRecord recorder, String route) {
        this.bufferSize = bufferSize;
        this.activity = activity;
        this.recorder = recorder;
        this.route = route;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        int chunks = 0;
        int nonZeroChunks = 0;
        // One buffer is reused for every read.
        byte[] buffer = new byte[bufferSize];
        // capturing is checked only between reads, so a blocking read finishes before the loop can
        // stop.
        while (activity.capturing) {
            int bytesRead = recorder.read(buffer, 0, buffer.length);
            // Zero and negative returns from read, which are error codes, are skipped without
            // ending the loop.
            if (bytesRead > 0) {
                // The chunk is copied because buffer is overwritten by the next read while the UI
                // thread may still hold it.
                byte[] chunk = Arrays.copyOf(buffer, bytesRead);
                chunks += 1;
                // nonZeroChunks counts chunks with at least one non-zero byte; only the first such
                // chunk is logged.
                for (byte value : chunk) {
                    if (value != 0) {
                        nonZeroChunks += 1;
                        if (nonZeroChunks == 1) {
                            activity.logNative("native microphone audio received from " + route);
                        }
                        break;
                    }
                }
                activity.runOnUiThread(new DispatchTask(activity, 1, chunk));
            }
        }
        activity.logNative("native microphone capture ended: chunks=" + chunks
            + ", nonZeroChunks=" + nonZeroChunks);
    }
}
