package app.audio;

import android.speech.tts.UtteranceProgressListener;

import com.welvotra.welvotra_app.MainActivity;

import java.io.File;

import S2.j;

public final class TtsProgressListener extends UtteranceProgressListener {
    public final MainActivity activity;

    public TtsProgressListener(final MainActivity activity) {
        this.activity = activity;
        super();
    }

    @Override
    public void onDone(final String utteranceId) {
        final MainActivity mainActivity = this.activity;
        // Only the utterance whose id equals vkidCodeVerifier is handled. Every other utterance is
        // ignored.
        if (n3.h_2.a(utteranceId, mainActivity.vkidCodeVerifier)) {
            final j vkidCallback = mainActivity.vkidCallback;
            final File pendingVkidFile = mainActivity.pendingVkidFile;
            final String pendingVkidState = mainActivity.pendingVkidState;
            // The pending fields are copied to locals and cleared before any work runs. The
            // activity then no longer holds them, and only the captured values are used below.
            mainActivity.vkidCallback = null;
            mainActivity.vkidCodeVerifier = null;
            mainActivity.pendingVkidFile = null;
            mainActivity.pendingVkidState = null;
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
                mainActivity.runOnUiThread(new ErrorReplyRunnable(vkidCallback, 2));
            }
        }
    }

    @Override
    public void onError(final String utteranceId) {
        final MainActivity mainActivity = this.activity;
        if (n3.h_2.a(utteranceId, mainActivity.vkidCodeVerifier)) {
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
        if (n3.h_2.a(utteranceId, mainActivity.vkidCodeVerifier)) {
            mainActivity.failVkidAuth("TextToSpeech playback failed with code " + n + '.');
        }
    }
}
