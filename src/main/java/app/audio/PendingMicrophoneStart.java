/*
 * Holds the parameters of a microphone start request together with the Flutter result that must
 * later be answered. Equality, hashing and text form all cover the five fields.
 */
package app.audio;

import kotlin.jvm.internal.Intrinsics;
import io.flutter.plugin.common.MethodChannel;

public final class PendingMicrophoneStart {
    public final String inputRoute;
    public final String audioSource;
    public final String audioRecordApi;
    public final int sampleRate;
    public final MethodChannel.Result result;

    /**
     * References are stored as given. The three strings may be null, since equals and hashCode
     * check for it, but result is dereferenced in both, so it must not be null.
     */
    public PendingMicrophoneStart(final String inputRoute, final String audioSource, final String audioRecordApi, final int sampleRate, final MethodChannel.Result result) {
        this.inputRoute = inputRoute;
        this.audioSource = audioSource;
        this.audioRecordApi = audioRecordApi;
        this.sampleRate = sampleRate;
        this.result = result;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o instanceof PendingMicrophoneStart) {
            if (Intrinsics.areEqual(this.inputRoute, ((PendingMicrophoneStart) o).inputRoute)) {
                if (Intrinsics.areEqual(this.audioSource, ((PendingMicrophoneStart) o).audioSource)) {
                    if (Intrinsics.areEqual(this.audioRecordApi, ((PendingMicrophoneStart) o).audioRecordApi)) {
                        if (this.sampleRate == ((PendingMicrophoneStart) o).sampleRate) {
                            // Two requests with the same settings but distinct Result objects
                            // count as different unless Result's own equals says they match.
                            if (this.result.equals(((PendingMicrophoneStart) o).result)) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step adds a field's hash and multiplies by 31, with null strings adding 0. For
        // example, all strings null and sampleRate 16000 give 0, 0, 0, then 16000*31 = 496000,
        // plus result.hashCode().
        int hash = (this.inputRoute == null ? 0 : this.inputRoute.hashCode()) * 31;
        hash = (hash + (this.audioSource == null ? 0 : this.audioSource.hashCode())) * 31;
        hash = (hash + (this.audioRecordApi == null ? 0 : this.audioRecordApi.hashCode())) * 31;
        hash = (Integer.hashCode(this.sampleRate) + hash) * 31;
        return this.result.hashCode() + hash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PendingMicrophoneStart(inputRoute=");
        sb.append((Object) this.inputRoute);
        // Labels for audioSource and audioRecordApi differ from the field names, so output shows
        // androidAudioSource and androidAudioRecordApi.
        sb.append(", androidAudioSource=");
        sb.append((Object) this.audioSource);
        sb.append(", androidAudioRecordApi=");
        sb.append((Object) this.audioRecordApi);
        sb.append(", sampleRate=");
        sb.append(this.sampleRate);
        sb.append(", result=");
        sb.append(this.result);
        sb.append(')');
        return sb.toString();
    }
}
