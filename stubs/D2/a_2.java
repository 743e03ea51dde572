// Stand-in for the Yandex ID SDK's exception (a sign-in service, not rebuilt here).
package D2;

public final class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
