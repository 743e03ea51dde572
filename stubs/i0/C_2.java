// Compile-only stand-in for a bundled library's class that only DispatchTask kind 23 calls.
package i0;

public class C_2 {
    public C_2 g;

    public void a(d.h_2 callback) {
    }
}
