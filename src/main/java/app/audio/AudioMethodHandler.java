/*
 * Answers Flutter method-channel calls for several channels, with one handler instance per channel
 * and kind choosing the method set: system text-to-speech, VK ID or Yandex ID sign-in, playback of
 * raw audio bytes, a microphone-ready cue, microphone start, stop and permission, device listing
 * and output routing, and pickers for a text file or a JPEG. Every branch works on the shared
 * MainActivity, reading its engine, managers and string resources. When an answer can only come
 * later, the branch stores the MethodChannel.Result in an activity field (pending speech, sign-in,
 * permission or picker) and leaves it unanswered. Sign-in refuses a new request while one is
 * pending, while the pickers fail the older pending result and replace it.
 */
package app.audio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Base64;

import com.welvotra.welvotra_app.MainActivity;
import com.welvotra.welvotra_app.R;
import com.yandex.authsdk.internal.AuthSdkActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import authclient.AuthSdkClient;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import yandexauth.AuthSdkLoginOptions;
import yandexauth.AuthSdkOptions;
import yandexlogin.AuthSdkLoginType;

/**
 * kind picks the method set: 0 speech, 1 sign-in, 2 playback, 3 microphone cue, 4 recording, 5
 * devices, 6 text-file picker, and any other value the JPEG picker.
 */
public final class AudioMethodHandler implements MethodChannel.MethodCallHandler {
    public final int kind;
    public final MainActivity activity;

