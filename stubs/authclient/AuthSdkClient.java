// Stand-in for the Yandex ID SDK's client (a sign-in service, not rebuilt here): it keeps its options.
package authclient;

import yandexauth.AuthSdkOptions;

public final class AuthSdkClient {
    public final AuthSdkOptions options;

    public AuthSdkClient(int environment, AuthSdkOptions options) {
        this.options = options;
    }
}
