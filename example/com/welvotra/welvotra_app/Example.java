package com.welvotra.welvotra_app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Base64;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The README's start (mvn -Papp test). Robolectric creates MainActivity as Android would and plays
 * the hosts: the TTS engine is ready and speaks US English, the media framework knows a length for any file, RECORD_AUDIO
 * is granted and the microphone delivers silence in real time. Then it plays the Dart side: each
 * line of the calls file (-Dcalls=FILE) is "channel method {JSON arguments}", where a string
 * "base64:..." becomes bytes; it prints the answer and each call the app sent to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // 16-bit mono at 16 kHz is 32 bytes a millisecond.
                try {
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInBytes;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowTextToSpeech tts = shadowOf(activity.textToSpeech);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            String[] parts = line.trim().split(" ", 3);
            if (parts.length < 2) {
                continue;
            }
            Answer answer = new Answer();
            Map<String, Object> arguments = parts.length == 3 ? toMap(new JSONObject(parts[2])) : new HashMap<>();
            activity.channels.get(parts[0]).handler.onMethodCall(new MethodCall(parts[1], arguments), answer);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println(parts[0] + " " + parts[1] + " -> " + answer.text);
            for (MethodCall sent : activity.microphoneChannel.sent) {
                Object value = sent.arguments instanceof byte[] ? ((byte[]) sent.arguments).length + " bytes" : sent.arguments;
                System.out.println("  to Dart: " + sent.method + " " + value);
            }
            activity.microphoneChannel.sent.clear();
        }
    }

    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof String && ((String) value).startsWith("base64:")) {
                value = Base64.decode(((String) value).substring(7), Base64.DEFAULT);
            }
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }

    private static final class Answer implements MethodChannel.Result {
        String text = "no answer yet";

        @Override
        public void success(Object result) {
            text = "value " + result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            text = "error " + errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            text = "not implemented";
        }
    }
}
