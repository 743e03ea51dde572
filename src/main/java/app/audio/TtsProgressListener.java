package app.audio;

import android.speech.tts.UtteranceProgressListener;

import com.welvotra.welvotra_app.MainActivity;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import methodresult.MethodResult;

public final class TtsProgressListener extends UtteranceProgressListener {
    public final MainActivity activity;

    public TtsProgressListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDone(final String utteranceId) {
        final MainActivity mainActivity = this.activity;
        // Only the utterance whose id equals pendingVkidKey is handled. Every other utterance is
        // ignored.
        if (Intrinsics.areEqual(utteranceId, mainActivity.pendingVkidKey)) {
            final MethodResult vkidCallback = mainActivity.pendingVkidResult;
            final File pendingVkidFile = mainActivity.pendingVkidFile;
            final String pendingVkidState = mainActivity.pendingVkidValue;
            // The pending fields are copied to locals and cleared before any work runs. The
            // activity then no longer holds them, and only the captured values are used below.
            mainActivity.pendingVkidResult = null;
            mainActivity.pendingVkidKey = null;
            mainActivity.pendingVkidFile = null;
            mainActivity.pendingVkidValue = null;
            // With no callback to answer, the file is only deleted.
            if (vkidCallback == null) {
                if (pendingVkidFile != null) {
                    pendingVkidFile.delete();
                }
            } else if (pendingVkidFile != null && pendingVkidFile.exists() && pendingVkidFile.length() != 0) {
                mainActivity.runOnUiThread(new PlayAudioRunnable(mainActivity, pendingVkidFile, pendingVkidState, vkidCallback, 0));
            } else {
                if (pendingVkidFile != null) {
                    pendingVkidFile.delete();
                }
                mainActivity.runOnUiThread(new CallbackTask(vkidCallback, 2));
            }
        }
    }

    @Override
    public void onError(final String utteranceId) {
        final MainActivity mainActivity = this.activity;
        if (Intrinsics.areEqual(utteranceId, mainActivity.pendingVkidKey)) {
            // Both onError overloads fail only the matching utterance.
            mainActivity.failVkidAuth("TextToSpeech playback failed.");
        }
    }

    @Override
    public void onStart(final String s) {
    }

    @Override
    public void onError(final String utteranceId, final int n) {
        final MainActivity mainActivity = this.activity;
        if (Intrinsics.areEqual(utteranceId, mainActivity.pendingVkidKey)) {
            mainActivity.failVkidAuth("TextToSpeech playback failed with code " + n + '.');
        }
    }
}
