// Stand-in for the Yandex ID SDK's cancelled result (a sign-in service, not rebuilt here).
package D2;

public final class f_2 {
    public static final f_2 a = new f_2();
}
