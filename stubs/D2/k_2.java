// Stand-in for the Yandex ID SDK's token (a sign-in service, not rebuilt here); g is its value.
package D2;

import java.io.Serializable;

public final class k_2 implements Serializable {
    public final String g;

    public k_2(String g) {
        this.g = g;
    }
}
