// Stand-in for the Yandex ID SDK's Intent helpers (a sign-in service, not rebuilt here): the
// result's error extra and a typed extra.
package l1;

import android.content.Intent;

public final class b_2 {
    public static Object k(Intent intent) {
        return intent.getSerializableExtra("com.yandex.authsdk.EXTRA_ERROR");
    }

    public static Object g(Intent intent, String name, Class<?> type) {
        return type.cast(intent.getSerializableExtra(name));
    }
}
