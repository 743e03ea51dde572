package app.audio;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.welvotra.welvotra_app.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import io.flutter.plugin.common.MethodChannel;

/**
 * Mode 1, set by the first constructor, does the route warmup and then posts a mode 0 task to the
 * UI thread. Mode 0 starts the recording session.
 */
public final class BluetoothWarmupTask implements Runnable {
    public final int mode;
    public final int generation;
    public final MainActivity activity;
    public final String routeName;
    public final MethodChannel.Result callback;
    public final String audioSource;
    public final String audioRecordApi;
    public final int sampleRate;

    public BluetoothWarmupTask(int generation, MainActivity activity, String routeName, MethodChannel.Result callback, String audioSource, String audioRecordApi, int sampleRate) {
        this.mode = 1;
        this.generation = generation;
        this.activity = activity;
        this.routeName = routeName;
        this.callback = callback;
        this.audioSource = audioSource;
        this.audioRecordApi = audioRecordApi;
        this.sampleRate = sampleRate;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                activity.startRecordingSession(this.routeName, this.audioSource, this.audioRecordApi, this.sampleRate, this.generation, this.callback);
                return;
            }
            default: {
                MainActivity activity = this.activity;
                // A changed microphoneGeneration means this request was superseded. It is answered
                // through CallbackTask, and no routing or warmup is done.
                if (this.generation != activity.microphoneGeneration) {
                    activity.runOnUiThread(new CallbackTask(this.callback, 3));
                    return;
                }
                activity.applyInputRoute(this.routeName);
                AudioManager audioManager = activity.audioManager;
                if (audioManager == null) {
                    activity.logNative("native Bluetooth SCO warmup skipped: AudioManager unavailable");
                } else if (Build.VERSION.SDK_INT < 31) {
                    activity.logNative("native Bluetooth SCO/HFP warmup before capture");
                    long deadline = System.currentTimeMillis() + 5000L;
                    boolean ready = false;
                    while (System.currentTimeMillis() < deadline) {
                        AudioDeviceInfo[] inputs = audioManager.getDevices(1);
                        Intrinsics.checkNotNullExpressionValue(inputs, "getDevices(...)");
                        boolean sawBluetooth = false;
                        for (AudioDeviceInfo info : inputs) {
                            // Bluetooth SCO or BLE headset input
                            if (info.getType() == 7 || info.getType() == 26) {
                                sawBluetooth = true;
                                break;
                            }
                        }
                        if (audioManager.isBluetoothScoOn() && sawBluetooth) {
                            activity.logNative("native Bluetooth SCO/HFP ready for capture");
                            ready = true;
                            break;
                        }
                        try {
                            Thread.sleep(150L);
                        } catch (InterruptedException e) {
                            // An interrupt ends polling early and is then reported as not
                            // confirmed.
                            break;
                        }
                    }
                    // Capture still starts when SCO is not confirmed; only the input list is
                    // logged.
                    if (!ready) {
                        AudioDeviceInfo[] inputs = audioManager.getDevices(1);
                        StringBuilder builder = new StringBuilder();
                        builder.append("");
                        int count = 0;
                        for (AudioDeviceInfo input : inputs) {
                            count++;
                            if (count > 1) {
                                builder.append(", ");
                            }
                            builder.append((CharSequence) MainActivity.describeAudioDevice(input));
                        }
                        builder.append("");
                        String described = builder.toString();
                        activity.logNative("native Bluetooth SCO/HFP not confirmed after 5000ms; isBluetoothScoOn=" + audioManager.isBluetoothScoOn() + "; inputs=[" + described + "]");
                    }
                } else {
                    // On API 31 and up there is a fixed 500 ms wait with no readiness check; an
                    // interrupt just shortens it.
                    activity.logNative("native Bluetooth communication device warmup (Android 12+)");
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                    }
                    AudioDeviceInfo communicationDevice = audioManager.getCommunicationDevice();
                    CharSequence productName = communicationDevice != null ? communicationDevice.getProductName() : null;
                    if (productName == null) {
                        productName = "none";
                    }
                    int deviceType;
                    if (communicationDevice != null) {
                        deviceType = communicationDevice.getType();
                    } else {
                        deviceType = -1;
                    }
                    activity.logNative("native Bluetooth warmup complete; communicationDevice=" + productName + " (type=" + deviceType + ")");
                }
                // Every path past the generation check ends by starting the session on the UI
                // thread.
                activity.runOnUiThread(new BluetoothWarmupTask(activity, this.routeName, this.audioSource, this.audioRecordApi, this.sampleRate, this.generation, this.callback));
                return;
            }
        }
    }

    public BluetoothWarmupTask(MainActivity activity, String routeName, String audioSource, String audioRecordApi, int sampleRate, int generation, MethodChannel.Result callback) {
        this.mode = 0;
        this.activity = activity;
        this.routeName = routeName;
        this.audioSource = audioSource;
        this.audioRecordApi = audioRecordApi;
        this.sampleRate = sampleRate;
        this.generation = generation;
        this.callback = callback;
    }
}
