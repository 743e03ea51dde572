// Compile-only stand-in for a bundled library's class that only DispatchTask kind 7 calls.
package O0;

import java.util.List;

public class h_2 {
    public static List a, b;
    public static int e;

    public static List b() {
        return b;
    }
}
