/*
 * Receives the outcome of a Bluetooth profile proxy request. On connect it stores a headset proxy
 * in a shared holder and releases a latch that a waiting thread can block on. On a headset
 * disconnect it clears the activity's headset and voice-recognition state.
 */
package app.audio;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import com.welvotra.welvotra_app.MainActivity;

import java.util.concurrent.CountDownLatch;

public final class BluetoothProfileListener implements BluetoothProfile.ServiceListener {
    public final kotlin.jvm.internal.Ref.ObjectRef headsetHolder;
    public final CountDownLatch latch;
    public final MainActivity activity;

    public BluetoothProfileListener(final kotlin.jvm.internal.Ref.ObjectRef headsetHolder, final CountDownLatch latch, final MainActivity activity) {
        this.headsetHolder = headsetHolder;
        this.latch = latch;
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(final int profile, final BluetoothProfile bluetoothProfile) {
        // profile 1 is BluetoothProfile.HEADSET
        if (profile == 1) {
            this.headsetHolder.element = (BluetoothHeadset) bluetoothProfile;
        }
        // The latch is counted down for every profile, not only the headset, so a waiter is
        // released even when the holder stays unset.
        this.latch.countDown();
    }

    @Override
    public void onServiceDisconnected(final int profile) {
        if (profile == 1) {
            final MainActivity activity = this.activity;
            activity.bluetoothHeadset = null;
            activity.bluetoothDevice = null;
            activity.voiceRecognitionActive = false;
        }
    }
}
