// Compile-only stand-in for a bundled library's class that only DispatchTask kind 25 calls.
package m1;

public class s_2 {
    public M0.l_2 b;
}
