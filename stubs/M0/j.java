// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 3, 4 call.
package M0;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class j {
    public static J2.i_2 a;
    public static ScheduledExecutorService b;
    public static ScheduledFuture c;
    public static Runnable d;

    public static void d(int reason) {
    }
}
