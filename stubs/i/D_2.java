// Compile-only stand-in for a bundled library's class that only DispatchTask kind 24 calls.
package i;

public class D_2 {
    public void a() {
    }
}
