// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 16, 18 call.
package M;

public class e_2 {
}
