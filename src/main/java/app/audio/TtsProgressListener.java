/*
 * Follows text-to-speech progress only for the utterance the activity is waiting on, matched by
 * pendingUtteranceId. On completion it takes and clears the activity's pending result, file and
 * route. It then either hands a non-empty file to a UI-thread task or deletes the file and answers
 * through another one. Errors go to the activity's failure handling.
 */
package app.audio;

import android.speech.tts.UtteranceProgressListener;

import com.welvotra.welvotra_app.MainActivity;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodChannel;

public final class TtsProgressListener extends UtteranceProgressListener {
    public final MainActivity activity;

    public TtsProgressListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDone(final String utteranceId) {
        final MainActivity mainActivity = this.activity;
        // Only the utterance whose id equals pendingUtteranceId is handled. Any other utterance is
        // ignored.
        if (Intrinsics.areEqual(utteranceId, mainActivity.pendingUtteranceId)) {
            final MethodChannel.Result speechResult = mainActivity.pendingSpeechResult;
            final File speechFile = mainActivity.pendingSpeechFile;
            final String speechRoute = mainActivity.pendingSpeechRoute;
            // Clearing happens before any branch, so a repeated callback with the same non-null id
            // no longer matches and cannot answer the result twice.
            mainActivity.pendingSpeechResult = null;
            mainActivity.pendingUtteranceId = null;
            mainActivity.pendingSpeechFile = null;
            mainActivity.pendingSpeechRoute = null;
            // With no result to answer, only the file is removed.
            if (speechResult == null) {
                if (speechFile != null) {
                    speechFile.delete();
                }
            } else if (speechFile != null && speechFile.exists() && speechFile.length() != 0) {
                mainActivity.runOnUiThread(new PlayAudioRunnable(mainActivity, speechFile, speechRoute, speechResult, 0));
            } else {
                // A null, missing or zero-length file is deleted when present, and the result is
                // handed to CallbackTask on the UI thread.
                if (speechFile != null) {
                    speechFile.delete();
                }
                mainActivity.runOnUiThread(new CallbackTask(speechResult, 2));
            }
        }
    }

    @Override
    public void onError(final String utteranceId) {
        final MainActivity mainActivity = this.activity;
        if (Intrinsics.areEqual(utteranceId, mainActivity.pendingUtteranceId)) {
            mainActivity.failPendingSpeech("TextToSpeech playback failed.");
        }
    }

    @Override
    public void onStart(final String s) {
    }

    @Override
    public void onError(final String utteranceId, final int errorCode) {
        final MainActivity mainActivity = this.activity;
        if (Intrinsics.areEqual(utteranceId, mainActivity.pendingUtteranceId)) {
            mainActivity.failPendingSpeech("TextToSpeech playback failed with code " + errorCode + '.');
        }
    }
}