    public AudioMethodHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) throws IOException, NoSuchAlgorithmException {
        int kind = this.kind;
        MainActivity activity = this.activity;
        // Stays null unless the speak branch matches one of the named routes below. Only that
        // branch reads it.
        Integer streamType = null;
        switch (kind) {
            case 0:
                {
                    // Default attribute usage for speech. Only the route switch below replaces it.
                    int usage = 11;
                    String method = (String) call.method;
                    if (method != null) {
                        int hashCode = method.hashCode();
                        // Dispatch first compares String.hashCode and then confirms with equals. A
                        // name with a matching hash but different text falls through to
                        // notImplemented.
                        if (hashCode != 3540994) {
                            if (hashCode != 109641682) {
                                if (hashCode == 277104199 && method.equals("isLanguageAvailable")) {
                                    String language = (String) call.argument("language");
                                    TextToSpeech tts;
                                    boolean available;
                                    int languageAvailable;
                                    // The answer is true only when the engine is ready, the tag is
                                    // non-blank, the engine exists and isLanguageAvailable returns
                                    // neither -1 (LANG_MISSING_DATA) nor -2 (LANG_NOT_SUPPORTED).
                                    // Every other case, including a missing engine, answers false
                                    // rather than an error.
                                    if (activity.ttsReady && language != null && !StringsKt.isBlank(language)
                                            && (tts = activity.textToSpeech) != null
                                            && (languageAvailable = tts.isLanguageAvailable(Locale.forLanguageTag(language)))
                                            != -1 && languageAvailable != -2) {
                                        available = true;
                                    } else {
                                        available = false;
                                    }
                                    result.success(available);
                                    return;
                                }
                            } else if (method.equals("speak")) {
                                String text = (String) call.argument("text");
                                String language = (String) call.argument("language");
                                String voiceId = (String) call.argument("voiceId");
                                String outputRoute = (String) call.argument("outputRoute");
                                // Missing or blank text skips all engine work and ends at
                                // invalid_text below.
                                if (text != null && !StringsKt.isBlank(text)) {
                                    // Readiness is checked before the engine reference, so an
                                    // engine that exists but is not ready yet reports
                                    // tts_not_ready.
                                    if (!activity.ttsReady) {
                                        result.error("tts_not_ready", "TextToSpeech is not ready yet.", null);
                                        return;
                                    }
                                    TextToSpeech tts = activity.textToSpeech;
                                    if (tts == null) {
                                        result.error("tts_unavailable", "TextToSpeech engine is unavailable.", null);
                                        return;
                                    }
                                    // Voice selection happens only inside this block. A voiceId
                                    // sent without a language is ignored, and a voiceId with no
                                    // matching name, including null, keeps the current voice.
                                    if (language != null && !StringsKt.isBlank(language)) {
                                        int setLanguage = tts.setLanguage(Locale.forLanguageTag(language));
                                        // These are the same two language codes rejected in
                                        // isLanguageAvailable. Other non-negative codes, such as a
                                        // country-specific fallback, still proceed.
                                        if (setLanguage == -2 || setLanguage == -1) {
                                            result.error("language_unavailable",
                                                    "TTS language is not available: ".concat(language), null);
                                            return;
                                        }
                                        Iterable voices = tts.getVoices();
                                        if (voices != null) {
                                            // Finds the first voice whose name equals the requested voice id.
                                            Iterator iterator = voices.iterator();
                                            Object candidate;
                                            do {
                                                if (!iterator.hasNext()) {
                                                    candidate = null;
                                                    break;
                                                }
                                                candidate = iterator.next();
                                            } while (!Intrinsics.areEqual(((Voice) candidate).getName(), voiceId));
                                            Voice voice = (Voice) candidate;
                                            if (voice != null) {
                                                tts.setVoice(voice);
                                            }
                                        }
                                    }
                                    // applyOutputRoute runs even for a null or blank route. Its
                                    // null status counts as a failure only when a non-blank route
                                    // was actually requested.
                                    String routeStatus = activity.applyOutputRoute(outputRoute);
                                    if (outputRoute != null && !StringsKt.isBlank(outputRoute) && routeStatus == null) {
                                        result.error("audio_unavailable", "AudioManager is unavailable.", null);
                                        return;
                                    }
                                    // Each of the five named routes switches usage from 11 to 2.
                                    // For example, "headset" builds attributes with usage 2, while
                                    // null or "bluetooth" keeps 11.
                                    if (outputRoute != null) {
                                        switch (outputRoute) {
                                            case "usb-audio":
                                                usage = 2;
                                                break;
                                            case "wired-headset":
                                                usage = 2;
                                                break;
                                            case "headset":
                                                usage = 2;
                                                break;
                                            case "phone-earpiece":
                                                usage = 2;
                                                break;
                                            case "phone-speaker":
                                                usage = 2;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // Content type 1 is set together with the usage, so every
                                    // speak request resets both attributes on the shared engine.
                                    tts.setAudioAttributes(new AudioAttributes.Builder().setUsage(usage).setContentType(1)
                                            .build());
                                    // Earlier pending speech, current playback and ongoing
                                    // synthesis are all stopped before the pending fields below
                                    // are written for the new request.
                                    activity.clearPendingSpeech();
                                    activity.stopPlayback(true);
                                    tts.stop();
                                    // The same id goes into pendingUtteranceId and into
                                    // synthesizeToFile, e.g. "sampleapp-utterance-123456789".
                                    String utteranceId = "sampleapp-utterance-" + System.nanoTime();
                                    // Created before result is stored, so an IOException here
                                    // leaves this result out of pendingSpeechResult.
                                    File file = File.createTempFile("sampleapp-system-tts-", ".wav",
                                            activity.getCacheDir());
                                    // On success this branch never answers result. It stays in
                                    // pendingSpeechResult together with the file and route.
                                    activity.pendingSpeechResult = result;
                                    // The four pending fields are written together and form one
                                    // request. The id matches the one passed to synthesizeToFile,
                                    // so a later callback can be tied to this request.
                                    activity.pendingUtteranceId = utteranceId;
                                    activity.pendingSpeechFile = file;
                                    activity.pendingSpeechRoute = outputRoute;
                                    // Extra synthesis parameters. The Bundle stays empty unless a
                                    // named route sets streamType.
                                    Bundle params = new Bundle();
                                    // The same five routes used for usage also put streamType 0
                                    // into the params. Other routes send no stream type.
                                    if (outputRoute != null) {
                                        switch (outputRoute) {
                                            case "usb-audio":
                                                streamType = 0;
                                                break;
                                            case "wired-headset":
                                                streamType = 0;
                                                break;
                                            case "headset":
                                                streamType = 0;
                                                break;
                                            case "phone-earpiece":
                                                streamType = 0;
                                                break;
                                            case "phone-speaker":
                                                streamType = 0;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    if (streamType != null) {
                                        params.putInt("streamType", streamType);
                                    }
                                    // -1 is TextToSpeech.ERROR. That failure is reported through
                                    // failPendingSpeech, not through result directly.
                                    if (tts.synthesizeToFile(text, params, file, utteranceId) == -1) {
                                        activity.failPendingSpeech("TextToSpeech failed to synthesize speech.");
                                    }
                                    return;
                                }
                                result.error("invalid_text", "Text is required.", null);
                                return;
                            }
                        } else if (method.equals("stop")) {
                            // Pending speech is cleared before the engine stops. The call answers
                            // null even when no engine exists.
                            activity.clearPendingSpeech();
                            TextToSpeech tts = activity.textToSpeech;
                            if (tts != null) {
                                tts.stop();
                            }
                            activity.stopPlayback(true);
                            result.success(null);
                            return;
                        }
                    }
                    result.notImplemented();
                    return;
                }
            case 1:
                {
                    // Only signIn is handled on this channel. Every other method name gets
                    // notImplemented.
                    if (Intrinsics.areEqual((String) call.method, "signIn")) {
                        String provider = (String) call.argument("provider");
                        String trimmedProvider;
                        // The provider is trimmed before comparison, so " vkid " selects VK ID.
                        // Case is not folded, so "VKID" is unsupported.
                        if (provider != null) {
                            trimmedProvider = StringsKt.trim(provider).toString();
                        } else {
                            trimmedProvider = null;
                        }
                        if (Intrinsics.areEqual(trimmedProvider, "vkid")) {
                            PendingVkSignIn pending = activity.pendingVkSignIn;
                            SecureRandom random = activity.secureRandom;
                            // Only one VK ID request may be pending. A second one is refused
                            // without touching the stored state.
                            if (pending != null) {
                                result.error("auth_in_progress", "Another sign-in request is already active.", null);
                            } else {
                                // Client id, redirect scheme and redirect host come from string
                                // resources and are trimmed before use.
                                String clientIdValue = activity.getString(R.string.vk_client_id);
                                String clientId = StringsKt.trim(clientIdValue).toString();
                                String schemeValue = activity.getString(R.string.vk_redirect_scheme);
                                String redirectScheme = StringsKt.trim(schemeValue).toString();
                                String hostValue = activity.getString(R.string.vk_redirect_host);
                                String redirectHost = StringsKt.trim(hostValue).toString();
                                // All three values must be non-blank and the scheme must not equal
                                // "vk0". Otherwise the call answers vkid_not_configured without
                                // starting a browser.
                                if (!StringsKt.isBlank(clientId) && !StringsKt.isBlank(redirectScheme)
                                        && !redirectScheme.equals("vk0") && !StringsKt.isBlank(redirectHost)) {
                                    // PKCE: random state and code verifier; the challenge is the verifier's SHA-256.
                                    byte[] stateBytes = new byte[32];
                                    random.nextBytes(stateBytes);
                                    // Base64 flags 11 combine URL_SAFE, NO_WRAP and NO_PADDING. 32
                                    // random bytes encode to 43 characters.
                                    String state = Base64.encodeToString(stateBytes, 11);
                                    byte[] verifierBytes = new byte[64];
                                    random.nextBytes(verifierBytes);
                                    // 64 random bytes encode to an 86-character verifier that uses
                                    // only URL-safe characters.
                                    String codeVerifier = Base64.encodeToString(verifierBytes, 11);
                                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                                    // The challenge is taken over the UTF-8 bytes of the encoded
                                    // verifier string, not over the raw random bytes. The 32-byte
                                    // digest again encodes to 43 characters.
                                    byte[] bytes = codeVerifier.getBytes(Charsets.UTF_8);
                                    String codeChallenge = Base64.encodeToString(digest.digest(bytes), 11);
                                    String redirectUri = redirectScheme + "://" + redirectHost + "/blank.html";
                                    Uri uri = new Uri.Builder().scheme("https").authority("id.vk.ru").path("/authorize")
                                            .appendQueryParameter("response_type", "code")
                                            .appendQueryParameter("client_id", clientId)
                                            .appendQueryParameter("redirect_uri", redirectUri)
                                            .appendQueryParameter("scope", "email").appendQueryParameter("state", state)
                                            .appendQueryParameter("code_challenge", codeChallenge)
                                            .appendQueryParameter("code_challenge_method", "S256").build();
                                    // Stored before the browser starts. The non-null field is what
                                    // blocks a second request above, and it keeps state and
                                    // verifier with the result for the redirect.
                                    activity.pendingVkSignIn = new PendingVkSignIn(state, codeVerifier, result);
                                    try {
                                        activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                                    } catch (ActivityNotFoundException e) {
                                        // Clearing the pending entry on launch failure lets a
                                        // later sign-in start instead of being refused as in
                                        // progress.
                                        activity.pendingVkSignIn = null;
                                        String message = e.getMessage();
                                        result.error("vkid_browser_unavailable",
                                                message == null ? "Browser is unavailable for VK ID sign-in." : message,
                                                null);
                                    }
                                } else {
                                    result.error("vkid_not_configured", "VK ID sign-in is not configured.", null);
                                }
                            }
                        } else if (Intrinsics.areEqual(trimmedProvider, "yandex")) {
                            // The same one-pending-request rule for Yandex ID, keyed on
                            // yandexCallback.
                            if (activity.yandexCallback != null) {
                                result.error("auth_in_progress", "Another sign-in request is already active.", null);
                            } else {
                                String clientIdValue = activity.getString(R.string.yandex_client_id);
                                // A client id that is blank after trimming means Yandex ID is not
                                // configured.
                                if (StringsKt.isBlank(StringsKt.trim(clientIdValue).toString())) {
                                    result.error("yandex_not_configured", "Yandex ID sign-in is not configured.", null);
                                } else {
                                    // The SDK client is created lazily on first use and then kept
                                    // on the activity for later sign-ins.
                                    AuthSdkClient client = activity.yandexAuthSdk;
                                    if (client == null) {
                                        AuthSdkOptions sdkOptions = new AuthSdkOptions(activity);
                                        client = activity.yandexAuthSdk = new AuthSdkClient(2, sdkOptions);
                                    }
                                    // Set before launching so the activity result for
                                    // yandexSignInRequestCode can answer it. It is cleared below if the
                                    // launch fails.
                                    activity.yandexCallback = result;
                                    try {
                                        // The options stored in the client are sent to the SDK
                                        // activity as an intent extra, together with native login
                                        // options.
                                        AuthSdkOptions options = (AuthSdkOptions) client.options;
                                        AuthSdkLoginOptions loginOptions = new AuthSdkLoginOptions(AuthSdkLoginType.NATIVE);
                                        Intent intent = new Intent(activity, AuthSdkActivity.class);
                                        intent.putExtra("com.yandex.authsdk.EXTRA_OPTIONS", options);
                                        intent.putExtra("com.yandex.authsdk.EXTRA_LOGIN_OPTIONS", loginOptions);
                                        activity.startActivityForResult(intent, activity.yandexSignInRequestCode);
                                    } catch (ActivityNotFoundException e) {
                                        // Cleared on launch failure so the next sign-in is not
                                        // refused as in progress.
                                        activity.yandexCallback = null;
                                        String message = e.getMessage();
                                        result.error("yandex_unavailable",
                                                message == null ? "Yandex ID sign-in is unavailable." : message, null);
                                    }
                                }
                            }
                        } else {
                            result.error("unsupported_provider", "Unsupported provider.", null);
                        }
                    } else {
                        result.notImplemented();
                    }
                    return;
                }
            case 2:
                {
                    // Playback channel: play writes the bytes to a cache file and hands it off,
                    // and stop halts playback.
                    String method = (String) call.method;
                    if (Intrinsics.areEqual(method, "play")) {
                        byte[] audioBytes = (byte[]) call.argument("audioBytes");
                        String format = (String) call.argument("format");
                        String outputRoute = (String) call.argument("outputRoute");
                        // A missing or empty byte array answers invalid_audio before any playback
                        // is stopped.
                        if (audioBytes != null && audioBytes.length != 0) {
                            // Current playback is stopped before rerouting, so the old sound never
                            // plays through the new route.
                            activity.stopPlayback(true);
                            String routeStatus = activity.applyOutputRoute(outputRoute);
                            if (outputRoute != null && !StringsKt.isBlank(outputRoute) && routeStatus == null) {
                                result.error("audio_unavailable", "AudioManager is unavailable.", null);
                            } else {
                                // The suffix follows format, so "mp3" gives a .mp3 file in the
                                // cache directory and a missing or blank format gives .wav.
                                File file = File.createTempFile("sampleapp-tts-",
                                        ".".concat(format == null || StringsKt.isBlank(format) ? "wav" : format),
                                        activity.getCacheDir());
                                FileOutputStream stream = new FileOutputStream(file);
                                // Closes the stream on failure the way Kotlin's use {} does.
                                try {
                                    stream.write(audioBytes);
                                } catch (Throwable e) {
                                    try {
                                        throw e;
                                    } finally {
                                        CloseableKt.closeFinally(stream, e);
                                    }
                                }
                                // Reached only after a successful write, because the catch block
                                // rethrows after closing.
                                stream.close();
                                // result goes to playAudioFile, which answers it.
                                activity.playAudioFile(file, outputRoute, result);
                            }
                        } else {
                            result.error("invalid_audio", "Audio bytes are required.", null);
                        }
                    } else if (Intrinsics.areEqual(method, "stop")) {
                        activity.stopPlayback(true);
                        result.success(null);
                    } else {
                        result.notImplemented();
                    }
                    return;
                }
            case 3:
                {
                    // Microphone cue channel. Only playMicrophoneReady is handled.
                    if (Intrinsics.areEqual((String) call.method, "playMicrophoneReady")) {
                        String outputRoute = (String) call.argument("outputRoute");
                        // Holds one formatted entry per failed attempt, labelled music, voice,
                        // audio_track or notification.
                        ArrayList failures = new ArrayList<>();
                        // Tries each cue source in turn and collects the failures.
                        try {
                            // Attempts run in order: music tone, voice tone, test track,
                            // notification tone. Only a RuntimeException moves on to the next
                            // attempt. A success answers with the attempt's return value, ":" and
                            // the route, for example "…:default" when no route is given.
                            result.success(activity.playSystemTone(3, 220, "tone_generator_music") + ":"
                                    + (outputRoute == null ? "default" : outputRoute));
                        } catch (RuntimeException e) {
                            failures.add(MainActivity.formatErrorField(e, "music"));
                            try {
                                result.success(activity.playSystemTone(0, 220, "tone_generator_voice") + ":"
                                        + (outputRoute == null ? "default" : outputRoute));
                            } catch (RuntimeException voiceError) {
                                failures.add(MainActivity.formatErrorField(voiceError, "voice"));
                                try {
                                    // A test-track success also reports the earlier failures
                                    // joined with "|", so the answer ends in ":fallbacks="
                                    // followed by the music and voice entries.
                                    result.success(activity.playTestTrack(outputRoute) + ":fallbacks="
                                            + CollectionsKt.joinToString(failures, "|", "", "", -1, "...", null));
                                } catch (RuntimeException trackError) {
                                    failures.add(MainActivity.formatErrorField(trackError, "audio_track"));
                                    try {
                                        result.success(activity.playSystemTone(5, 180, "tone_generator_notification")
                                                + ":" + (outputRoute == null ? "default" : outputRoute));
                                    } catch (RuntimeException notificationError) {
                                        failures.add(MainActivity.formatErrorField(notificationError, "notification"));
                                        // Reached only when all four attempts throw. The message
                                        // lists all four entries joined by "; " and ends with a
                                        // period.
                                        result.error("audio_cue_failed",
                                                "Microphone ready cue failed: "
                                                + CollectionsKt.joinToString(failures, "; ", "", "", -1, "...", null) + ".",
                                                null);
                                    }
                                }
                            }
                        }
                    } else {
                        result.notImplemented();
                    }
                    return;
                }
            case 4:
                {
                    // Recording channel: start, stop and ensurePermission, dispatched by hash and
                    // then confirmed with equals.
                    String method = (String) call.method;
                    if (method != null) {
                        int hashCode = method.hashCode();
                        MainActivity target = this.activity;
                        if (hashCode != -1767536467) {
                            if (hashCode != 3540994) {
                                if (hashCode == 109757538 && method.equals("start")) {
                                    String inputRoute = (String) call.argument("inputRoute");
                                    String audioSource = (String) call.argument("androidAudioSource");
                                    String audioRecordApi = (String) call.argument("androidAudioRecordApi");
                                    // A missing sampleRate argument defaults to 16000, while an
                                    // explicit value is passed through unchecked.
                                    Integer sampleRate = (Integer) call.argument("sampleRate");
                                    // startMicrophone receives result and answers it itself.
                                    target.startMicrophone(inputRoute, audioSource, audioRecordApi,
                                            sampleRate != null ? sampleRate.intValue() : 16000, result);
                                    return;
                                }
                            } else if (method.equals("stop")) {
                                // Answers null as soon as stopRecording returns.
                                target.stopRecording();
                                result.success(null);
                                return;
                            }
                        } else if (method.equals("ensurePermission")) {
                            // A check result of 0 (PERMISSION_GRANTED) answers immediately,
                            // without any dialog.
                            if (target.checkSelfPermission("android.permission.RECORD_AUDIO") == 0) {
                                result.success("granted");
                                return;
                            }
                            // Otherwise result is kept and answered from the permission result for
                            // microphonePermissionRequestCode.
                            target.pendingPermissionResult = result;
                            target.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"},
                                    target.microphonePermissionRequestCode);
                            return;
                        }
                    }
                    result.notImplemented();
                    return;
                }
            case 5:
                {
                    // route is read for every method but used only by setInputDevice and
                    // setOutputDevice.
                    String route = (String) call.argument("route");
                    String method = (String) call.method;
                    if (method != null) {
                        switch (method) {
                            case "listInputDevices":
                                {
                                    // With no AudioManager the default input list is returned
                                    // instead of an error.
                                    AudioManager audioManager = activity.audioManager;
                                    List devicesList;
                                    if (audioManager == null) {
                                        devicesList = MainActivity.defaultInputDevices();
                                    } else {
                                        // Flag 1 asks AudioManager for input devices only.
                                        AudioDeviceInfo[] devices = audioManager.getDevices(1);
                                        ArrayList described = new ArrayList<>();
                                        for (AudioDeviceInfo info : devices) {
                                            // describeDevice can return null for a device, and
                                            // such devices are left out of the list.
                                            Map map = MainActivity.describeDevice(info, true);
                                            if (map != null) {
                                                described.add(map);
                                            }
                                        }
                                        // mergeDeviceLists combines the described entries. An
                                        // empty merge also falls back to the default list.
                                        ArrayList merged = MainActivity.mergeDeviceLists(described);
                                        devicesList = merged;
                                        if (merged.isEmpty()) {
                                            devicesList = MainActivity.defaultInputDevices();
                                        }
                                    }
                                    result.success(devicesList);
                                    return;
                                }
                            case "setInputDevice":
                                {
                                    // Only echoes the route back and changes nothing on the
                                    // activity. For example, route "usb" answers "native input
                                    // route selected: usb" and null answers "…: none".
                                    result.success("native input route selected: ".concat(route == null ? "none" : route));
                                    return;
                                }
                            case "listOutputDevices":
                                {
                                    AudioManager audioManager = activity.audioManager;
                                    List devicesList;
                                    if (audioManager == null) {
                                        devicesList = MainActivity.defaultOutputDevices();
                                    } else {
                                        // Flag 2 asks AudioManager for output devices. The rest
                                        // mirrors the input listing with the output defaults.
                                        AudioDeviceInfo[] devices = audioManager.getDevices(2);
                                        ArrayList described = new ArrayList<>();
                                        for (AudioDeviceInfo info : devices) {
                                            Map map = MainActivity.describeDevice(info, false);
                                            if (map != null) {
                                                described.add(map);
                                            }
                                        }
                                        ArrayList merged = MainActivity.mergeDeviceLists(described);
                                        devicesList = merged;
                                        if (merged.isEmpty()) {
                                            devicesList = MainActivity.defaultOutputDevices();
                                        }
                                    }
                                    result.success(devicesList);
                                    return;
                                }
                            case "setOutputDevice":
                                {
                                    // A blank or missing route answers invalid_route. Otherwise
                                    // applyOutputRoute's status is the answer, and a null status
                                    // means the AudioManager is unavailable.
                                    if (route != null && !StringsKt.isBlank(route)) {
                                        String routeStatus = activity.applyOutputRoute(route);
                                        if (routeStatus != null) {
                                            result.success(routeStatus);
                                            return;
                                        }
                                        result.error("audio_unavailable", "AudioManager is unavailable.", null);
                                        return;
                                    }
                                    result.error("invalid_route", "Audio output route is required.", null);
                                    return;
                                }
                            default:
                                break;
                        }
                    }
                    result.notImplemented();
                    return;
                }
            case 6:
                {
                    // Text-file picker channel. Only pickLearningTextFile is handled.
                    if (Intrinsics.areEqual((String) call.method, "pickLearningTextFile")) {
                        // A picker already pending is failed with file_picker_busy and replaced,
                        // so the newest request is the one answered.
                        MethodChannel.Result previous = activity.pendingFilePickResult;
                        if (previous != null) {
                            previous.error("file_picker_busy", "Another file picker request is already active.", null);
                        }
                        activity.pendingFilePickResult = result;
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("text/*");
                        intent.putExtra("android.intent.extra.MIME_TYPES",
                                new String[]{"text/plain", "text/markdown", "text/x-markdown"});
                        try {
                            // The picked document comes back as the activity result for
                            // filePickerRequestCode, which answers the stored result.
                            activity.startActivityForResult(intent, activity.filePickerRequestCode);
                        } catch (Exception e) {
                            // Any exception from the launch clears the pending field, so the next
                            // request is not reported as busy.
                            activity.pendingFilePickResult = null;
                            String message = e.getMessage();
                            result.error("file_picker_unavailable",
                                    message == null ? "File picker is unavailable." : message, null);
                        }
                    } else {
                        result.notImplemented();
                    }
                    return;
                }
            default:
                {
                    // JPEG picker channel. It mirrors the text picker but uses its own pending
                    // field, busy error and request code.
                    if (Intrinsics.areEqual((String) call.method, "pickFeedbackJpeg")) {
                        MethodChannel.Result previous = activity.pendingAttachmentResult;
                        if (previous != null) {
                            previous.error("feedback_attachment_picker_busy",
                                    "Another feedback image picker request is already active.", null);
                        }
                        activity.pendingAttachmentResult = result;
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        // Only image/jpeg is offered, both as the intent type and in the
                        // MIME_TYPES extra.
                        intent.setType("image/jpeg");
                        intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/jpeg"});
                        try {
                            activity.startActivityForResult(intent, activity.attachmentPickerRequestCode);
                        } catch (Exception e) {
                            // Cleared on launch failure so the next JPEG request is not reported
                            // as busy.
                            activity.pendingAttachmentResult = null;
                            String message = e.getMessage();
                            result.error("feedback_attachment_picker_unavailable",
                                    message == null ? "Image picker is unavailable." : message, null);
                        }
                    } else {
                        result.notImplemented();
                    }
                    return;
                }
        }
    }
}
