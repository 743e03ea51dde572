// Stand-in for the Yandex ID SDK's successful result (a sign-in service, not rebuilt here).
package D2;

public final class h_2 {
    public final k_2 a;

    public h_2(k_2 a) {
        this.a = a;
    }
}
