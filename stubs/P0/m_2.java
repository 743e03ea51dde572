// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 9, 10 call.
package P0;

import java.util.Timer;

public class m_2 {
    public static String e;
    public Timer c;
    public String d;

    public void b(Object request, String hash) {
    }
}
