package com.welvotra.welvotra_app;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import com.yandex.authsdk.internal.AuthSdkActivity;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String TTS = "online.welvotra.audio/tts";
    private static final String AUTH = "online.welvotra.auth/providers";
    private static final String PLAYBACK = "online.welvotra.audio/playback";
    private static final String CUE = "online.welvotra.audio/cue";
    private static final String MIC = "online.welvotra.audio/microphone";
    private static final String DEVICES = "online.welvotra.audio/devices";
    private static final String FILES = "online.welvotra.files/picker";
    private static final String ATTACHMENT = "online.welvotra.feedback/attachment";

    private ActivityController<MainActivity> controller;
    private MainActivity a;

    /** Keeps every answer as "ok" or the error code, with the last value and message. */
    private static final class Answer implements MethodChannel.Result {
        final List<String> codes = new ArrayList<>();
        Object value;
        String message;

        @Override
        public void success(Object result) {
            codes.add("ok");
            value = result;
        }

        @Override
        public void error(String code, String msg, Object details) {
            codes.add(code);
            message = msg;
        }

        @Override
        public void notImplemented() {
            codes.add("notImplemented");
        }
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
    }

    @After
    public void tearDown() {
        a.stopRecording();
    }

    private Answer call(String channel, String method, Object... keysAndValues) throws Exception {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Answer answer = new Answer();
        a.channels.get(channel).handler.onMethodCall(new MethodCall(method, args), answer);
        return answer;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, for at most five seconds of real time. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            idle(0);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private static void assertAnswers(Answer answer, String... codes) {
        assertEquals(Arrays.asList(codes), answer.codes);
    }

    private void readyTts() {
        shadowOf(a.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private List<Object> sentArguments(String method) {
        List<Object> out = new ArrayList<>();
        for (MethodCall sent : a.microphoneChannel.sent) {
            if (sent.method.equals(method)) {
                out.add(sent.arguments);
            }
        }
        return out;
    }

    private Answer pick(String channel, String method, int requestCode, String uri, byte[] bytes)
            throws Exception {
        Answer answer = call(channel, method);
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        shadowOf(a.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(bytes));
        a.onActivityResult(requestCode, RESULT_OK, new Intent().setData(Uri.parse(uri)));
        return answer;
    }

    private static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    @Test
    public void speakPlaysSynthesizedFileAndAnswersWhenPlaybackEnds() throws Exception {
        readyTts();
        shadowOf(a.textToSpeech).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        Answer speak = call(TTS, "speak", "text", "hello");
        File file = a.playbackFile;
        assertEquals("hello", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
        assertTrue(a.mediaPlayer.isPlaying());
        idle(0);
        assertAnswers(speak);

        idle(5000);
        assertAnswers(speak, "ok");
        assertNull(speak.value);
        assertFalse(file.exists());
    }

    @Test
    public void ttsStopAnswersPendingSpeak() throws Exception {
        readyTts();
        Answer speak = call(TTS, "speak", "text", "hello");
        File file = a.pendingSpeechFile;
        assertAnswers(speak);

        Answer stop = call(TTS, "stop");
        idle(0);
        assertAnswers(stop, "ok");
        assertAnswers(speak, "ok");
        assertNull(speak.value);
        assertFalse(file.exists());
    }

    @Test
    public void isLanguageAvailableReflectsEngine() throws Exception {
        readyTts();
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("de-DE"));
        assertEquals(true, call(TTS, "isLanguageAvailable", "language", "de-DE").value);
        assertEquals(false, call(TTS, "isLanguageAvailable", "language", "fi-FI").value);
    }

    @Test
    public void vkidSignInUsesPkceAndAnswersToken() throws Exception {
        Answer answer = call(AUTH, "signIn", "provider", "vkid");
        Uri uri = shadowOf(a).getNextStartedActivity().getData();
        assertEquals("1234567", uri.getQueryParameter("client_id"));
        assertEquals("vk1234567://vk.com/blank.html", uri.getQueryParameter("redirect_uri"));
        assertEquals("S256", uri.getQueryParameter("code_challenge_method"));
        String state = uri.getQueryParameter("state");
        String challenge = uri.getQueryParameter("code_challenge");
        assertNotNull(state);

        a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "vk1234567://vk.com/blank.html?code=c0de&device_id=dev1&state=" + state)));
        assertAnswers(answer, "ok");
        Map<?, ?> result = (Map<?, ?>) answer.value;
        assertEquals("vkid", result.get("provider"));
        JSONObject token = new JSONObject((String) result.get("token"));
        assertEquals("c0de", token.getString("code"));
        assertEquals("dev1", token.getString("deviceId"));
        assertEquals(state, token.getString("state"));
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest(token.getString("codeVerifier").getBytes(StandardCharsets.UTF_8));
        assertEquals(challenge, Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }

    @Test
    public void yandexSignInAnswersAccessToken() throws Exception {
        Answer answer = call(AUTH, "signIn", "provider", "yandex");
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(4301, started.requestCode);
        assertEquals(AuthSdkActivity.class.getName(), started.intent.getComponent().getClassName());

        Intent data = new Intent().putExtra("com.yandex.authsdk.EXTRA_TOKEN", new D2.k_2("y-token"));
        a.onActivityResult(4301, RESULT_OK, data);
        assertAnswers(answer, "ok");
        Map<?, ?> result = (Map<?, ?>) answer.value;
        assertEquals("yandex", result.get("provider"));
        assertEquals("y-token", new JSONObject((String) result.get("token")).getString("accessToken"));
    }

    @Test
    public void playWritesBytesRoutesAndAnswersWhenPlaybackEnds() throws Exception {
        AudioDeviceInfo speaker = device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        shadowOf(a.audioManager).setAvailableCommunicationDevices(Collections.singletonList(speaker));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(300, 0));
        byte[] bytes = {1, 2, 3};
        Answer play = call(PLAYBACK, "play", "audioBytes", bytes, "format", "mp3", "outputRoute", "phone-speaker");
        File file = a.playbackFile;
        assertTrue(file.getName().endsWith(".mp3"));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        assertEquals(speaker, a.audioManager.getCommunicationDevice());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, a.audioManager.getMode());

        idle(100);
        assertAnswers(play);
        idle(300);
        assertAnswers(play, "ok");
        assertFalse(file.exists());
    }

    @Test
    public void playbackStopAnswersPendingPlay() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(10000, 0));
        Answer play = call(PLAYBACK, "play", "audioBytes", new byte[] {7});
        File file = a.playbackFile;
        Answer stop = call(PLAYBACK, "stop");
        idle(0);
        assertAnswers(play, "ok");
        assertAnswers(stop, "ok");
        assertNull(a.mediaPlayer);
        assertFalse(file.exists());
    }

    @Test
    public void microphoneReadyCuePlaysTone() throws Exception {
        Answer cue = call(CUE, "playMicrophoneReady", "outputRoute", "headset");
        assertAnswers(cue, "ok");
        String description = (String) cue.value;
        assertTrue(description, description.startsWith("tone_generator_music:volume="));
        assertTrue(description, description.endsWith(":headset"));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void ensurePermissionGrantedAtOnceOrFromPermissionResult() throws Exception {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Answer granted = call(MIC, "ensurePermission");
        assertAnswers(granted, "ok");
        assertEquals("granted", granted.value);

        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Answer asked = call(MIC, "ensurePermission");
        assertAnswers(asked);
        assertEquals(4101, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(4101, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PERMISSION_GRANTED});
        assertAnswers(asked, "ok");
        assertEquals("granted", asked.value);
    }

    @Test
    public void microphoneStreamsRecordedBytesUntilStopped() throws Exception {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        byte[] pcm = {5, 6, 7, 8};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return 0;
                }
                System.arraycopy(pcm, 0, buffer, offset, pcm.length);
                return pcm.length;
            }
        });
        Answer start = call(MIC, "start", "inputRoute", "phone-mic", "androidAudioSource", "mic",
                "androidAudioRecordApi", "builder", "sampleRate", 16000);
        assertAnswers(start, "ok");
        Thread capture = a.captureThread;
        waitFor(() -> !sentArguments("audioChunk").isEmpty());
        assertArrayEquals(pcm, (byte[]) sentArguments("audioChunk").get(0));

        assertAnswers(call(MIC, "stop"), "ok");
        idle(0);
        assertFalse(capture.isAlive());
        assertNull(a.audioRecord);
        List<Object> status = sentArguments("captureStatus");
        assertTrue(status.toString(), status.contains("native microphone audio source: MIC (1), override=mic"));
        assertTrue(status.toString(), status.contains("native audio record api: builder"));
        assertTrue(status.toString(), status.contains("native microphone audio received from phone-mic"));
        String last = (String) status.get(status.size() - 1);
        assertTrue(last, last.startsWith("native microphone capture ended: chunks="));

        Answer unsupported = call(MIC, "start", "inputRoute", "phone-mic", "sampleRate", 0);
        assertAnswers(unsupported, "audio_record_unavailable");
        assertEquals(AudioManager.MODE_NORMAL, a.audioManager.getMode());
    }

    @Test
    public void listDevicesMergesDuplicatesAndFallsBackToDefaults() throws Exception {
        ShadowAudioManager sam = shadowOf(a.audioManager);
        sam.setOutputDevices(Arrays.asList(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER),
                device(AudioDeviceInfo.TYPE_WIRED_HEADPHONES), device(AudioDeviceInfo.TYPE_WIRED_HEADSET)));
        List<?> outputs = (List<?>) call(DEVICES, "listOutputDevices").value;
        assertEquals(2, outputs.size());
        Map<?, ?> speaker = (Map<?, ?>) outputs.get(0);
        Map<?, ?> wired = (Map<?, ?>) outputs.get(1);
        assertEquals("phone-speaker", speaker.get("id"));
        assertEquals(true, speaker.get("isDefault"));
        assertEquals("wired-headset", wired.get("id"));
        assertEquals("wired", wired.get("type"));
        assertEquals(true, wired.get("inputCapable"));
        assertEquals(true, wired.get("outputCapable"));

        sam.setInputDevices(Collections.emptyList());
        List<?> defaults = (List<?>) call(DEVICES, "listInputDevices").value;
        assertEquals(1, defaults.size());
        assertEquals("phone-mic", ((Map<?, ?>) defaults.get(0)).get("id"));
        assertEquals(true, ((Map<?, ?>) defaults.get(0)).get("isDefault"));
        sam.setInputDevices(Arrays.asList(device(AudioDeviceInfo.TYPE_USB_DEVICE),
                device(AudioDeviceInfo.TYPE_USB_HEADSET), device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO)));
        List<?> inputs = (List<?>) call(DEVICES, "listInputDevices").value;
        assertEquals(2, inputs.size());
        assertEquals("usb-audio", ((Map<?, ?>) inputs.get(0)).get("id"));
        assertEquals("headset", ((Map<?, ?>) inputs.get(1)).get("id"));
        assertEquals("bluetooth", ((Map<?, ?>) inputs.get(1)).get("type"));
    }

    @Test
    public void setOutputDeviceRoutesAndSetInputDeviceEchoes() throws Exception {
        AudioDeviceInfo headset = device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
        shadowOf(a.audioManager).setAvailableCommunicationDevices(
                Arrays.asList(device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE), headset));
        Answer output = call(DEVICES, "setOutputDevice", "route", "headset");
        assertAnswers(output, "ok");
        assertTrue((String) output.value, ((String) output.value).startsWith("native output communication route: headset -> "));
        assertEquals(headset, a.audioManager.getCommunicationDevice());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, a.audioManager.getMode());

        assertEquals("native input route selected: usb-audio",
                call(DEVICES, "setInputDevice", "route", "usb-audio").value);
    }

    @Test
    public void pickersAnswerFileNameBytesAndSize() throws Exception {
        byte[] text = "Guten Tag".getBytes(StandardCharsets.UTF_8);
        Answer file = pick(FILES, "pickLearningTextFile", 4201, "content://docs/lesson.txt", text);
        assertAnswers(file, "ok");
        Map<?, ?> picked = (Map<?, ?>) file.value;
        assertEquals("lesson.txt", picked.get("fileName"));
        assertArrayEquals(text, (byte[]) picked.get("bytes"));
        assertEquals(text.length, picked.get("size"));

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        Answer image = pick(ATTACHMENT, "pickFeedbackJpeg", 4202, "content://docs/photo", jpeg);
        assertAnswers(image, "ok");
        Map<?, ?> attached = (Map<?, ?>) image.value;
        assertEquals("photo.jpg", attached.get("fileName"));
        assertArrayEquals(jpeg, (byte[]) attached.get("bytes"));
        assertEquals(jpeg.length, attached.get("size"));
    }

    @Test
    public void deviceChangesAreSentToDart() {
        ShadowAudioManager sam = shadowOf(a.audioManager);
        AudioDeviceInfo usb = device(AudioDeviceInfo.TYPE_USB_HEADSET);
        sam.addOutputDevice(usb, true);
        idle(0);
        assertEquals(1, sentArguments("audioDevicesChanged").size());
        sam.removeOutputDevice(usb, true);
        idle(0);
        assertEquals(2, sentArguments("audioDevicesChanged").size());
    }

    @Test
    public void destroyAnswersPendingSpeakAndPlayback() throws Exception {
        readyTts();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(10000, 0));
        Answer speak = call(TTS, "speak", "text", "hello");
        Answer play = call(PLAYBACK, "play", "audioBytes", new byte[] {1});
        idle(0);
        assertAnswers(speak);
        assertAnswers(play);

        controller.pause().stop().destroy();
        idle(0);
        assertAnswers(speak, "ok");
        assertAnswers(play, "ok");
    }

    @Test
    public void speakRejectsBadRequests() throws Exception {
        assertAnswers(call(TTS, "speak", "text", "hello"), "tts_not_ready");
        readyTts();
        assertAnswers(call(TTS, "speak", "text", "  "), "invalid_text");
        Answer language = call(TTS, "speak", "text", "hello", "language", "fi-FI");
        assertAnswers(language, "language_unavailable");
        assertEquals("TTS language is not available: fi-FI", language.message);
    }

    @Test
    public void vkidSignInFailures() throws Exception {
        Answer first = call(AUTH, "signIn", "provider", "vkid");
        assertAnswers(call(AUTH, "signIn", "provider", "vkid"), "auth_in_progress");
        a.onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("vk1234567://vk.com/blank.html?code=c&device_id=d&state=forged")));
        assertAnswers(first, "vkid_state_mismatch");

        Answer second = call(AUTH, "signIn", "provider", "vkid");
        a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "vk1234567://vk.com/blank.html#error=access_denied&error_description=User%20denied")));
        assertAnswers(second, "vkid_failed");
        assertEquals("User denied", second.message);

        assertAnswers(call(AUTH, "signIn", "provider", "google"), "unsupported_provider");
    }

    @Test
    public void yandexSignInFailures() throws Exception {
        Answer cancelled = call(AUTH, "signIn", "provider", "yandex");
        a.onActivityResult(4301, RESULT_CANCELED, null);
        assertAnswers(cancelled, "yandex_cancelled");

        Answer failed = call(AUTH, "signIn", "provider", "yandex");
        a.onActivityResult(4301, RESULT_OK,
                new Intent().putExtra("com.yandex.authsdk.EXTRA_ERROR", new D2.a_2("account locked")));
        assertAnswers(failed, "yandex_failed");
        assertEquals("account locked", failed.message);
    }

    @Test
    public void playAndSetOutputDeviceRejectMissingArguments() throws Exception {
        assertAnswers(call(PLAYBACK, "play", "audioBytes", new byte[0]), "invalid_audio");
        assertNull(a.mediaPlayer);
        assertAnswers(call(DEVICES, "setOutputDevice", "route", " "), "invalid_route");
    }

    @Test
    public void parkedMicrophoneStartFailsWhenPermissionDenied() throws Exception {
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Answer start = call(MIC, "start", "inputRoute", "phone-mic");
        assertAnswers(start);
        a.onRequestPermissionsResult(4101, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PERMISSION_DENIED});
        assertAnswers(start, "microphone_permission_denied");
        assertNull(a.audioRecord);
    }

    @Test
    public void headsetStartStoppedDuringWarmupIsCancelled() throws Exception {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Answer start = call(MIC, "start", "inputRoute", "headset");
        assertAnswers(call(MIC, "stop"), "ok");
        Thread.sleep(700);
        waitFor(() -> !start.codes.isEmpty());
        assertAnswers(start, "microphone_start_cancelled");
        assertNull(a.audioRecord);
    }

    @Test
    public void textPickerRejectsLargeFileAndHandlesCancelAndBusy() throws Exception {
        Answer large = pick(FILES, "pickLearningTextFile", 4201, "content://docs/big.txt", new byte[100001]);
        assertAnswers(large, "file_too_large");
        assertEquals("Selected file is too large. Maximum is 100 KB.", large.message);

        Answer first = call(FILES, "pickLearningTextFile");
        Answer second = call(FILES, "pickLearningTextFile");
        assertAnswers(first, "file_picker_busy");
        a.onActivityResult(4201, RESULT_CANCELED, null);
        assertAnswers(second, "ok");
        assertNull(second.value);
    }

    @Test
    public void imagePickerRejectsEmptyAndOversizedImages() throws Exception {
        Answer empty = pick(ATTACHMENT, "pickFeedbackJpeg", 4202, "content://docs/empty.jpg", new byte[0]);
        assertAnswers(empty, "feedback_attachment_invalid");
        assertEquals("Selected image is empty.", empty.message);
        Answer large = pick(ATTACHMENT, "pickFeedbackJpeg", 4202, "content://docs/big.jpg", new byte[1048577]);
        assertAnswers(large, "feedback_attachment_invalid");
        assertEquals("Selected image is too large. Maximum is 1 MB.", large.message);
    }
}
