// Compile-only stand-in for a bundled library's class that only DispatchTask kind 23 calls.
package d;

public class n_2 {
    public static int y;
}
