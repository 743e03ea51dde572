// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 3, 4 call.
package M0;

public class b_2 {
}
