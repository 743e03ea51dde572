// Compile-only stand-in for a bundled library's class that only DispatchTask kind 2 calls.
package L0;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class e_2 {
    public H.d_2 a;
    public a_2 b;
    public AtomicBoolean c;
    public Set d, e, f;
    public f_2 g;
}
