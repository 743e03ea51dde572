// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 2, 3 call.
package A;

public class p_2 {
    public static int m() {
        return 0;
    }

    public L0.f_2 o() {
        return null;
    }
}
