/*
 * Reacts to audio devices being added or removed by posting the same task to the activity's UI
 * thread, without looking at which devices changed.
 */
package app.audio;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import com.welvotra.welvotra_app.MainActivity;

public final class AudioDeviceListener extends AudioDeviceCallback {
    public final MainActivity activity;

    public AudioDeviceListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAudioDevicesAdded(final AudioDeviceInfo[] array) {
        // The device array is unused, so additions and removals trigger identical work.
        this.activity.runOnUiThread(new ActivityRunnable(0, this.activity));
    }

    @Override
    public void onAudioDevicesRemoved(final AudioDeviceInfo[] array) {
        this.activity.runOnUiThread(new ActivityRunnable(0, this.activity));
    }
}
