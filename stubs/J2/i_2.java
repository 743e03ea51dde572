// Compile-only stand-in for a bundled library's class that only DispatchTask kind 3 calls.
package J2;

public class i_2 {
    public M0.t_2 d(M0.b_2 appId) {
        return null;
    }

    public int c() {
        return 0;
    }
}
