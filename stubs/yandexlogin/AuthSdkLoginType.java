// Stand-in for the Yandex ID SDK's login type (a sign-in service, not rebuilt here).
package yandexlogin;

public enum AuthSdkLoginType {
    NATIVE
}
