package app.audio;

import L0.E_2;
import L0.F_2;
import L0.u_2;
import L0.x_2;

import M0.t_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.welvotra.welvotra_app.MainActivity;

import d.y_2;

import i.D_2;

import i0.C_2;

import io.flutter.plugin.common.MethodChannel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;

import m1.s_2;

import n.S_2;

/**
 * One Runnable type serves many unrelated posted actions. kind picks the branch, and target and
 * payload are cast to whatever that branch expects, so a mismatched kind and argument pair fails
 * with ClassCastException only when run.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * This sets the same three fields as the other constructor; only the argument order differs,
     * with a String payload first.
     */
    public DispatchTask(String payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.target;
                String captureStatus = (String) this.payload;
                MethodChannel channel = mainActivity.microphoneChannel;
                // Status updates are dropped, not queued, while microphoneChannel is null.
                if (channel != null) {
                    channel.invokeMethod("captureStatus", captureStatus, null);
                }
                return;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) this.target;
                // Chunks posted by MicrophoneCaptureTask arrive here, each already copied out of
                // the reused read buffer.
                byte[] chunk = (byte[]) this.payload;
                MethodChannel channel = mainActivity.microphoneChannel;
                if (channel != null) {
                    channel.invokeMethod("audioChunk", chunk, null);
                }
                return;
            }
            case 2: {
                ArrayList callbacks = (ArrayList) this.target;
                E_2 requests = (E_2) this.payload;
                Intrinsics.checkNotNullParameter(requests, "$requests");
                // Every pending callback gets its response before any token refresh below is
                // applied.
                int size = callbacks.size();
                int index = 0;
                while (index < size) {
                    Object item = callbacks.get(index);
                    index = index + 1;
                    Pair pair = (Pair) item;
                    x_2 callback = (x_2) pair.first;
                    Object response = pair.second;
                    Intrinsics.checkNotNullExpressionValue(response, "pair.second");
                    callback.a((F_2) response);
                }
                // Each refresh entry carries the token it started from plus whatever the refresh
                // fetched.
                ArrayList refreshes = requests.j;
                int refreshCount = refreshes.size();
                int refreshIndex = 0;
                while (refreshIndex < refreshCount) {
                    Object refreshItem = refreshes.get(refreshIndex);
                    refreshIndex = refreshIndex + 1;
                    L0.e_2 refresh = (L0.e_2) refreshItem;
                    H.d_2 result = refresh.a;
                    L0.a_2 token = refresh.b;
                    AtomicBoolean permissionsFetched = refresh.c;
                    Set permissions = refresh.d;
                    Set declinedPermissions = refresh.e;
                    Set expiredPermissions = refresh.f;
                    AtomicBoolean refreshInProgress = refresh.g.d;
                    String tokenValue = (String) result.h;
                    int expiresAt = result.i;
                    Long dataExpiration = (Long) result.k;
                    String graphDomain = (String) result.l;
                    // The in-progress flag is cleared whether the update succeeds or throws. A
                    // throw still ends the loop, so later refreshes in the list are not reached.
                    try {
                        A.p_2 manager = L0.f_2.f;
                        if (manager.o().c != null) {
                            L0.a_2 current = manager.o().c;
                            // Only replace the token that is still current
                            if ((current == null ? null : current.o) == token.o
                                    && (permissionsFetched.get() || tokenValue != null || expiresAt != 0)) {
                                // An absolute expiry in result.i (seconds) wins over a relative
                                // lifetime in result.j. For example, j = 3600 gives now +
                                // 3,600,000 ms. With neither, the old expiry stays.
                                Date expires = token.g;
                                if (result.i != 0) {
                                    int seconds = result.i;
                                    expires = new Date(seconds * 1000L);
                                } else if (result.j != 0) {
                                    expires = new Date((new Date().getTime() + result.j * 1000L));
                                }
                                Object tokenCompanion = L0.a_2.r;
                                String newTokenValue = tokenValue == null ? token.k : tokenValue;
                                String applicationId = token.n;
                                String userId = token.o;
                                // Fetched permission sets are used only when the fetch flag is
                                // set; otherwise all three come from the old token.
                                if (!permissionsFetched.get()) {
                                    permissions = token.h;
                                }
                                if (!permissionsFetched.get()) {
                                    declinedPermissions = token.i;
                                }
                                if (!permissionsFetched.get()) {
                                    expiredPermissions = token.j;
                                }
                                // Fields the result leaves null (token value, data expiry, graph
                                // domain) fall back to the old token's values. Data expiry arrives
                                // in seconds and is scaled to milliseconds.
                                manager.o().c(new L0.a_2(newTokenValue, applicationId, userId, permissions, declinedPermissions, expiredPermissions, token.l, expires, new Date(), dataExpiration == null ? token.p : new Date(dataExpiration.longValue() * 1000L), graphDomain == null ? token.q : graphDomain), true);
                            }
                        }
                    } catch (Throwable th) {
                        refreshInProgress.set(false);
                        throw th;
                    }
                    refreshInProgress.set(false);
                }
                return;
            }
            case 3: {
                M0.b_2 appId = (M0.b_2) this.target;
                M0.f_2 event = (M0.f_2) this.payload;
                if (j1.a_2.b(M0.j.class)) {
                    return;
                }
                // Any throwable goes to j1.a_2.a and the branch returns, so nothing propagates to
                // the posting thread.
                try {
                    Intrinsics.checkNotNullParameter(appId, "$accessTokenAppId");
                    J2.i_2 collection = M0.j.a;
                    // Adding to eventState happens while holding the lock on collection.
                    synchronized (collection) {
                        t_2 eventState = collection.d(appId);
                        if (eventState != null) {
                            eventState.a(event);
                        }
                    }
                    String loggerTag = M0.l_2.c;
                    // Past 100 entries, and when A.p_2.m() is not 2, M0.j.d(5) runs at once.
                    // Otherwise one delayed run is scheduled 15 s out, and a non-null M0.j.c keeps
                    // a second one from being scheduled.
                    if (A.p_2.m() != 2 && M0.j.a.c() > 100) {
                        M0.j.d(5);
                    } else if (M0.j.c == null) {
                        M0.j.c = M0.j.b.schedule(M0.j.d, 15L, TimeUnit.SECONDS);
                    }
                    return;
                } catch (Throwable th2) {
                    j1.a_2.a(th2, M0.j.class);
                    return;
                }
            }
            case 4: {
                M0.b_2 appId2 = (M0.b_2) this.target;
                t_2 eventState2 = (t_2) this.payload;
                if (j1.a_2.b(M0.j.class)) {
                    return;
                }
                try {
                    M0.k_2.y(appId2, eventState2);
                } catch (Throwable th3) {
                    j1.a_2.a(th3, M0.j.class);
                }
                return;
            }
            case 5: {
                Context context = (Context) this.target;
                M0.l_2 logger = (M0.l_2) this.payload;
                Bundle bundle = new Bundle();
                // classNames and flagKeys are parallel arrays. Index kit pairs a class with its
                // flag key and with bit kit of bitmask, and the loop bound 11 is their length, so
                // change both together.
                String[] classNames = {"com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share", "com.facebook.places.Places", "com.facebook.messenger.Messenger", "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing", "com.facebook.gamingservices.GamingServices", "com.facebook.all.All", "com.android.billingclient.api.BillingClient", "com.android.vending.billing.IInAppBillingService"};
                String[] flagKeys = {"core_lib_included", "login_lib_included", "share_lib_included", "places_lib_included", "messenger_lib_included", "applinks_lib_included", "marketing_lib_included", "gamingservices_lib_included", "all_lib_included", "billing_client_lib_included", "billing_service_lib_included"};
                int bitmask = 0;
                for (int kit = 0; kit < 11; kit = kit + 1) {
                    String className = classNames[kit];
                    String flagKey = flagKeys[kit];
                    try {
                        Class.forName(className);
                        bundle.putInt(flagKey, 1);
                        // If only the first two classes load, bitmask is 0b11 = 3; all eleven give
                        // 0x7FF = 2047.
                        bitmask |= 1 << kit;
                    } catch (ClassNotFoundException e) {
                        // kit not bundled
                    }
                }
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0);
                // The event is logged only when the set of loadable classes differs from the
                // stored one. The stored default is 0, so when no class loads, nothing is logged
                // at all.
                if (sharedPreferences.getInt("kitsBitmask", 0) != bitmask) {
                    sharedPreferences.edit().putInt("kitsBitmask", bitmask).apply();
                    logger.g("fb_sdk_initialize", bundle);
                }
                return;
            }
            case 6: {
                View view = (View) this.target;
                N0.d_2 viewHandler = (N0.d_2) this.payload;
                if (j1.a_2.b(N0.d_2.class)) {
                    return;
                }
                try {
                    // Only EditText views are passed on to viewHandler.
                    if (view instanceof EditText) {
                        viewHandler.b(view);
                    }
                } catch (Throwable th4) {
                    j1.a_2.a(th4, N0.d_2.class);
                }
                return;
            }
            case 7: {
                Integer num = (Integer) this.target;
                List list = (List) this.payload;
                // O0.h_2.e counts consecutive prepends. Five batches go in at index 0, newest
                // first, and the sixth matching call clears the list and resets the counter
                // instead of adding.
                if (!CollectionsKt.contains(O0.h_2.a, num) && CollectionsKt.contains(O0.h_2.b, num)) {
                    if (O0.h_2.e >= 5) {
                        O0.h_2.b().clear();
                        O0.h_2.e = 0;
                    } else {
                        O0.h_2.b().addAll(0, list);
                        O0.h_2.e = O0.h_2.e + 1;
                    }
                }
                return;
            }
            case 8: {
                String eventName = (String) this.payload;
                Bundle bundle2 = (Bundle) this.target;
                if (j1.a_2.b(P0.c_2.class)) {
                    return;
                }
                try {
                    Context appContext = u_2.a();
                    new M0.l_2(appContext, null).d(eventName, bundle2);
                } catch (Throwable th5) {
                    j1.a_2.a(th5, P0.c_2.class);
                }
                return;
            }
            case 9: {
                P0.m_2 indexer = (P0.m_2) this.target;
                P0.l_2 indexingTask = (P0.l_2) this.payload;
                if (j1.a_2.b(P0.m_2.class)) {
                    return;
                }
                try {
                    try {
                        // The previous timer is cancelled first, so only one indexing timer runs
                        // at a time.
                        Timer timer = indexer.c;
                        if (timer != null) {
                            timer.cancel();
                        }
                        // Clearing indexer.d lets the next tree upload even if its hash matches
                        // the last one, because case 10 compares against it.
                        indexer.d = null;
                        Timer timer2 = new Timer();
                        // This runs indexingTask immediately and then every 1000 ms.
                        timer2.scheduleAtFixedRate(indexingTask, 0L, 1000L);
                        indexer.c = timer2;
                    } catch (Exception e) {
                        Log.e(P0.m_2.e, "Error scheduling indexing job", e);
                    }
                } catch (Throwable th6) {
                    j1.a_2.a(th6, P0.m_2.class);
                }
                return;
            }
            case 10: {
                String tree = (String) this.payload;
                P0.m_2 indexer2 = (P0.m_2) this.target;
                if (j1.a_2.b(P0.m_2.class)) {
                    return;
                }
                try {
                    String hash = null;
                    byte[] bytes = tree.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    MessageDigest digest = null;
                    try {
                        digest = MessageDigest.getInstance("MD5");
                    } catch (NoSuchAlgorithmException e) {
                        // no hash available; the tree is sent anyway
                    }
                    if (digest != null) {
                        Intrinsics.checkNotNullExpressionValue(digest, "hash");
                        digest.update(bytes);
                        byte[] digestBytes = digest.digest();
                        StringBuilder builder = new StringBuilder();
                        Intrinsics.checkNotNullExpressionValue(digestBytes, "digest");
                        for (byte value : digestBytes) {
                            // Each byte becomes two lowercase hex digits, high nibble first. The &
                            // 0xf drops sign extension, so byte -1 gives "ff". A 16-byte MD5
                            // digest yields 32 characters.
                            builder.append(Integer.toHexString(value >> 4 & 0xf));
                            builder.append(Integer.toHexString(value & 0xf));
                        }
                        hash = builder.toString();
                        Intrinsics.checkNotNullExpressionValue(hash, "builder.toString()");
                    }
                    Date tokenCompanion2 = L0.a_2.r;
                    L0.a_2 currentToken = F1.a_2.t();
                    // Skip sending when the tree is unchanged since the last upload
                    if (hash == null || !hash.equals(indexer2.d)) {
                        // This is also reached whenever no MD5 digest was available, since a null
                        // hash never matches.
                        String indexerTag = P0.m_2.e;
                        indexer2.b(Y0.e_2.b(tree, currentToken, u_2.b()), hash);
                    }
                } catch (Throwable th7) {
                    j1.a_2.a(th7, P0.m_2.class);
                }
                return;
            }
            case 11:
                CredentialProviderPlayServicesImpl.$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I((L.d_2) this.target, (Exception) this.payload);
                return;
            case 12:
                CredentialProviderPlayServicesImpl.$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o((L.d_2) this.target, (Ref.ObjectRef) this.payload);
                return;
            case 13:
                ((L.d_2) this.target).f(this.payload);
                return;
            case 14:
                ((L.d_2) this.target).onResult((L.l_2) this.payload);
                return;
            case 15:
                ((S.c_2) this.target).c().f(((Ref.ObjectRef) this.payload).element);
                return;
            case 16:
                ((S.c_2) this.target).c().f((M.e_2) this.payload);
                return;
            case 17:
                ((S.c_2) this.target).c().onResult((L.l_2) this.payload);
                return;
            case 18:
                ((U.b_2) this.target).d().f((M.e_2) this.payload);
                return;
            case 19:
                ((U.b_2) this.target).d().f(((Ref.ObjectRef) this.payload).element);
                return;
            case 20:
                ((U.b_2) this.target).d().onResult((L.l_2) this.payload);
                return;
            case 21:
                ((U.b_2) this.target).d().f((M.i_2) this.payload);
                return;
            case 22: {
                String eventName2 = (String) this.payload;
                String buttonText = (String) this.target;
                Intrinsics.checkNotNullParameter(buttonText, "$buttonText");
                HashSet hashSet = c1.f_2.k;
                c1.a_2.j(eventName2, buttonText, new float[0]);
                return;
            }
            case 23: {
                C_2 owner = (C_2) this.target;
                y_2 backDispatcher = (y_2) this.payload;
                int activityCompanion = d.n_2.y;
                owner.g.a(new d.h_2(backDispatcher, owner));
                return;
            }
            case 24: {
                D_2 executor = (D_2) this.target;
                Runnable runnable = (Runnable) this.payload;
                // This throws NullPointerException for a null executor before runnable runs.
                executor.getClass();
                try {
                    runnable.run();
                    return;
                } finally {
                    executor.a();
                }
            }
            case 25: {
                s_2 loginLogger = (s_2) this.target;
                Bundle bundle3 = (Bundle) this.payload;
                if (j1.a_2.b(s_2.class)) {
                    return;
                }
                try {
                    Intrinsics.checkNotNullParameter(loginLogger, "this$0");
                    Intrinsics.checkNotNullParameter(bundle3, "$bundle");
                    loginLogger.b.s("fb_mobile_login_heartbeat", bundle3);
                } catch (Throwable th8) {
                    j1.a_2.a(th8, s_2.class);
                }
                return;
            }
            case 26:
                ((S_2) this.target).c((Typeface) this.payload);
                return;
            // Every kind not listed above, including negative values and values past 26, lands
            // here.
            default: {
                ((MethodChannel.Result) this.target).success(this.payload);
                return;
            }
        }
    }
}
