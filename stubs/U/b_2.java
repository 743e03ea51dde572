// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 18-21 call.
package U;

public class b_2 {
    public L.d_2 d() {
        return null;
    }
}
