// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 8, 10 call.
package L0;

import android.content.Context;

public class u_2 {
    public static Context a() {
        return null;
    }

    public static String b() {
        return null;
    }
}
