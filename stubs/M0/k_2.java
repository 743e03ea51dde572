// Compile-only stand-in for a bundled library's class that only DispatchTask kind 4 calls.
package M0;

public class k_2 {
    public static void y(b_2 appId, t_2 eventState) {
    }
}
