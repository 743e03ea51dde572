/*
 * Hosts a Flutter screen and answers its method-channel calls for text-to-speech, file playback,
 * test tones, microphone capture, audio-device listing, file and image picking, and sign-in
 * redirects. configureFlutterEngine joins each channel to a handler kind. Requests that finish
 * later are parked in pending result fields and answered once, from onActivityResult, onNewIntent,
 * onRequestPermissionsResult or the player and speech paths. Playback and capture share the
 * AudioManager routing state: applyOutputRoute and applyInputRoute save the prior mode once, and
 * resetAudioRouting restores it. microphoneGeneration orders starts and stops that run on other
 * threads, and onDestroy tears recording, playback and speech down in that order.
 */
package com.welvotra.welvotra_app;

import app.audio.AudioDeviceListener;
import app.audio.AudioDeviceMapper;
import app.audio.AudioMethodHandler;
import app.audio.BluetoothProfileListener;
import app.audio.BluetoothWarmupTask;
import app.audio.CallbackTask;
import app.audio.DelayedRelease;
import app.audio.DispatchTask;
import app.audio.MicrophoneCaptureTask;
import app.audio.PendingMicrophoneStart;
import app.audio.PendingVkSignIn;
import app.audio.PlaybackCompletionListener;
import app.audio.PlaybackErrorListener;
import app.audio.PlaybackErrorReporter;
import app.audio.TtsProgressListener;

import io.flutter.embedding.android.FlutterActivity;

import io.flutter.plugin.common.MethodChannel;

import T2.g_2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.io.CloseableKt;

import l1.b_2;

import org.json.JSONException;
import org.json.JSONObject;

import authclient.AuthSdkClient;

import kotlin.text.StringsKt;

public final class MainActivity extends FlutterActivity implements TextToSpeech.OnInitListener {

    /**
     * Created in configureFlutterEngine with this activity as its init listener; ttsReady becomes
     * true only when onInit reports status 0, and onDestroy stops it, shuts it down and nulls it.
     */
    public TextToSpeech textToSpeech;
    public boolean ttsReady;
    public AudioManager audioManager;
    public g_2 sessionState;
    public MethodChannel microphoneChannel;
    public AudioRecord audioRecord;
    public MediaPlayer mediaPlayer;
    /**
     * These four speech fields are set together and cleared together by failPendingSpeech and
     * clearPendingSpeech, which also delete the speech file whenever they clear it.
     */
    public MethodChannel.Result pendingSpeechResult;
    /**
     * Owned by the current playback: stopPlayback deletes it, and so does playAudioFile when
     * routing fails, so a file handed to playAudioFile must not be reused.
     */
    public File playbackFile;
    public String pendingUtteranceId;
    public File pendingSpeechFile;
    public String pendingSpeechRoute;
    /**
     * Answered at most once, because each path that replies (stopPlayback with notify, or the
     * start-failure path in playAudioFile) reads it and nulls it first.
     */
    public MethodChannel.Result playbackResult;
    public Thread captureThread;
    /**
     * Volatile so that writes made here are seen by the capture thread, which is given this
     * activity; stopRecording clears it before joining that thread.
     */
    public volatile boolean capturing;
    /**
     * Raised by every startMicrophone and stopRecording; startRecordingSession checks its captured
     * value against this twice. Example: a start captures 5, a stopRecording raises the field to
     * 6, and the session sees 5 != 6 and replies microphone_start_cancelled.
     */
    public volatile int microphoneGeneration;
    /**
     * Mode in effect before the first routing change; both routing methods save it only while it
     * is null, so repeated routing keeps the original mode, and resetAudioRouting restores it and
     * nulls it.
     */
    public Integer savedAudioMode;
    /**
     * Set by the headset branch of applyInputRoute below SDK 31; on those versions
     * resetAudioRouting undoes voice recognition and SCO only while this is true.
     */
    public boolean bluetoothScoRequested;
    /**
     * This headset proxy, its device and voiceRecognitionActive are held only after
     * applyInputRoute started voice recognition; stopVoiceRecognition stops it, closes the proxy
     * and clears all three.
     */
    public BluetoothHeadset bluetoothHeadset;
    public BluetoothDevice bluetoothDevice;
    public boolean voiceRecognitionActive;
    /**
     * Arguments of a start that is waiting for the record permission; onRequestPermissionsResult
     * either replays it through startMicrophone or rejects it.
     */
    public PendingMicrophoneStart pendingMicrophoneStart;
    public MethodChannel.Result pendingPermissionResult;
    /**
     * Each picker and sign-in result is answered by onActivityResult for its own request code, and
     * is nulled before the reply.
     */
    public MethodChannel.Result pendingFilePickResult;
    public MethodChannel.Result pendingAttachmentResult;
    public MethodChannel.Result yandexCallback;
    /**
     * Carries the expected state and code verifier; onNewIntent keeps it across intents that are
     * not the redirect and clears it once a matching redirect arrives.
     */
    public PendingVkSignIn pendingVkSignIn;
    public AudioDeviceListener deviceCallback;
    public AuthSdkClient yandexAuthSdk;

    /**
     * Registered second in configureFlutterEngine, so its calls reach handler kind 1.
     */
    public final String providersChannel;

    /**
     * The request codes are distinct so that onActivityResult and onRequestPermissionsResult can
     * tell their callers apart.
     */
    public final int microphonePermissionRequestCode;
    public final int filePickerRequestCode;
    public final int attachmentPickerRequestCode;
    public final int yandexSignInRequestCode;

    /**
     * The import limit is decimal (100000 bytes, reported as 100 KB), while the attachment limit
     * is binary (1048576 bytes, reported as 1 MB).
     */
    public final int maxImportFileBytes;
    public final int maxAttachmentBytes;
    /**
     * Upper bound for the wait on the headset profile proxy in applyInputRoute.
     */
    public final long profileProxyTimeoutMs;
    public final SecureRandom secureRandom;

    public MainActivity() {
        super();
        this.providersChannel = "online.welvotra.auth/providers";
        this.microphonePermissionRequestCode = 4101;
        this.filePickerRequestCode = 4201;
        this.attachmentPickerRequestCode = 4202;
        this.yandexSignInRequestCode = 4301;
        this.maxImportFileBytes = 100000;
        this.maxAttachmentBytes = 1048576;
        this.profileProxyTimeoutMs = 3000L;
        this.secureRandom = new SecureRandom();
    }

