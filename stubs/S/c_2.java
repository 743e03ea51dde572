// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 15-17 call.
package S;

public class c_2 {
    public L.d_2 c() {
        return null;
    }
}
