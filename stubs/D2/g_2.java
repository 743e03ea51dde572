// Stand-in for the Yandex ID SDK's failed result (a sign-in service, not rebuilt here).
package D2;

public final class g_2 {
    public final a_2 a;

    public g_2(a_2 a) {
        this.a = a;
    }
}