    /**
     * Collapses device maps that share an id into one entry per id, keeping first-seen order;
     * entries whose id is missing or not a String are dropped.
     */
    public static ArrayList mergeDeviceLists(ArrayList list) {
        LinkedHashMap merged = new LinkedHashMap<>();
        int size = list.size();
        int index = 0;
        while (index < size) {
            Object element = list.get(index);
            index++;
            Map item = (Map) element;
            Object idValue = item.get("id");
            String id = idValue instanceof String ? (String) idValue : null;
            if (id == null) {
                continue;
            }
            Map existing = (Map) merged.get(id);
            if (existing == null) {
                // A mutable copy is kept so that later duplicates can update its flags; the
                // LinkedHashMap fixes the order to the first time each id was seen.
                merged.put(id, MapsKt.toMutableMap(item));
                continue;
            }
            // The three flags are ORed across duplicates, while label and type stay from the first
            // entry. Example: two "headset" entries, one inputCapable=true and one
            // outputCapable=true, merge into one entry with both true.
            Boolean yes = Boolean.TRUE;
            existing.put("isDefault", Objects.equals(existing.get("isDefault"), yes) || Objects.equals(item.get("isDefault"), yes));
            existing.put("inputCapable", Objects.equals(existing.get("inputCapable"), yes) || Objects.equals(item.get("inputCapable"), yes));
            existing.put("outputCapable", Objects.equals(existing.get("outputCapable"), yes) || Objects.equals(item.get("outputCapable"), yes));
        }
        Collection values = merged.values();
        ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(values, 10));
        for (Object value : values) {
            // The merged entries are handed back as read-only maps.
            result.add(MapsKt.toMap((Map) value));
        }
        return result;
    }

    /**
     * Maps a device type code to a route id, and returns null when the type has no route in the
     * asked direction. Some types give a route only for output, one only for input, and others for
     * both. Example: type 4 gives "wired-headset" for output and null for input, while type 3
     * gives it both ways.
     */
    public static String routeForDevice(AudioDeviceInfo device, boolean forInput) {
        int type = device.getType();
        switch (type) {
            case 2:
                return forInput ? null : "phone-speaker";
            case 3:
                return "wired-headset";
            case 4:
                return forInput ? null : "wired-headset";
            case 7:
                return "headset";
            case 8:
                return forInput ? null : "headset";
            case 11:
            case 12:
            case 22:
                return "usb-audio";
            case 15:
                return forInput ? "phone-mic" : null;
            case 26:
                return "headset";
            default:
                return null;
        }
    }

    /**
     * Builds "name=message" text, falling back to the exception's simple class name. Example: an
     * IllegalStateException with no message and str "x" gives "x=IllegalStateException".
     */
    public static String formatErrorField(RuntimeException exc, String str) {
        String message = exc.getMessage();
        if (message == null) {
            message = exc.getClass().getSimpleName();
        }
        return str + "=" + message;
    }

    /**
     * Returns null when the device has no route in the asked direction. The id is the route
     * itself, so several devices on one route share an id, which mergeDeviceLists relies on to
     * combine them.
     */
    public static Map describeDevice(AudioDeviceInfo device, boolean forInput) {
        String route = routeForDevice(device, forInput);
        if (route == null) {
            return null;
        }
        // A non-blank product name wins, and otherwise the fixed label for the route is used.
        String label = null;
        CharSequence name = device.getProductName();
        if (name != null) {
            String text = name.toString();
            if (!StringsKt.isBlank(text)) {
                label = text;
            }
        }
        if (label == null) {
            label = labelForRoute(route);
        }
        String type;
        switch (route) {
            case "phone-mic":
            case "phone-earpiece":
            case "phone-speaker":
                type = "builtIn";
                break;
            case "usb-audio":
                type = "usb";
                break;
            case "wired-headset":
                type = "wired";
                break;
            case "headset":
                type = "bluetooth";
                break;
            default:
                type = "unknown";
                break;
        }
        // Only the built-in microphone as input and the built-in speaker as output are marked
        // default.
        boolean isDefault = forInput ? route.equals("phone-mic") : route.equals("phone-speaker");
        // Both capability flags come from asking routeForDevice in both directions, whatever
        // forInput is, so merged entries can combine them.
        return MapsKt.mapOf(new Pair[]{
                new Pair("id", route),
                new Pair("label", label),
                new Pair("type", type),
                new Pair("isDefault", isDefault),
                new Pair("inputCapable", routeForDevice(device, true) != null),
                new Pair("outputCapable", routeForDevice(device, false) != null)});
    }

    public static String getUriParameter(Uri uri, String str) {
        String queryParameter = uri.getQueryParameter(str);
        if (queryParameter != null && !StringsKt.isBlank(queryParameter)) {
            return queryParameter;
        }
        String encodedFragment = uri.getEncodedFragment();
        if (encodedFragment == null) {
            return null;
        }
        // The fragment carries the same key=value pairs as a query string.
        return Uri.parse("https://callback.local/?".concat(encodedFragment)).getQueryParameter(str);
    }

    /**
     * Lists the device type codes that belong to a route, matching routeForDevice. Any other
     * route, "phone-mic" included, gives an empty list: findOutputDevice then finds nothing, while
     * applyOutputRoute then takes any communication device.
     */
    public static List deviceTypesForRoute(String route) {
        switch (route) {
            case "usb-audio":
                return CollectionsKt.listOf(new Integer[]{22, 11, 12});
            case "wired-headset":
                return CollectionsKt.listOf(3);
            case "headset":
                return CollectionsKt.listOf(new Integer[]{7, 26});
            case "phone-earpiece":
                return CollectionsKt.listOf(1);
            case "phone-speaker":
                return CollectionsKt.listOf(2);
            default:
                return CollectionsKt.emptyList();
        }
    }

    /**
     * Single built-in microphone entry, in the same shape that describeDevice produces.
     */
    public static List defaultInputDevices() {
        return CollectionsKt.listOf(MapsKt.mapOf(new Pair[]{
                new Pair("id", "phone-mic"),
                new Pair("label", "Phone microphone"),
                new Pair("type", "builtIn"),
                new Pair("isDefault", Boolean.TRUE),
                new Pair("inputCapable", Boolean.TRUE),
                new Pair("outputCapable", Boolean.FALSE)}));
    }

    /**
     * Single built-in speaker entry, in the same shape that describeDevice produces.
     */
    public static List defaultOutputDevices() {
        return CollectionsKt.listOf(MapsKt.mapOf(new Pair[]{
                new Pair("id", "phone-speaker"),
                new Pair("label", "Phone speaker"),
                new Pair("type", "builtIn"),
                new Pair("isDefault", Boolean.TRUE),
                new Pair("inputCapable", Boolean.FALSE),
                new Pair("outputCapable", Boolean.TRUE)}));
    }

    /**
     * Builds a log line; the input route is tried before the output route, and "unknown" is used
     * when neither applies.
     */
    public static String describeAudioDevice(AudioDeviceInfo device) {
        if (device == null) {
            return "none";
        }
        String route = routeForDevice(device, true);
        if (route == null) {
            route = routeForDevice(device, false);
            if (route == null) {
                route = "unknown";
            }
        }
        CharSequence productName = device.getProductName();
        return "type=" + device.getType() + ", route=" + route + ", product=" + (productName != null ? productName : "unknown");
    }

    /**
     * Fixed labels keyed by route id; any unknown route gets the generic "Audio device".
     */
    public static String labelForRoute(String route) {
        switch (route) {
            case "phone-mic":
                return "Phone microphone";
            case "usb-audio":
                return "USB audio";
            case "wired-headset":
                return "Wired headset";
            case "headset":
                return "Headset";
            case "phone-earpiece":
                return "Phone earpiece";
            case "phone-speaker":
                return "Phone speaker";
            default:
                return "Audio device";
        }
    }

    /**
     * Makes sure the name ends in .jpg or .jpeg, ignoring case. Example: "scan.JPEG" is kept,
     * "photo.png" becomes "photo.png.jpg", and a missing name becomes "attachment.jpg".
     */
    public final String getAttachmentFileName(Uri uri) throws IOException {
        String name = getDisplayName(uri);
        if (name == null || StringsKt.isBlank(name)) {
            name = "attachment.jpg";
        }
        return (StringsKt.endsWith(name, ".jpg", true) || StringsKt.endsWith(name, ".jpeg", true)) ? name : name.concat(".jpg");
    }

    /**
     * Returns the first output device, in the AudioManager's order, whose type is in the route's
     * list. The order of codes in deviceTypesForRoute gives no priority among them.
     */
    public final AudioDeviceInfo findOutputDevice(String route) {
        AudioManager audioManager = this.audioManager;
        if (audioManager != null) {
            List types = deviceTypesForRoute(route);
            if (!types.isEmpty()) {
                for (AudioDeviceInfo candidate : audioManager.getDevices(2)) {
                    if (types.contains(candidate.getType())) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Plays a file on the requested route and answers result when playback ends or fails. Any
     * earlier playback is stopped first, and its result is answered.
     */
    public final void playAudioFile(File file, String route, MethodChannel.Result result) {
        stopPlayback(true);
        String routeMessage = applyOutputRoute(route);
        // applyOutputRoute returns null only for a non-blank route when the AudioManager is
        // missing; that is the single routing failure refused here.
        if (route != null && !StringsKt.isBlank(route) && routeMessage == null) {
            file.delete();
            result.error("audio_unavailable", "AudioManager is unavailable.", null);
            return;
        }
        playbackFile = file;
        MediaPlayer mediaPlayer = new MediaPlayer();
        this.mediaPlayer = mediaPlayer;
        playbackResult = result;
        // Usage 1 is the default, and usage 2 is used for any of the named routes.
        int usage = 1;
        if (route != null) {
            switch (route) {
                case "usb-audio":
                case "wired-headset":
                case "headset":
                case "phone-earpiece":
                case "phone-speaker":
                    usage = 2;
                    break;
                default:
                    break;
            }
        }
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(usage).setContentType(1).build());
        if (route != null && !StringsKt.isBlank(route)) {
            // The preferred device is only a hint; when no device of the route's types exists, the
            // player keeps the system route.
            AudioDeviceInfo audioDeviceInfo = findOutputDevice(route);
            if (audioDeviceInfo != null) {
                mediaPlayer.setPreferredDevice(audioDeviceInfo);
            }
        }
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception exc) {
            String message = exc.getMessage();
            if (message == null) {
                message = exc.getClass().getSimpleName();
            }
            String str = "Audio playback failed to start: " + message + ".";
            MethodChannel.Result pending = playbackResult;
            playbackResult = null;
            if (pending != null) {
                runOnUiThread(new PlaybackErrorReporter(pending, str, 0));
            }
            stopPlayback(false);
        }
    }

    /**
     * Plays a 120 ms tone (1920 samples at 16000 Hz) through an AudioTrack and returns a status
     * line describing the route used.
     */
    public final String playTestTrack(String route) {
        // 1 kHz tone at 16 kHz with a short linear fade in and out.
        short[] pcm = new short[1920];
        for (int i = 0; i < 1920; i++) {
            double envelope;
            // The fade covers 80 samples (16000/200), or 5 ms, at each end. Example: i=40 gives
            // 40/80=0.5, i=1840 still gives 1.0, and i=1880 gives (1920-1880)/80=0.5.
            if (i < 80) {
                envelope = i / (16000 / 200.0);
            } else if (i <= 1840) {
                envelope = 1.0;
            } else {
                envelope = (1920 - i) / (16000 / 200.0);
            }
            // The constant is 2π×1000, so each sample is sin(2π·1000·i/16000) scaled to the 16-bit
            // range.
            pcm[i] = (short) (int) (Math.sin(6283.185307179586 * i / 16000) * envelope * 32767);
        }
        AudioFormat audioFormat = new AudioFormat.Builder().setEncoding(2).setSampleRate(16000).setChannelMask(4).build();
        // This list of routes given usage 2 differs from playAudioFile's list: it names
        // "bluetooth" and leaves out "phone-speaker".
        int usage = 1;
        if (route != null) {
            switch (route) {
                case "usb-audio":
                case "wired-headset":
                case "headset":
                case "phone-earpiece":
                case "bluetooth":
                    usage = 2;
                    break;
                default:
                    break;
            }
        }
        // The buffer holds 3840 bytes, exactly 1920 16-bit samples, so the whole tone fits in one
        // write.
        AudioTrack audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(usage).setContentType(4).build())
                .setAudioFormat(audioFormat).setTransferMode(0).setBufferSizeInBytes(3840).build();
        String routeDetails;
        if (route != null && !StringsKt.isBlank(route)) {
            AudioDeviceInfo audioDeviceInfo = findOutputDevice(route);
            if (audioDeviceInfo == null) {
                routeDetails = "preferredDevice=unavailable";
            } else {
                // When the track does not accept the device, accepted=false is reported rather
                // than treated as a failure.
                boolean accepted = audioTrack.setPreferredDevice(audioDeviceInfo);
                CharSequence productName = audioDeviceInfo.getProductName();
                routeDetails = "preferredDevice=" + String.valueOf(productName == null ? labelForRoute(route) : productName)
                        + ", accepted=" + accepted;
            }
        } else {
            routeDetails = "preferredDevice=default";
        }
        audioTrack.setVolume(AudioTrack.getMaxVolume());
        // All the samples are written before play() so the complete tone is queued at the start.
        audioTrack.write(pcm, 0, 1920);
        audioTrack.play();
        // Release is posted 200 ms later, after the 120 ms tone has had time to finish.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedRelease(2, audioTrack), 200);
        // Example result: "audio_track_media:headset:preferredDevice=unavailable" when no
        // headset-type output device is present.
        return "audio_track_media:" + ((route == null) ? "default" : route) + ":" + routeDetails;
    }

    /**
     * Starts a tone on the given stream and returns the label together with that stream's current
     * and maximum volume. Example: "cue:volume=7/15".
     */
    public final String playSystemTone(int stream, int durationMs, String label) {
        AudioManager audioManager = this.audioManager;
        String str = (audioManager == null) ? "volume=unknown" : "volume=" + audioManager.getStreamVolume(stream) + "/" + audioManager.getStreamMaxVolume(stream);
        ToneGenerator toneGenerator = new ToneGenerator(stream, 100);
        try {
            // A tone that fails to start becomes a RuntimeException naming the stream, using the
            // names shown for streams 0, 3 and 5, or "stream_N" for any other.
            if (!toneGenerator.startTone(24, durationMs)) {
                String streamName = (stream != 0) ? (stream != 3) ? (stream != 5) ? "stream_" + stream : "notification" : "music" : "voice";
                throw new RuntimeException("ToneGenerator did not start on " + streamName);
            }
            // The generator is released 80 ms after the tone's duration has passed.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedRelease(3, toneGenerator), durationMs + 80);
            return label + ":" + str;
        } catch (RuntimeException throwable) {
            toneGenerator.release();
            throw throwable;
        }
    }

    /**
     * Reads the picked image in 8 KB chunks. Open failures, content over 1 MB and empty content
     * all surface as IllegalArgumentException, which onActivityResult reports as an invalid
     * attachment.
     */
    public final byte[] readImageBytes(Uri uri) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream input = getContentResolver().openInputStream(uri);
        try {
            if (input == null) {
                throw new IllegalArgumentException("Selected image cannot be opened.");
            }
            int total = 0;
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                total += read;
                // The total is checked before each chunk is written, so the buffer never grows
                // past the limit. Example: a 1048577-byte image fails on its last chunk.
                if (total > maxAttachmentBytes) {
                    throw new IllegalArgumentException("Selected image is too large. Maximum is 1 MB.");
                }
                output.write(buffer, 0, read);
            }
        } catch (Throwable throwable) {
            // closeFinally closes the stream while keeping the original exception, and does
            // nothing when the stream is null.
            CloseableKt.closeFinally(input, throwable);
            throw throwable;
        }
        input.close();
        byte[] bytes = output.toByteArray();
        if (bytes.length == 0) {
            throw new IllegalArgumentException("Selected image is empty.");
        }
        return bytes;
    }

    /**
     * Same as readImageBytes but with the 100000-byte import limit, a stream that cannot be opened
     * raised as an IOException, and an empty file returned as zero bytes.
     */
    public final byte[] readFileBytes(Uri uri) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream input = getContentResolver().openInputStream(uri);
        try {
            if (input == null) {
                throw new IOException("Selected file cannot be opened.");
            }
            int total = 0;
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                total += read;
                int limit = maxImportFileBytes;
                if (total > limit) {
                    // Example message: 100000 / 1000 gives "Maximum is 100 KB."
                    throw new IllegalArgumentException("Selected file is too large. Maximum is " + (limit / 1000) + " KB.");
                }
                bytes.write(buffer, 0, read);
            }
        } catch (Throwable throwable) {
            CloseableKt.closeFinally(input, throwable);
            throw throwable;
        }
        input.close();
        return bytes.toByteArray();
    }

    /**
     * Undoes both routing methods. From SDK 31 the communication device is cleared; below that,
     * voice recognition and SCO are undone only when bluetoothScoRequested is set. The saved mode
     * is restored in both cases.
     */
    public final void resetAudioRouting() {
        AudioManager audioManager = this.audioManager;
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= 31) {
                audioManager.clearCommunicationDevice();
            } else if (bluetoothScoRequested) {
                stopVoiceRecognition();
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
            bluetoothScoRequested = false;
            Integer mode = savedAudioMode;
            if (mode != null) {
                audioManager.setMode(mode.intValue());
                savedAudioMode = null;
            }
        }
    }

    /**
     * Posts the message to the UI thread, so it can be called from the warm-up and capture
     * threads.
     */
    public final void logNative(String message) {
        runOnUiThread(new DispatchTask(this, 0, message));
    }

    /**
     * Routes output for playback and returns a status line. A blank route returns the "unchanged"
     * text without touching the AudioManager, and null is returned only when the AudioManager is
     * missing.
     */
    public final String applyOutputRoute(String route) {
        if (route == null || StringsKt.isBlank(route)) {
            return "native output route unchanged";
        }
        AudioManager audioManager = this.audioManager;
        if (audioManager == null) {
            return null;
        }
        // The prior mode is saved only once, so that resetAudioRouting restores the mode from
        // before any routing.
        if (savedAudioMode == null) {
            savedAudioMode = audioManager.getMode();
        }
        audioManager.setMode(3);
        if (Build.VERSION.SDK_INT >= 31) {
            List outputTypes = deviceTypesForRoute(route);
            AudioDeviceInfo device = null;
            // The first available communication device that matches the route's types is used; an
            // empty type list matches any device.
            for (AudioDeviceInfo candidate : audioManager.getAvailableCommunicationDevices()) {
                if (outputTypes.isEmpty() || outputTypes.contains(candidate.getType())) {
                    device = candidate;
                    break;
                }
            }
            if (device != null) {
                boolean accepted = audioManager.setCommunicationDevice(device);
                AudioDeviceInfo activeDevice = audioManager.getCommunicationDevice();
                CharSequence label = device.getProductName();
                if (label == null) {
                    label = labelForRoute(route);
                }
                CharSequence active;
                if (activeDevice == null || (active = activeDevice.getProductName()) == null) {
                    active = "none";
                }
                return "native output communication route: " + route + " -> " + label + ", accepted=" + accepted + ", active=" + active;
            }
            return "native output communication route unavailable: ".concat(route);
        }
        // Below SDK 31 only the speaker and the headset routes change anything beyond turning the
        // speakerphone off.
        if (route.equals("phone-speaker")) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
            if (route.equals("headset")) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            }
        }
        return "native output route: " + route + ", speakerphone=" + audioManager.isSpeakerphoneOn() + ", bluetoothSco=" + audioManager.isBluetoothScoOn();
    }

    /**
     * Needs the record permission. Without it, the call is parked and the permission is requested,
     * and onRequestPermissionsResult replays the same arguments later.
     */
    public final void startMicrophone(String route, String audioSourceName, String apiName, int sampleRateHz, MethodChannel.Result result) {
        if (checkSelfPermission("android.permission.RECORD_AUDIO") != 0) {
            pendingMicrophoneStart = new PendingMicrophoneStart(route, audioSourceName, apiName, sampleRateHz, result);
            requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, microphonePermissionRequestCode);
            return;
        }
        // Any running capture is stopped first, and that also raises the generation.
        stopRecording();
        // The new generation is captured so that a later stop or start can cancel this one.
        microphoneGeneration++;
        int generation = microphoneGeneration;
        // The headset route is handed to a daemon thread together with the captured generation
        // instead of routing and recording on this thread.
        if (Objects.equals(route, "headset")) {
            Thread thread = new Thread(new BluetoothWarmupTask(generation, this, route, result, audioSourceName, apiName, sampleRateHz));
            thread.setName("WelvoTraBluetoothScoWarmup");
            thread.setDaemon(true);
            thread.start();
            return;
        }
        applyInputRoute(route);
        startRecordingSession(route, audioSourceName, apiName, sampleRateHz, generation, result);
    }

    /**
     * Builds and starts the recorder and its capture thread for one generation. Every failure
     * releases what it created; a buffer-size or initialization failure also undoes routing.
     */
    public final void startRecordingSession(String route, String audioSourceName, String apiName, int sampleRateHz, int generation, MethodChannel.Result result) {
        AudioDeviceInfo targetDevice = null;
        // A start overtaken by a stop or by a newer start is refused before anything is created.
        if (generation != microphoneGeneration) {
            result.error("microphone_start_cancelled", "Microphone start was cancelled.", null);
            return;
        }
        // A non-positive size means the rate and format are not supported, so the routing applied
        // for this start is undone.
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRateHz, 16, 2);
        if (minBufferSize <= 0) {
            resetAudioRouting();
            result.error("audio_record_unavailable", "AudioRecord buffer size is unavailable.", null);
            return;
        }
        // The input device chosen is the first whose input route equals the requested route.
        if (route != null && !StringsKt.isBlank(route)) {
            AudioManager audioManager = this.audioManager;
            if (audioManager != null) {
                for (AudioDeviceInfo device : audioManager.getDevices(1)) {
                    if (Objects.equals(routeForDevice(device, true), route)) {
                        targetDevice = device;
                        break;
                    }
                }
            }
        }
        // The buffer is twice the minimum; the capture thread is still given the minimum size.
        int bufferSize = minBufferSize * 2;
        Integer requestedSource = null;
        if (audioSourceName != null) {
            switch (audioSourceName) {
                case "unprocessed":
                    requestedSource = 9;
                    break;
                case "camcorder":
                    requestedSource = 5;
                    break;
                case "mic":
                    requestedSource = 1;
                    break;
                case "voice_recognition":
                    requestedSource = 6;
                    break;
                case "default":
                    requestedSource = 0;
                    break;
                case "voice_communication":
                    requestedSource = 7;
                    break;
                default:
                    break;
            }
        }
        // An unknown or absent override falls back to voice communication for the headset and to
        // voice recognition otherwise.
        int audioSource;
        if (requestedSource != null) {
            audioSource = requestedSource;
        } else if (Objects.equals(route, "headset")) {
            audioSource = 7;
        } else {
            audioSource = 6;
        }
        String sourceLabel;
        switch (audioSource) {
            case 0:
                sourceLabel = "DEFAULT";
                break;
            case 1:
                sourceLabel = "MIC";
                break;
            case 5:
                sourceLabel = "CAMCORDER";
                break;
            case 6:
                sourceLabel = "VOICE_RECOGNITION";
                break;
            case 7:
                sourceLabel = "VOICE_COMMUNICATION";
                break;
            case 9:
                sourceLabel = "UNPROCESSED";
                break;
            default:
                sourceLabel = String.valueOf(audioSource);
                break;
        }
        logNative("native microphone audio source: " + sourceLabel + " (" + audioSource + "), override="
                + (audioSourceName == null ? "auto" : audioSourceName));
        AudioRecord recorder;
        // Only "builder" selects AudioRecord.Builder, and any other value uses the legacy
        // constructor.
        if (Objects.equals(apiName, "builder")) {
            int sdkInt = Build.VERSION.SDK_INT;
            logNative("native audio record api: builder");
            AudioFormat format = new AudioFormat.Builder().setSampleRate(sampleRateHz).setChannelMask(16).setEncoding(2).build();
            AudioRecord.Builder builder = new AudioRecord.Builder().setAudioSource(audioSource).setAudioFormat(format)
                    .setBufferSizeInBytes(bufferSize);
            // From SDK 28 the preferred device is set right after building; on older versions the
            // target is only logged.
            if (sdkInt >= 28 && targetDevice != null) {
                recorder = builder.build();
                recorder.setPreferredDevice(targetDevice);
                logNative("native builder set preferredDevice: " + describeAudioDevice(targetDevice));
            } else {
                if (targetDevice != null) {
                    logNative("native builder target input device (no setPreferredDevice): " + describeAudioDevice(targetDevice));
                }
                recorder = builder.build();
            }
        } else {
            logNative("native audio record api: legacy");
            recorder = new AudioRecord(audioSource, sampleRateHz, 16, 2, bufferSize);
        }
        // A state other than 1 means the recorder did not initialize, so it is released and
        // routing is undone.
        if (recorder.getState() != 1) {
            recorder.release();
            resetAudioRouting();
            result.error("audio_record_unavailable", "AudioRecord failed to initialize.", null);
            return;
        }
        // This second check covers a stop that arrived while the recorder was being built; routing
        // is left to that stop.
        if (generation != microphoneGeneration) {
            recorder.release();
            result.error("microphone_start_cancelled", "Microphone start was cancelled.", null);
            return;
        }
        // The preferred device is set again here for both APIs, and it counts as selected only
        // when the recorder reports the same device id.
        if (targetDevice != null) {
            recorder.setPreferredDevice(targetDevice);
            AudioDeviceInfo preferredDevice = recorder.getPreferredDevice();
            boolean selected = preferredDevice != null && preferredDevice.getId() == targetDevice.getId();
            CharSequence productName = targetDevice.getProductName();
            logNative("native preferred input device: "
                    + String.valueOf(productName == null ? labelForRoute(route == null ? "" : route) : productName) + ", selected=" + selected);
        }
        // The recorder is stored and capturing is set before the thread starts, so stopRecording
        // can find and stop both.
        audioRecord = recorder;
        capturing = true;
        recorder.startRecording();
        logNative("native routed input after start: " + describeAudioDevice(recorder.getRoutedDevice()));
        Thread thread = new Thread(new MicrophoneCaptureTask(minBufferSize, this, recorder, route));
        thread.setName("WelvoTraMicrophoneCapture");
        thread.setDaemon(true);
        thread.start();
        captureThread = thread;
        // Success is reported once capture is running, not when audio first arrives.
        result.success(null);
    }

    /**
     * Releases the player and deletes the playback file. With notify set, the pending playback
     * result is answered first on the UI thread.
     */
    public final void stopPlayback(boolean notify) {
        if (notify) {
            MethodChannel.Result completion = playbackResult;
            playbackResult = null;
            if (completion != null) {
                runOnUiThread(new CallbackTask(completion, 1));
            }
        }
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            try {
                // Only a playing player is stopped, since stop() on a player in the wrong state
                // throws.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
                // The player may not have been prepared; releasing it is enough.
            }
            mediaPlayer.release();
        }
        this.mediaPlayer = null;
        File file = playbackFile;
        if (file != null) {
            file.delete();
        }
        playbackFile = null;
    }

    /**
     * Does nothing from SDK 31 on. Below that, voice recognition is stopped if active, the profile
     * proxy is closed, and the three headset fields are cleared.
     */
    public final void stopVoiceRecognition() {
        if (Build.VERSION.SDK_INT < 31) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                BluetoothHeadset headset = bluetoothHeadset;
                BluetoothDevice device = bluetoothDevice;
                if (headset != null && device != null && voiceRecognitionActive) {
                    try {
                        headset.stopVoiceRecognition(device);
                        logNative("native Bluetooth HFP voice recognition stopped");
                    } catch (SecurityException ignored) {
                        // Missing Bluetooth permission; the proxy is still closed below.
                    }
                }
                if (headset != null) {
                    adapter.closeProfileProxy(1, headset);
                }
                bluetoothHeadset = null;
                bluetoothDevice = null;
                voiceRecognitionActive = false;
            }
        }
    }

    /**
     * Cancels any pending start, stops capture and undoes routing; it runs before each new start
     * and in onDestroy.
     */
    public final void stopRecording() {
        microphoneGeneration++;
        capturing = false;
        Thread thread = captureThread;
        if (thread != null) {
            try {
                // The wait for the capture thread is limited to 500 ms, and teardown continues
                // even if it is still running.
                thread.join(500L);
            } catch (InterruptedException e) {
                throw sneakyThrow(e);
            }
        }
        captureThread = null;
        AudioRecord record = audioRecord;
        if (record != null) {
            try {
                // Only a recorder whose recording state is 3 is stopped, but it is always
                // released.
                if (record.getRecordingState() == 3) {
                    record.stop();
                }
            } catch (IllegalStateException ignored) {
                // Recorder was not started; it is released below.
            } finally {
                record.release();
            }
        }
        audioRecord = null;
        resetAudioRouting();
    }

    /**
     * Answers the pending result that belongs to the request code; cancelled pickers reply
     * success(null) rather than an error.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == yandexSignInRequestCode) {
            MethodChannel.Result pending = yandexCallback;
            if (pending != null) {
                yandexCallback = null;
                if (yandexAuthSdk == null) {
                    pending.error("yandex_not_configured", "Yandex ID sign-in is not configured.", null);
                    return;
                }
                Object yandexResult;
                // Result code -1 is RESULT_OK. Missing data or any other code is built as the same
                // wrapper that leads to yandex_cancelled below.
                if (data != null && resultCode == -1) {
                    D2.a_2 errorException = (D2.a_2) b_2.k(data);
                    if (errorException != null) {
                        yandexResult = new D2.g_2(errorException);
                    } else {
                        D2.k_2 token = (D2.k_2) b_2.g(data, "com.yandex.authsdk.EXTRA_TOKEN", D2.k_2.class);
                        if (token != null) {
                            yandexResult = new D2.h_2(token);
                        } else {
                            yandexResult = D2.f_2.a;
                        }
                    }
                } else {
                    yandexResult = D2.f_2.a;
                }
                // The branch taken follows which wrapper was built above: the token wrapper leads
                // to success, the error wrapper to yandex_failed with its message, and the
                // remaining one to yandex_cancelled.
                if (yandexResult instanceof D2.h_2) {
                    String accessToken = ((D2.h_2) yandexResult).a.g;
                    if (StringsKt.isBlank(accessToken)) {
                        pending.error("yandex_failed", "Yandex ID did not return an access token.", null);
                        return;
                    }
                    String token;
                    try {
                        // The access token is sent to Dart as a JSON string under "accessToken",
                        // paired with provider "yandex".
                        token = new JSONObject().put("accessToken", accessToken).toString();
                    } catch (JSONException e) {
                        throw sneakyThrow(e);
                    }
                    pending.success(MapsKt.mapOf(new Pair[]{new Pair("provider", "yandex"), new Pair("token", token)}));
                    return;
                }
                if (yandexResult instanceof D2.f_2) {
                    pending.error("yandex_cancelled", "Yandex ID sign-in was cancelled.", null);
                    return;
                }
                if (yandexResult instanceof D2.g_2) {
                    String str = ((D2.g_2) yandexResult).a.getMessage();
                    if (str == null) {
                        str = "Yandex ID sign-in failed.";
                    }
                    pending.error("yandex_failed", str, null);
                    return;
                }
                pending.error("yandex_failed", "Yandex ID sign-in failed.", null);
            }
        } else if (requestCode == filePickerRequestCode) {
            MethodChannel.Result pending = pendingFilePickResult;
            pendingFilePickResult = null;
            if (pending != null) {
                // A cancelled pick is answered with null so Dart can tell it apart from an error.
                if (resultCode != -1) {
                    pending.success(null);
                    return;
                }
                Uri uri = data != null ? data.getData() : null;
                if (uri == null) {
                    pending.error("file_picker_empty", "No file was selected.", null);
                    return;
                }
                try {
                    byte[] fileBytes = readFileBytes(uri);
                    String displayName = getDisplayName(uri);
                    String fileName = displayName == null ? "import.txt" : displayName;
                    pending.success(MapsKt.mapOf(new Pair[]{new Pair("fileName", fileName), new Pair("bytes", fileBytes), new Pair("size", fileBytes.length)}));
                } catch (IllegalArgumentException exc) {
                    pending.error("file_too_large", exc.getMessage(), null);
                } catch (Exception exc) {
                    String str = exc.getMessage();
                    if (str == null) {
                        str = "Failed to read selected file.";
                    }
                    pending.error("file_read_failed", str, null);
                }
            }
        } else if (requestCode == attachmentPickerRequestCode) {
            MethodChannel.Result pending = pendingAttachmentResult;
            pendingAttachmentResult = null;
            if (pending != null) {
                // A cancelled pick is answered with null so Dart can tell it apart from an error.
                if (resultCode != -1) {
                    pending.success(null);
                    return;
                }
                Uri uri = data != null ? data.getData() : null;
                if (uri == null) {
                    pending.error("feedback_attachment_empty", "No image was selected.", null);
                    return;
                }
                try {
                    byte[] imageBytes = readImageBytes(uri);
                    String attachment = getAttachmentFileName(uri);
                    pending.success(MapsKt.mapOf(new Pair[]{new Pair("fileName", attachment), new Pair("bytes", imageBytes), new Pair("size", imageBytes.length)}));
                } catch (IllegalArgumentException exc) {
                    pending.error("feedback_attachment_invalid", exc.getMessage(), null);
                } catch (Exception exc) {
                    String message = exc.getMessage();
                    if (message == null) {
                        message = "Failed to read selected image.";
                    }
                    pending.error("feedback_attachment_read_failed", message, null);
                }
            }
        }
    }

    /**
     * System bars are set up at creation, and again whenever the window regains focus.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureSystemBars();
    }

    /**
     * Called by the Flutter activity while it is created: joins each channel to its handler kind
     * and keeps the microphone channel, which also carries the calls to Dart.
     */
    @Override
    public final void configureFlutterEngine() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The activity is its own init listener, so ttsReady is set later in onInit.
        textToSpeech = new TextToSpeech(this, this);
        deviceCallback = new AudioDeviceListener(this);
        // Device changes are reported to AudioDeviceListener until onDestroy unregisters it.
        audioManager.registerAudioDeviceCallback(deviceCallback, null);
        String[] channels = {"online.welvotra.audio/tts", providersChannel, "online.welvotra.audio/playback",
                "online.welvotra.audio/cue", "online.welvotra.audio/microphone", "online.welvotra.audio/devices",
                "online.welvotra.files/picker", "online.welvotra.feedback/attachment"};
        // The array index is the handler kind, so reordering the array changes which handler
        // serves each channel.
        for (int kind = 0; kind < channels.length; kind++) {
            MethodChannel channel = new MethodChannel(this, channels[kind]);
            channel.setMethodCallHandler(new AudioMethodHandler(this, kind));
            if (kind == 4) {
                microphoneChannel = channel;
            }
        }
    }

    /**
     * Teardown order: stop listening for device changes, stop recording and undo routing, answer
     * pending playback and speech, then stop and shut down the speech engine.
     */
    @Override
    public final void onDestroy() {
        AudioDeviceListener listener = deviceCallback;
        if (listener != null) {
            deviceCallback = null;
            AudioManager audioManager = this.audioManager;
            if (audioManager != null) {
                audioManager.unregisterAudioDeviceCallback(listener);
            }
        }
        stopRecording();
        // Answers any pending playback and speech results before teardown finishes.
        stopPlayback(true);
        clearPendingSpeech();
        TextToSpeech tts = textToSpeech;
        if (tts != null) {
            tts.stop();
        }
        tts = textToSpeech;
        if (tts != null) {
            tts.shutdown();
        }
        textToSpeech = null;
        super.onDestroy();
    }

    /**
     * Status 0 is TextToSpeech.SUCCESS; the progress listener is attached only on success.
     */
    @Override
    public final void onInit(int status) {
        boolean ready = status == 0;
        ttsReady = ready;
        if (ready) {
            TextToSpeech tts = textToSpeech;
            if (tts != null) {
                tts.setOnUtteranceProgressListener(new TtsProgressListener(this));
            }
        }
    }

    /**
     * Completes a pending VK ID sign-in from the redirect intent. Intents with no data, or with
     * another scheme or host, leave the sign-in pending.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        PendingVkSignIn pending = pendingVkSignIn;
        if (pending == null) {
            return;
        }
        MethodChannel.Result result = pending.result;
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String scheme = StringsKt.trim(getString(R.string.vk_redirect_scheme)).toString();
        String host = StringsKt.trim(getString(R.string.vk_redirect_host)).toString();
        // Scheme and host come from trimmed string resources, so extra spaces in the resources do
        // not break the match.
        if (!Objects.equals(data.getScheme(), scheme) || !Objects.equals(data.getHost(), host)) {
            return;
        }
        // From here the pending sign-in is used up, and every exit below answers it.
        pendingVkSignIn = null;
        String error = getUriParameter(data, "error");
        if (error != null && !StringsKt.isBlank(error)) {
            String errorDescription = getUriParameter(data, "error_description");
            result.error("vkid_failed", errorDescription != null ? errorDescription : error, null);
            return;
        }
        String state = getUriParameter(data, "state");
        // The returned state must equal the one stored with the request; a missing state also
        // fails.
        if (!Objects.equals(state, pending.state)) {
            result.error("vkid_state_mismatch", "VK ID state mismatch.", null);
            return;
        }
        String code = getUriParameter(data, "code");
        String deviceId = getUriParameter(data, "device_id");
        // Both "device_id" and "deviceId" are accepted.
        if (deviceId == null) {
            deviceId = getUriParameter(data, "deviceId");
        }
        if (code != null && !StringsKt.isBlank(code) && deviceId != null && !StringsKt.isBlank(deviceId)) {
            String token;
            try {
                // The code, device id, stored code verifier and state are passed to Dart as a
                // single JSON string.
                token = new JSONObject().put("code", code).put("deviceId", deviceId).put("codeVerifier", pending.codeVerifier)
                        .put("state", state).toString();
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
            result.success(MapsKt.mapOf(new Pair[]{new Pair("provider", "vkid"), new Pair("token", token)}));
            return;
        }
        result.error("vkid_failed", "VK ID did not return an authorization code.", null);
    }

    /**
     * Answers both kinds of caller waiting on the record permission. An empty grant array counts
     * as denied.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == microphonePermissionRequestCode) {
            Integer firstResult = grantResults.length == 0 ? null : grantResults[0];
            boolean granted = firstResult != null && firstResult.intValue() == 0;
            PendingMicrophoneStart pending = pendingMicrophoneStart;
            pendingMicrophoneStart = null;
            MethodChannel.Result permissionResult = pendingPermissionResult;
            pendingPermissionResult = null;
            // A bare permission request is answered with "granted" or "denied".
            if (permissionResult != null) {
                permissionResult.success(granted ? "granted" : "denied");
            }
            if (pending != null) {
                MethodChannel.Result startResult = pending.result;
                if (granted) {
                    // A parked start is replayed through startMicrophone, which checks the
                    // permission again before recording.
                    startMicrophone(pending.inputRoute, pending.audioSource, pending.audioRecordApi, pending.sampleRate, startResult);
                } else {
                    startResult.error("microphone_permission_denied", "Microphone permission was denied.", null);
                }
            }
        }
    }

    /**
     * The bar settings are applied again on focus, since the system can reset them while the
     * window is away.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            configureSystemBars();
        }
    }

    /**
     * Clears all pending speech fields and deletes the speech file before the result is answered
     * on the UI thread. Differs from clearPendingSpeech only in the answer posted.
     */
    public final void failPendingSpeech(String message) {
        MethodChannel.Result pending = pendingSpeechResult;
        File speechFile = pendingSpeechFile;
        pendingSpeechResult = null;
        pendingUtteranceId = null;
        pendingSpeechFile = null;
        pendingSpeechRoute = null;
        if (speechFile != null) {
            speechFile.delete();
        }
        if (pending != null) {
            runOnUiThread(new PlaybackErrorReporter(pending, message, 1));
        }
    }

    /**
     * Same clearing as failPendingSpeech, but the pending speech result is answered through
     * CallbackTask instead of with an error.
     */
    public final void clearPendingSpeech() {
        MethodChannel.Result pending = pendingSpeechResult;
        File speechFile = pendingSpeechFile;
        pendingSpeechResult = null;
        pendingUtteranceId = null;
        pendingSpeechFile = null;
        pendingSpeechRoute = null;
        if (speechFile != null) {
            speechFile.delete();
        }
        if (pending != null) {
            runOnUiThread(new CallbackTask(pending, 0));
        }
    }

    /**
     * Routes input before recording. Blank routes and a missing AudioManager change nothing. From
     * SDK 31 a communication device is chosen; below that, the headset route uses HFP voice
     * recognition or SCO.
     */
    public final void applyInputRoute(String route) {
        AudioManager audioManager = this.audioManager;
        if (audioManager == null || route == null || StringsKt.isBlank(route)) {
            return;
        }
        // The prior mode is saved only once, as in applyOutputRoute, so resetAudioRouting can
        // restore it.
        if (savedAudioMode == null) {
            savedAudioMode = audioManager.getMode();
        }
        audioManager.setMode(3);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 31) {
            // The device is cleared first so that "phone-mic" returns with the default input, and
            // other routes start from a clean choice.
            audioManager.clearCommunicationDevice();
            if (route.equals("phone-mic")) {
                logNative("native input communication device cleared for phone-mic");
                return;
            }
            List inputTypes;
            switch (route) {
                case "phone-mic":
                    inputTypes = CollectionsKt.listOf(15);
                    break;
                case "usb-audio":
                    inputTypes = CollectionsKt.listOf(new Integer[]{22, 11, 12});
                    break;
                case "wired-headset":
                    inputTypes = CollectionsKt.listOf(3);
                    break;
                case "headset":
                    inputTypes = CollectionsKt.listOf(new Integer[]{7, 26});
                    break;
                default:
                    inputTypes = CollectionsKt.emptyList();
                    break;
            }
            AudioDeviceInfo device = null;
            for (AudioDeviceInfo candidate : audioManager.getAvailableCommunicationDevices()) {
                if (inputTypes.contains(candidate.getType())) {
                    device = candidate;
                    break;
                }
            }
            // When nothing matches, the available devices are logged and the route is left cleared
            // rather than failing the start.
            if (device == null) {
                List<AudioDeviceInfo> available = audioManager.getAvailableCommunicationDevices();
                logNative("native input communication route unavailable: " + route + "; available=["
                        + CollectionsKt.joinToString(available, ", ", "", "", -1, "...", new AudioDeviceMapper(0)) + "]");
                return;
            }
            boolean accepted = audioManager.setCommunicationDevice(device);
            AudioDeviceInfo activeDevice = audioManager.getCommunicationDevice();
            CharSequence label = device.getProductName();
            if (label == null) {
                label = labelForRoute(route);
            }
            CharSequence active;
            if (activeDevice == null || (active = activeDevice.getProductName()) == null) {
                active = "none";
            }
            int activeType = activeDevice != null ? activeDevice.getType() : -1;
            logNative("native input communication route: " + route + " -> " + label + ", accepted=" + accepted
                    + ", active=" + active + " (type=" + activeType + ")");
            return;
        }
        // The flag is set first so that resetAudioRouting later undoes SCO and voice recognition.
        if (route.equals("headset")) {
            bluetoothScoRequested = true;
            audioManager.setSpeakerphoneOn(false);
            boolean voiceRecognition = false;
            // Every failure breaks out of this block with voiceRecognition still false, which
            // leads to the plain SCO fallback below.
            requestVoiceRecognition:
            if (sdkInt < 31) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    logNative("native Bluetooth HFP voice recognition unavailable: adapter disabled");
                    break requestVoiceRecognition;
                }
                // The latch bounds the wait for the headset proxy. If headsetHolder.element is still
                // null after profileProxyTimeoutMs (3000 ms), this counts as a timeout.
                CountDownLatch latch = new CountDownLatch(1);
                kotlin.jvm.internal.Ref.ObjectRef headsetHolder = new kotlin.jvm.internal.Ref.ObjectRef();
                BluetoothProfileListener profileListener = new BluetoothProfileListener(headsetHolder, latch, this);
                boolean profileProxy;
                try {
                    // Asks for the headset profile proxy; the listener is expected to fill
                    // headsetHolder and count down the latch.
                    profileProxy = adapter.getProfileProxy(this, profileListener, 1);
                } catch (SecurityException securityException) {
                    logNative("native Bluetooth HFP voice recognition unavailable: " + securityException.getMessage());
                    break requestVoiceRecognition;
                }
                if (!profileProxy) {
                    logNative("native Bluetooth HFP voice recognition unavailable: profile proxy not requested");
                    break requestVoiceRecognition;
                }
                long timeoutMs = profileProxyTimeoutMs;
                try {
                    latch.await(timeoutMs, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    throw sneakyThrow(e);
                }
                BluetoothHeadset headset = (BluetoothHeadset) headsetHolder.element;
                if (headset == null) {
                    logNative("native Bluetooth HFP voice recognition unavailable: profile proxy timeout after " + timeoutMs + "ms");
                    break requestVoiceRecognition;
                }
                BluetoothDevice device;
                boolean started = false;
                try {
                    // Voice recognition is tried on the first connected headset only.
                    List<BluetoothDevice> connectedDevices = headset.getConnectedDevices();
                    device = (BluetoothDevice) CollectionsKt.firstOrNull(connectedDevices);
                    if (device != null) {
                        started = headset.startVoiceRecognition(device);
                    }
                } catch (SecurityException securityException) {
                    // Each failure after the proxy arrives closes it, because only a started
                    // session keeps it for stopVoiceRecognition.
                    adapter.closeProfileProxy(1, headset);
                    logNative("native Bluetooth HFP voice recognition unavailable: " + securityException.getMessage());
                    break requestVoiceRecognition;
                }
                if (device == null) {
                    adapter.closeProfileProxy(1, headset);
                    logNative("native Bluetooth HFP voice recognition unavailable: no connected headset");
                    break requestVoiceRecognition;
                }
                if (!started) {
                    adapter.closeProfileProxy(1, headset);
                    logNative("native Bluetooth HFP voice recognition did not start");
                    break requestVoiceRecognition;
                }
                // On success the proxy and device are kept so stopVoiceRecognition can stop the
                // session and close the proxy later.
                bluetoothHeadset = headset;
                bluetoothDevice = device;
                voiceRecognitionActive = true;
                String name = device.getName();
                logNative("native Bluetooth HFP voice recognition started: ".concat(name != null ? name : "headset"));
                voiceRecognition = true;
            }
            // When voice recognition started, SCO is not started explicitly; SCO is turned on in
            // both cases.
            if (!voiceRecognition) {
                audioManager.startBluetoothSco();
            }
            audioManager.setBluetoothScoOn(true);
            logNative("native Bluetooth SCO/HFP input requested for headset, voiceRecognition=" + voiceRecognition);
            return;
        }
        // Any other route undoes the headset state; the speakerphone is turned on only for
        // "phone-mic".
        bluetoothScoRequested = false;
        stopVoiceRecognition();
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        audioManager.setSpeakerphoneOn(route.equals("phone-mic"));
        logNative("native input route requested: ".concat(route));
    }

    /**
     * Makes the status and navigation bars transparent (color 0) and, where the SDK allows,
     * removes their divider and contrast scrim before setting the window's UI visibility flags.
     */
    public final void configureSystemBars() {
        int sdkInt = Build.VERSION.SDK_INT;
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        if (sdkInt >= 28) {
            getWindow().setNavigationBarDividerColor(0);
        }
        if (sdkInt >= 29) {
            getWindow().setStatusBarContrastEnforced(false);
            getWindow().setNavigationBarContrastEnforced(false);
        }
        getWindow().getDecorView().setSystemUiVisibility(10000);
    }

    /**
     * Reads the provider's display name column from the first row; with no row or no such column,
     * the URI's last path segment is used. The cursor is closed on every path.
     */
    public final String getDisplayName(Uri uri) throws IOException {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        String name;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_display_name");
                if (columnIndex < 0) {
                    name = uri.getLastPathSegment();
                } else {
                    name = cursor.getString(columnIndex);
                }
            } else {
                name = uri.getLastPathSegment();
            }
        } catch (Throwable throwable) {
            CloseableKt.closeFinally(cursor, throwable);
            throw throwable;
        }
        CloseableKt.closeFinally(cursor, null);
        return name;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call sites T is taken as RuntimeException, so the checked exception leaves the
        // method unchanged; callers write "throw sneakyThrow(e)" so the compiler sees that the
        // path ends.
        throw (T) thrown;
    }
}
