// Stand-in for the Yandex ID SDK's options (a sign-in service, not rebuilt here); it goes into the
// sign-in activity's Intent.
package yandexauth;

import android.content.Context;

import java.io.Serializable;

public final class AuthSdkOptions implements Serializable {
    public AuthSdkOptions(Context context) {
    }
}
