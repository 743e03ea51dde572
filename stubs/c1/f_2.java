// Compile-only stand-in for a bundled library's class that only DispatchTask kind 22 calls.
package c1;

import java.util.HashSet;

public class f_2 {
    public static HashSet k;
}
