/*
 * A Kotlin one-argument function whose behaviour is chosen by kind. Kind 0 formats an audio
 * device's type and product name. Kind 1 ignores its argument and returns a random int of at least
 * 65536. Kind 2 tests its argument for null. Any other kind narrows a PluginEntry to an
 * AudioPluginHandle, or returns null when it is not one.
 */
package app.audio;

import android.media.AudioDeviceInfo;

import com.welvotra.welvotra_app.MainActivity;

import kotlin.jvm.functions.Function1;
import kotlin.random.Random;
import pluginentry.PluginEntry;
import pluginhandle.AudioPluginHandle;

public final class AudioDeviceMapper implements Function1 {
    public final int kind;

    public AudioDeviceMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0:
                {
                    // The cast throws ClassCastException when kind 0 is given anything but an
                    // AudioDeviceInfo.
                    AudioDeviceInfo info = (AudioDeviceInfo) o;
                    int type = info.getType();
                    CharSequence productName = info.getProductName();
                    // A null product name prints as "?", so a device of type 3 with no name gives
                    // "type=3, name=?".
                    return "type=" + type + ", name=" + String.valueOf(productName == null ? "?" : productName);
                }
            case 1:
                // Random value in [65536, Integer.MAX_VALUE).
                return Random.Default.nextInt(2147418112) + 65536;
            // The Boolean is boxed on return, so callers get a Boolean object rather than a
            // primitive.
            case 2:
                return o == null;
            default:
                {
                    // A null argument passes the cast, fails instanceof and yields null.
                    PluginEntry entry = (PluginEntry) o;
                    return entry instanceof AudioPluginHandle ? (AudioPluginHandle) entry : null;
                }
        }
    }
}
