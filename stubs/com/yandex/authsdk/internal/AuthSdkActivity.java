// Stand-in for the Yandex ID SDK's sign-in activity (a sign-in service, not rebuilt here): it does
// nothing; its answer reaches the app as an activity result.
package com.yandex.authsdk.internal;

import android.app.Activity;

public final class AuthSdkActivity extends Activity {
}
