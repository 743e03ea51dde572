// Stand-in for the Yandex ID SDK's login options (a sign-in service, not rebuilt here).
package yandexauth;

import java.io.Serializable;

import yandexlogin.AuthSdkLoginType;

public final class AuthSdkLoginOptions implements Serializable {
    public final AuthSdkLoginType loginType;

    public AuthSdkLoginOptions(AuthSdkLoginType loginType) {
        this.loginType = loginType;
    }
}
