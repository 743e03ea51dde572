// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 3, 4 call.
package M0;

public class t_2 {
    public void a(f_2 event) {
    }
}
