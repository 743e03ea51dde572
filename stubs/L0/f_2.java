// Compile-only stand-in for a bundled library's class that only DispatchTask kind 2 calls.
package L0;

import java.util.concurrent.atomic.AtomicBoolean;

public class f_2 {
    public static A.p_2 f;
    public a_2 c;
    public AtomicBoolean d;

    public void c(a_2 token, boolean notify) {
    }
}
