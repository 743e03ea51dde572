// Compile-only stand-in for a bundled library's class that only DispatchTask kind 10 calls.
package F1;

public class a_2 {
    public static L0.a_2 t() {
        return null;
    }
}
