// Compile-only stand-in for a bundled library's class that only DispatchTask kind 9 calls.
package P0;

import java.util.TimerTask;

public abstract class l_2 extends TimerTask {
}
