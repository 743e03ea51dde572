// Compile-only stand-in for a bundled library's class that only DispatchTask kind 2 calls.
package H;

public class d_2 {
    public Object h, k, l;
    public int i, j;
}
